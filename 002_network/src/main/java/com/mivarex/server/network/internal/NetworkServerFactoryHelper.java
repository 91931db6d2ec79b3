/*
 * Builds the full network server pipeline and registers a shutdown step for every resource it
 * opens. Two persisted, size-capped stores (versions and nodes) back a versioned network. Optional
 * base nodes and configured blueprint nodes are written into that network, and two local
 * connections to it feed an authorization server, which is then wrapped with optional quota
 * reporting and exception wrapping. A decorator added to the engine routes messages for this
 * server's node root to it. Shutdown steps are appended in creation order so a caller can undo
 * them in reverse.
 */
package com.mivarex.server.network.internal;

import static de.mxro.concurrency.configuration.ConcurrencyConfigurations.any;
import static mx.gwtutils.MxroGWTUtils.assertNoSlash;
import static nx.core.Nx.append;
import static nx.core.Nx.defineTree;
import static nx.core.Nx.put;
import static nx.core.Nx.reference;
import static nx.core.Nx.test;
import static nx.remote.NxRemote.createBlockShutdownsConnection;
import static nx.remote.NxRemote.ignorePullCachingConnection;
import static nx.remote.utils.NxRemoteUtils.asNetworkMessage;
import static nx.remote.utils.NxRemoteUtils.isNetworkMessage;
import static nx.server.NxServer.forkConnection;
import static nx.server.NxServer.newBasicServer;
import static nx.server.NxServer.newCachePullUpdatesConnection;
import static nx.server.NxServer.newExceptionWrappingConnection;
import static nx.server.NxServer.newResolveBySizeResolutionStrategy;
import static nx.server.NxServer.newTriggerConnection;
import static nx.server.NxServer.synchronizeConnection;
import static nx.server.auth.NxServerAuth.createAdminAuthorizationPolicies;
import static nx.server.auth.NxServerAuth.createDefaultAuthorizationPolicies;
import static nx.server.auth.NxServerAuth.newAuthorizationPolicyConnection;
import static nx.server.quotapolicy.NxServerQuotaPolicy.newQuoataUpdater;
import static nx.sync.NxSync.connectTo;

import cloud.services.AssertNodesUtils;
import cloud.services.configuration.AssertNodesUtilsConfiguration;
import cloud.services.definitions.CloudQuotaForwardReporterService;

import com.mivarex.server.common.MivarexServerContext;
import com.mivarex.server.configuration.components.NetworkServerConfiguration;
import com.mivarex.server.configuration.components.network.NetworkServerPersistenceConfiguration;
import com.mivarex.server.configuration.components.network.NodeBlueprint;
import com.ononedb.nextweb.OnedbNextwebEngine;

import delight.async.AsyncCommon;
import delight.async.callbacks.SimpleCallback;
import de.mxro.concurrency.Concurrency;
import delight.factories.Factories;
import delight.factories.FactoryCollection;
import de.mxro.serialization.Serializer;
import de.mxro.server.ServerComponent;
import de.mxro.server.components.BaseServerComponent;
import de.mxro.service.callbacks.ShutdownCallback;

import java.util.List;
import java.util.Map;

import nx.auth.NxAuth;
import nx.auth.v01.Token;
import nx.persistence.NxPersistence;
import nx.persistence.PersistenceDependencies;
import nx.persistence.cache.GCNetwork;
import nx.persistence.connection.PersistenceConnection;
import nx.persistence.connection.WhenClosed;
import nx.remote.RemoteConnection;
import nx.remote.RemoteConnectionDecorator;
import nx.remote.StoppableRemoteConnection;
import nx.remote.messages.RemoteMessage;
import nx.remote.messages.RemoteNetworkMessage;
import nx.serializer.NxSerializer;
import nx.serializer.SerializerRegistration;
import nx.serializer.factory.SerializerDependencies;
import nx.server.GlobalNetworkClient;
import nx.server.auth.AuthorizationPolicy;
import nx.sync.connections.LocalNetworkConnection;
import nx.versions.NxVersions;
import nx.versions.VersionedNetwork;

import one.core.dsl.CoreDsl;
import one.core.nodes.OneValue;
import one.utils.OneUtilsCollections.Predicate;

public class NetworkServerFactoryHelper {
	
	/**
	 * Registers a shutdown step that closes the given persistence connection and forwards the
	 * close result, success or failure, to the stop callback.
	 */
	public static final void schedulePersistenceConnectionShutdown(
			List<ServerComponent> serversToShutdown, 
			final PersistenceConnection persistenceConnection) {
		
		serversToShutdown.add(new BaseServerComponent() {
			
			@Override
			public void stop(final SimpleCallback callback) {
				persistenceConnection.close(new WhenClosed() {
					
					@Override
					public void thenDo() {
						callback.onSuccess();
					}

					@Override
					public void onFailure(Throwable t) {
						callback.onFailure(t);
					}
				});
				
			}
		});
		
	}

	/**
	 * Wires the server in a fixed order: stores, then node content, then connections and wrappers,
	 * then the engine decorator. The shutdown list receives, in order: the versions close, the
	 * nodes close, the quota unsubscribe when enabled, the server stop and the decorator removal.
	 * Stopping in reverse therefore removes the decorator first and closes persistence last.
	 */
	public static final StoppableRemoteConnection createServerConnection(final MivarexServerContext ctx, NetworkServerConfiguration conf, final List<ServerComponent> serversToShutdown) {
		// The persistence configuration's engine selects which factory builds the connection,
		// while the dependencies only supply an optional serializer.
		final PersistenceConnection versionsPersistenceConnection = ctx.factories().create(conf.getVersionsPersistence().getEngine(), 
				createPersistenceDependencies( ctx, conf.getVersionsPersistence()));
		
		schedulePersistenceConnectionShutdown(serversToShutdown, versionsPersistenceConnection);
		
		// Wraps the persistence in a network capped at the configured cache size; its gc is run by
		// the maintenance trigger below.
		final GCNetwork versionStore = newPersistedNetwork(conf.getVersionsCacheSize(), versionsPersistenceConnection);
		
		final PersistenceConnection nodesPersistenceConnection = ctx.factories().create(conf.getNodesPersistence().getEngine(), 
				createPersistenceDependencies( ctx, conf.getNodesPersistence()));
		
		schedulePersistenceConnectionShutdown(serversToShutdown, nodesPersistenceConnection);
		
		final GCNetwork nodesStore = newPersistedNetwork(conf.getNodesCacheSize(), nodesPersistenceConnection);

		// Node data lives in nodesStore, while version history is kept as a tree under the
		// versions root in versionStore.
		final VersionedNetwork serverNetwork = NxVersions.newVersionedNetwork(
				nodesStore,
				defineTree().withRoot(reference(conf.getVersionsRoot()))
						.inNetwork(versionStore));
		
		if (conf.putBaseAdminNodes()) {
			final FactoryCollection factories = ctx.factories();
			
			final AssertNodesUtilsConfiguration assertNodesConf = new AssertNodesUtilsConfiguration() {};
			
			assert factories.canInstantiate(assertNodesConf);
			
			final AssertNodesUtils assertNodes = factories.create(assertNodesConf, null);

			// Parses the third colon-separated part of the nodes root as an integer, so a root of
			// the form a:b:123 gives 123. A root with fewer than three parts throws
			// ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
			assertNodes.rewireTypeNodesForLocalTest(Integer.valueOf(conf.getNodesRoot().split(":")[2]));
				
			assertNodes.assertBaseNodes(serverNetwork);
		}
		
		// Blueprint nodes are created only when missing, so restarting against the same stores
		// leaves existing nodes untouched.
		assertBlueprints(ctx.engine(), conf.getAssertedNodes(), serverNetwork);
		
		int targetRpcSize;
	
		// The default of 4096 applies only when the setting is null.
		if (conf.getTargetRPCSize() == null) {
			targetRpcSize = 4096;
		} else {
			targetRpcSize = conf.getTargetRPCSize();
		}
		
		final LocalNetworkConnection connectionToServerNetwork = connectTo(
				serverNetwork,
				newResolveBySizeResolutionStrategy(targetRpcSize));
		
		// Separate connection used only for authorization lookups, resolved with a size of 0
		// instead of the client target size.
		final LocalNetworkConnection connectionForAuth = connectTo(
				serverNetwork,
				newResolveBySizeResolutionStrategy(0));

		// The maintenance trigger gets an offset of 50 and an operation that garbage-collects both
		// stores.
		StoppableRemoteConnection server = createBasicAuthorizationServer(
				conf,
				ctx, 
				connectionToServerNetwork,
				connectionForAuth, 50, new Runnable() {
					
					@Override
					public void run() {

						versionStore.gc();
						nodesStore.gc();

					}
				});
		
		
		
		
		CloudQuotaForwardReporterService cloudQuotaReporter = null;
		
		if (conf.reportQuotas()) {
			// Obtains the subscribed reporter service, which the quota updater then wraps around
			// the server.
			cloudQuotaReporter =  AsyncCommon.getDirty(ctx
					.services().subscribe(CloudQuotaForwardReporterService.class));

			server = newQuoataUpdater(cloudQuotaReporter, server);
		}
		
		
		
		// The unsubscribe step is registered after the quota wrapper exists. Copying the reporter
		// to a final local lets the anonymous class capture it.
		if (conf.reportQuotas()) {
			assert cloudQuotaReporter != null;
			final CloudQuotaForwardReporterService cloudQuotaReporterClosed = cloudQuotaReporter;
			
			serversToShutdown.add(new BaseServerComponent() {
				
				@Override
				public void stop(SimpleCallback callback) {
					
					ctx.services().unsubscribe(cloudQuotaReporterClosed, callback);
					
				}
			});
		}
		

		

		
		// Exception wrapping is the outermost layer; this wrapped connection is the one stopped on
		// shutdown and returned to the caller.
		server = newExceptionWrappingConnection(server);

		final StoppableRemoteConnection serverClosed = server;
		
		serversToShutdown.add(new BaseServerComponent() {
					
					@Override
					public void stop(final SimpleCallback callback) {
						
						
						serverClosed.stop(new ShutdownCallback() {

							@Override
							public void onSuccess() {
								callback.onSuccess();
								
							}

							@Override
							public void onFailure(Throwable t) {
								callback.onFailure(t);
								
							}
							
						});

						
					}
				});	
		
		
		
		// For each base connection the engine decorates, network messages whose node URI starts
		// with this server's nodes root go to the wrapped local server, and all other messages
		// stay on the base. In both forks here, a true predicate selects the second connection.
		RemoteConnectionDecorator decorator = new RemoteConnectionDecorator(){
			public StoppableRemoteConnection decorate(StoppableRemoteConnection base) {
				return 
						forkConnection(base, ignorePullCachingConnection(createBlockShutdownsConnection(serverClosed)), new Predicate<RemoteMessage>() {

							@Override
							public boolean testElement(RemoteMessage e) {

								if (!isNetworkMessage(e))
									return false;

								RemoteNetworkMessage networkMessage = asNetworkMessage(e);
								return networkMessage.getNode().getURI()
										.startsWith(conf.getNodesRoot());

							}

						});

			}
		};
		
		// Added only after the server is fully wrapped, so routed messages reach the finished
		// pipeline. Its removal is registered last, so it runs first on shutdown.
		ctx.engine().addConnectionDecorator(decorator);
		
		serversToShutdown.add(new BaseServerComponent() {
			
			@Override
			public void stop(SimpleCallback callback) {
				ctx.engine().removeConnectionDecorator(decorator);
				callback.onSuccess();
				
			}
		});
		
		
		
		return server;
		
		
	}
	
	

	/**
	 * Assembles the authorization server from the inside out. A basic server over the client
	 * connection is forked so messages for nodes outside the local base go to the engine's global
	 * remote connection. That fork is then wrapped in the maintenance trigger, the policy check,
	 * pull-update caching with 500, and synchronization on the created concurrency.
	 */
	public static final StoppableRemoteConnection createBasicAuthorizationServer(
			NetworkServerConfiguration conf,
			final MivarexServerContext ctx,
			
			final LocalNetworkConnection connectionForClients,
			final LocalNetworkConnection authConnection,
			final int maintenanceOffset, final Runnable maintenanceOperations) {

		final String masterSecret = conf.getMasterSecret();
		final String localBase = assertNoSlash(conf.getNodesRoot());
		final RemoteConnection globalConnection = ctx.engine().createRemoteConnection();
		
		// An admin server gets the admin policy set and any other server gets the default set;
		// both are built from the master secret.
		final boolean isAdminServer = conf.onlyAcceptsMasterSecret();
		
		final Concurrency concurrency = ctx.factories().create(any(), Factories.noDependencies());

		final List<AuthorizationPolicy> policies;

		if (!isAdminServer) {
			policies = createDefaultAuthorizationPolicies(masterSecret);
		} else {
			policies = createAdminAuthorizationPolicies(masterSecret);
		}

		final StoppableRemoteConnection networkServer = newBasicServer(
				connectionForClients, concurrency);

		// The predicate treats every message as a network message, which the assert checks only
		// when assertions are enabled.
		StoppableRemoteConnection combinedConnection = forkConnection(
				networkServer, globalConnection,  new Predicate<RemoteMessage>() {

					@Override
					public boolean testElement(RemoteMessage e) {

						assert isNetworkMessage(e);

						RemoteNetworkMessage networkMessage = asNetworkMessage(e);
						// Prefix match against the slash-free base. With base x, a node URI x/a
						// stays local, while y/a is logged and sent to the global connection.
						if (!networkMessage.getNode().getURI().startsWith(localBase)) {
							System.out
									.println("External call\n" +
											"  Server base: "
											+ localBase + "\n"
											+ "  Message Uri: "
											+ networkMessage.getNode().getURI()
											+ "\n  Message: "
											+ networkMessage);
							return true;
						}

						return false;

					}

				});

		
		// Policies read tokens through a separate engine fork over the auth connection, so
		// authorization lookups bypass the client server's own wrappers.
		final GlobalNetworkClient clientForAuth = new GlobalNetworkClient(ctx.engine()
				.fork(newBasicServer(authConnection, concurrency))
				.getDsl());
		
		// Each call wraps the one inside it, so the nesting order fixes which layer sees a request
		// first: synchronization, then caching, authorization, the maintenance trigger and finally
		// the fork.
		return synchronizeConnection(
				newCachePullUpdatesConnection(
						500,
						newAuthorizationPolicyConnection(
								policies,
								clientForAuth,
								newTriggerConnection(maintenanceOffset, maintenanceOperations,
										
										combinedConnection))), concurrency);
	}

	/**
	 * The serializer is built on each getSerializer call rather than once. When no serialization
	 * is configured, the method returns null.
	 */
	private static final PersistenceDependencies createPersistenceDependencies(
			final MivarexServerContext ctx,
			final NetworkServerPersistenceConfiguration persistenceConfiguration) {
		
		return new PersistenceDependencies() {

			@Override
			public SerializerRegistration getSerializer() {
				if (persistenceConfiguration.getSerialization() == null)
					return null;
				
				assert ctx.factories().canInstantiate(persistenceConfiguration.getSerialization());
				
				final Serializer<?, ?> serializer = ctx.factories().create(persistenceConfiguration.getSerialization(), new SerializerDependencies() {
				});
				
				return NxSerializer.newSerializerRegistration(persistenceConfiguration.getSerializerId(), serializer);
			}
			
		};
	}


	/**
	 * For each blueprint whose key is not yet defined in the network, creates the node with the
	 * blueprint value at that key. It then appends one token per non-null secret (read-write,
	 * read-only, write-only), a public read token when requested, and a reference to each listed
	 * type. Nodes that are already defined are skipped entirely, so changing a blueprint does not
	 * update them.
	 */
	public static final void assertBlueprints(
			final OnedbNextwebEngine engine,
			Map<String, NodeBlueprint> assertedNodes,
			final VersionedNetwork serverNetwork) {

		for (Map.Entry<String, NodeBlueprint> e : assertedNodes.entrySet()) {
			final Boolean nodeDefined = test().ifNode(reference(e.getKey()))
					.isDefined().in(serverNetwork);

			if (!nodeDefined) {
				assert engine != null;
				
				CoreDsl dsl = engine.getDsl();

				assert dsl != null;

				
				final OneValue<String> node = dsl.newNode(e.getValue()
						.getValue()).at(e.getKey());

				put(node).in(serverNetwork);
				
				if (e.getValue().getReadWriteSecret() != null)
					append(NxAuth.newToken(e.getValue().getReadWriteSecret(), Token.Authorization.READWRITE)).to(node).in(serverNetwork);
				if (e.getValue().getReadSecret() != null)
					append(NxAuth.newToken(e.getValue().getReadSecret(), Token.Authorization.READONLY)).to(node).in(serverNetwork);
				if (e.getValue().getWriteSecret() != null)
					append(NxAuth.newToken(e.getValue().getWriteSecret(), Token.Authorization.WRITEONLY)).to(node).in(serverNetwork);
				
				if (e.getValue().isPublicRead()) {
					append(NxAuth.newAllowPublicReadToken()).to(node).in(serverNetwork);
				}
				
				// Each type is appended as a reference node; an empty type list adds nothing.
				for (String type : e.getValue().getTypes()) {
					append(engine.getDsl().newNode(type).asReference()).to(node).in(serverNetwork);
				}

			}
		}
	}
	
	/**
	 * Wraps the connection in a network capped at the given capacity, which is garbage-collected
	 * through gc.
	 */
	public static final GCNetwork newPersistedNetwork(int capacity, PersistenceConnection connection) {
		return NxPersistence.newCappedNetwork(capacity, connection);		
	}
	
}
