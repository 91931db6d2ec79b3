// Stand-in for onedb's sync API: connections to a network in this process.
package nx.sync;

import nx.sync.connections.LocalNetworkConnection;
import nx.versions.VersionedNetwork;

public class NxSync {

    public static LocalNetworkConnection connectTo(VersionedNetwork network, Object resolutionStrategy) {
        return new LocalNetworkConnection(network);
    }
}
