/*
 * Factory that accepts only network server configurations and produces a bare component. The
 * configuration and dependencies passed to create are not stored, so they must reach the component
 * through its inject methods.
 */
package com.mivarex.server.network.internal;

import com.mivarex.server.configuration.components.NetworkServerConfiguration;

import delight.factories.Configuration;
import de.mxro.server.ComponentDependencies;
import de.mxro.server.ComponentFactory;

public class NetworkServerFactory implements
		ComponentFactory<NetworkServerComponent, NetworkServerConfiguration, ComponentDependencies> {

	@Override
	public boolean canInstantiate(Configuration conf) {
		return conf instanceof NetworkServerConfiguration;
	}

	@Override
	public NetworkServerComponent create(NetworkServerConfiguration conf,
			ComponentDependencies dependencies) {

		return new NetworkServerComponent();
		
	}

}
