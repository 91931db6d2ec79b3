// Stand-in for onedb's persistence connection: a store of nodes by URI that can be closed.
package nx.persistence.connection;

import nx.core.Nx;

public interface PersistenceConnection extends Nx.Network {

    void close(WhenClosed callback);
}
