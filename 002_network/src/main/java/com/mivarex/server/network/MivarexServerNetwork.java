/*
 * Gives outside code a factory for the network server component without exposing the internal
 * package.
 */
package com.mivarex.server.network;

import com.mivarex.server.network.internal.NetworkServerFactory;

import de.mxro.server.ComponentFactory;

public class MivarexServerNetwork {

	public static ComponentFactory<?, ?, ?> createFactory() {
		return new NetworkServerFactory();
	}
	
}
