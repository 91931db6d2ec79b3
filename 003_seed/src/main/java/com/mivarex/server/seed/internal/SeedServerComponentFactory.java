/*
 * Builds SeedServerComponent instances and accepts only SeedServerConfiguration configurations.
 */
package com.mivarex.server.seed.internal;

import com.mivarex.server.configuration.components.SeedServerConfiguration;

import delight.factories.Configuration;
import de.mxro.server.ComponentDependencies;
import de.mxro.server.ComponentFactory;

public class SeedServerComponentFactory
		implements
		ComponentFactory<SeedServerComponent, SeedServerConfiguration, ComponentDependencies> {

	@Override
	public boolean canInstantiate(final Configuration conf) {
		return conf instanceof SeedServerConfiguration;
	}

	@Override
	public SeedServerComponent create(final SeedServerConfiguration conf,
			final ComponentDependencies dependencies) {

		// Configuration and dependencies are not passed in here; the component has neither conf
		// nor ctx until injectConfiguration and injectContext are called.
		return new SeedServerComponent();
	}

}
