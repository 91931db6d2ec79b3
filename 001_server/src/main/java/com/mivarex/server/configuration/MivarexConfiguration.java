/*
 * Builds in-code configurations for an embedded server. createEmbeddedServerConfiguration
 * assembles two component configurations, a network server with id "network" and a seed server
 * with id "seed", which share one seed root URI, and wraps them in a ServerConfiguration.
 * embeddedPersistence supplies the storage settings for the network server's node and version
 * stores, and addComponent derives a configuration with one extra component appended. Settings are
 * returned by anonymous implementations of the configuration interfaces.
 */
package com.mivarex.server.configuration;

import com.mivarex.server.configuration.components.SeedServerConfiguration;
import com.mivarex.server.configuration.components.NetworkServerConfiguration;
import com.mivarex.server.configuration.components.network.NetworkServerPersistenceConfiguration;
import com.mivarex.server.configuration.components.network.NodeBlueprint;

import de.mxro.server.ComponentConfiguration;
import de.mxro.server.contexts.LocalStatefulContextConfiguration;
import de.mxro.server.contexts.StatefulContextConfiguration;

import nx.persistence.configuration.PersistenceConfiguration;
import nx.persistence.configuration.configurations.EnginePersistenceConfiguration;
import nx.serializer.factory.SerializerConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MivarexConfiguration {

	/**
	 * Builds a new object on each call, with an engine named "hashmap", serializer id 0 and a null
	 * serialization configuration.
	 */
	public static NetworkServerPersistenceConfiguration embeddedPersistence() {
		return new NetworkServerPersistenceConfiguration() {

			@Override
			public int getSerializerId() {
				return 0;
			}

			@Override
			public SerializerConfiguration getSerialization() {
				return null;
			}

			@Override
			public PersistenceConfiguration getEngine() {
				return new EnginePersistenceConfiguration() {
					@Override
					public String getEngine() {

						return "hashmap";
					}
				};
			}

		};
	}

	/**
	 * The anonymous classes below capture the string parameters and return them from their
	 * getters. seedRootUri serves both as the seed component's root and as the key of the only
	 * asserted node.
	 */
	public static ServerConfiguration createEmbeddedServerConfiguration(final String masterSecret,
			final String nodesRoot, final String versionsRoot, final String seedRootUri) {
		// Capacity 2 fits the two components added below. getComponents returns this same list, so
		// changes made through its result persist.
		final List<ComponentConfiguration> components = new ArrayList<ComponentConfiguration>(2);

		components.add(new NetworkServerConfiguration() {

			@Override
			public boolean isBackgroundService() {
				return false;
			}

			@Override
			public String getId() {
				return "network";
			}

			@Override
			public boolean reportQuotas() {
				return false;
			}

			@Override
			public boolean putBaseAdminNodes() {
				return false;
			}

			@Override
			public boolean onlyAcceptsMasterSecret() {
				return false;
			}

			@Override
			public String getVersionsRoot() {
				return versionsRoot;
			}

			@Override
			public NetworkServerPersistenceConfiguration getVersionsPersistence() {
				return embeddedPersistence();
			}

			// The versions cache size is 1000, while the nodes cache size and the target RPC size
			// are both 512.
			@Override
			public int getVersionsCacheSize() {
				return 1000;
			}

			@Override
			public Integer getTargetRPCSize() {
				return 512;
			}

			@Override
			public String getNodesRoot() {
				return nodesRoot;
			}

			@Override
			public NetworkServerPersistenceConfiguration getNodesPersistence() {
				return embeddedPersistence();
			}

			@Override
			public int getNodesCacheSize() {
				return 512;
			}

			@Override
			public String getMasterSecret() {
				return masterSecret;
			}

			@Override
			public Map<String, NodeBlueprint> getAssertedNodes() {
				// Each call builds a new map with one entry: seedRootUri maps to a publicly
				// readable node with value "seed", no types, null read and write secrets, and the
				// master secret as its read-write secret.
				final HashMap<String, NodeBlueprint> assertedNodes = new HashMap<String, NodeBlueprint>(0);

				final NodeBlueprint seedRoot = new NodeBlueprint() {

					@Override
					public boolean isPublicRead() {

						return true;
					}

					@Override
					public String getWriteSecret() {
						return null;
					}

					@Override
					public String getValue() {

						return "seed";
					}

					@Override
					public List<String> getTypes() {

						return new ArrayList<>(0);
					}

					@Override
					public String getReadWriteSecret() {
						return masterSecret;
					}

					@Override
					public String getReadSecret() {
						return null;
					}
				};

				assertedNodes.put(seedRootUri, seedRoot);

				return assertedNodes;
			}

		});

		components.add(new SeedServerConfiguration() {

			@Override
			public boolean isBackgroundService() {

				return false;
			}

			@Override
			public String getId() {
				return "seed";
			}

			@Override
			public String getSeedRoot() {
				return seedRootUri;
			}

			@Override
			public boolean acceptAllLocalRequests() {
				return false;
			}

		});

		// Each call returns a new LocalStatefulContextConfiguration subclass with no overrides.
		return new ServerConfiguration() {

			@Override
			public StatefulContextConfiguration getStatefulContextConfiguration() {
				return new LocalStatefulContextConfiguration() {
				};
			}

			@Override
			public List<ComponentConfiguration> getComponents() {
				return components;
			}

		};
	}

	/**
	 * Wraps conf without changing it: the stateful context configuration is delegated, and each
	 * getComponents call copies conf's current list and appends comp. Example: on an embedded
	 * configuration this yields [network, seed, comp], as a new list every time, so edits to that
	 * list are not kept.
	 */
	public static ServerConfiguration addComponent(final ServerConfiguration conf,
			final ComponentConfiguration comp) {

		return new ServerConfiguration() {

			@Override
			public StatefulContextConfiguration getStatefulContextConfiguration() {
				return conf.getStatefulContextConfiguration();
			}

			@Override
			public List<ComponentConfiguration> getComponents() {
				final ArrayList<ComponentConfiguration> comps = new ArrayList<>(conf.getComponents());
				comps.add(comp);
				return comps;
			}

		};
	}

}
