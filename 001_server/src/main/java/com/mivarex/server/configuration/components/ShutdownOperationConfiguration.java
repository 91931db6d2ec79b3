/*
 * Configures a component whose operation is a closure taking a SimpleCallback, which
 * ShutdownOperationComponent runs when stopped.
 */
package com.mivarex.server.configuration.components;

import de.mxro.server.ComponentConfiguration;

import delight.async.callbacks.SimpleCallback;
import delight.functional.Closure;

public interface ShutdownOperationConfiguration extends ComponentConfiguration {
	
	
	public Closure<SimpleCallback> getOperation();

}
