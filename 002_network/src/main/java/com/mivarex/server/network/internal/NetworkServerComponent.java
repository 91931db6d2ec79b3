/*
 * Server component that builds the network server's connections on start and tears them down on
 * stop. Configuration and context arrive through the inject methods and must be set before start.
 * Start fills a list with shutdown steps in creation order. Stop runs those steps last-first, one
 * at a time, each waiting for the previous one to succeed.
 */
package com.mivarex.server.network.internal;

import com.mivarex.server.common.MivarexServerContext;
import com.mivarex.server.configuration.components.NetworkServerConfiguration;

import delight.async.callbacks.SimpleCallback;
import de.mxro.server.ComponentConfiguration;
import de.mxro.server.ComponentContext;
import de.mxro.server.ServerComponent;
import de.mxro.service.callbacks.ShutdownCallback;

import java.util.LinkedList;
import java.util.List;

public class NetworkServerComponent implements ServerComponent {

	
	NetworkServerConfiguration conf;
	MivarexServerContext ctx;
	
	/**
	 * Null until start runs, then filled by the helper. Stop consumes it from the end, so parts
	 * shut down in reverse of their creation.
	 */
	private List<ServerComponent> serversToShutdown;
	
	/**
	 * Removes the most recently registered step, stops it, and recurses on success, so the
	 * caller's callback succeeds once the list is empty. A failure ends the chain and passes the
	 * error on, leaving the earlier entries in the list.
	 */
	public void stop(final SimpleCallback callback) {
		if (serversToShutdown.size() == 0) {
			callback.onSuccess();
			return;
		}

		final ServerComponent component = serversToShutdown.get(serversToShutdown
				.size() - 1);

		serversToShutdown.remove(serversToShutdown.size() - 1);

		component.stop(new ShutdownCallback() {

			@Override
			public void onSuccess() {
				stop(callback);
			}

			@Override
			public void onFailure(Throwable t) {
				callback.onFailure(t);
			}

		});
	}
	
	

	@Override
	public void start(SimpleCallback callback) {
		// A fresh list on each start, so steps from an earlier run are dropped rather than stopped
		// twice.
		serversToShutdown = new LinkedList<ServerComponent>();
		
		NetworkServerFactoryHelper.createServerConnection(ctx, conf, serversToShutdown);
		
		// Success is reported as soon as setup returns, and the connection the helper returns is
		// not kept.
		callback.onSuccess();
	}



	@Override
	public void injectConfiguration(ComponentConfiguration conf) {
		this.conf = (NetworkServerConfiguration)conf;
	}



	@Override
	public void injectContext(ComponentContext context) {
		this.ctx = (MivarexServerContext)context;
	}



	@Override
	public ComponentConfiguration getConfiguration() {
		return conf;
	}

}
