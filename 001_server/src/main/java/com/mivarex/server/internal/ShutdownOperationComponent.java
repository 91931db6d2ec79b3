/*
 * Adapts a shutdown operation to the server component lifecycle. Starting succeeds at once.
 * Stopping hands the callback to the configured closure, which decides when completion is
 * reported.
 */
package com.mivarex.server.internal;

import com.mivarex.server.configuration.components.ShutdownOperationConfiguration;

import de.mxro.server.ComponentConfiguration;
import de.mxro.server.ComponentContext;
import de.mxro.server.ServerComponent;

import delight.async.callbacks.SimpleCallback;

public class ShutdownOperationComponent implements ServerComponent {

	
	/**
	 * Set only by injectConfiguration. stop dereferences it, so calling stop before injection
	 * throws a NullPointerException.
	 */
	ShutdownOperationConfiguration conf;
	
	@Override
	public void stop(SimpleCallback callback) {
		
		conf.getOperation().apply(callback);
	}

	@Override
	public void start(SimpleCallback callback) {
		callback.onSuccess();
	}

	@Override
	public void injectConfiguration(ComponentConfiguration conf) {
		// Any configuration that is not a ShutdownOperationConfiguration fails here with a
		// ClassCastException.
		this.conf = (ShutdownOperationConfiguration) conf;
	}

	@Override
	public void injectContext(ComponentContext context) {
	}

	@Override
	public ComponentConfiguration getConfiguration() {
		return this.conf;
	}

}
