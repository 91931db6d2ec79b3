/*
 * Lets the component framework recognise shutdown-operation configurations and build components
 * for them.
 */
package com.mivarex.server.internal;

import com.mivarex.server.configuration.components.ShutdownOperationConfiguration;

import de.mxro.server.ComponentDependencies;
import de.mxro.server.ComponentFactory;

import delight.factories.Configuration;

public class ShutdownOperationFactory implements ComponentFactory<ShutdownOperationComponent, ShutdownOperationConfiguration, ComponentDependencies> {

	@Override
	public boolean canInstantiate(Configuration conf) {
		return conf instanceof ShutdownOperationConfiguration;
	}

	@Override
	public ShutdownOperationComponent create(ShutdownOperationConfiguration conf,
			ComponentDependencies dependencies) {
		// conf is not passed to the component here, so it holds no configuration until
		// injectConfiguration is called.
		return new ShutdownOperationComponent();
	}
	
}
