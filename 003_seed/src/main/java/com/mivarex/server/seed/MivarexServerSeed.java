/*
 * Static entry points for the seed module: createFactory yields a factory for the seed server
 * component, and createService builds a CreateSeedService backed by CreateSeedServiceImpl1 from
 * its configuration and cloud dependencies.
 */
package com.mivarex.server.seed;

import cloud.services.CloudServiceDependencies;
import cloud.services.configuration.CreateSeedServiceImpl1Configuration;

import com.mivarex.server.configuration.components.SeedServerConfiguration;
import com.mivarex.server.seed.internal.SeedServerComponent;
import com.mivarex.server.seed.internal.SeedServerComponentFactory;
import com.mivarex.server.seed.internal.service.CreateSeedServiceImpl1;
import com.ononedb.nextweb.services.CreateSeedService;

import de.mxro.server.ComponentDependencies;
import de.mxro.server.ComponentFactory;

public class MivarexServerSeed {

	/**
	 * Each call returns a new factory instance.
	 */
	public static final ComponentFactory<SeedServerComponent, SeedServerConfiguration, ComponentDependencies> createFactory() {
		return new SeedServerComponentFactory();
	}

	public static CreateSeedService createService(CreateSeedServiceImpl1Configuration conf,
			CloudServiceDependencies deps) {
		return new CreateSeedServiceImpl1(conf, deps);
	}

}
