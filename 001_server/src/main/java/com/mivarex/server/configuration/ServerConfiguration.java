/*
 * Describes a server setup as the configuration of its stateful context plus a list of component
 * configurations.
 */
package com.mivarex.server.configuration;

import de.mxro.server.ComponentConfiguration;
import de.mxro.server.contexts.StatefulContextConfiguration;

import java.util.List;

public interface ServerConfiguration {
	public StatefulContextConfiguration getStatefulContextConfiguration();

	public List<ComponentConfiguration> getComponents();

}
