// Stand-in for onedb's connection to a network in this process.
package nx.sync.connections;

import nx.core.Nx;

public class LocalNetworkConnection {

    public final Nx.Network network;

    public LocalNetworkConnection(Nx.Network network) {
        this.network = network;
    }
}
