/*
 * Accepts only crashing-component configuration data and creates bare CloudCrashingComponent
 * instances from it.
 */
package com.mivarex.server.jre;

import de.mxro.server.ComponentDependencies;
import de.mxro.server.ComponentFactory;
import de.mxro.server.configuration.v01.CrashingComponentConfigurationData;

import delight.factories.Configuration;

public class CloudCrashingComponentFactory implements
		ComponentFactory<CloudCrashingComponent, CrashingComponentConfigurationData, ComponentDependencies> {
	
	public boolean canInstantiate(Configuration conf) {
		
		return conf instanceof CrashingComponentConfigurationData;
	}

	@Override
	public CloudCrashingComponent create(CrashingComponentConfigurationData conf,
			ComponentDependencies dependencies) {
		// Both arguments are ignored, so the caller must still inject the context and then the
		// configuration.
		return new CloudCrashingComponent();
	}

}
