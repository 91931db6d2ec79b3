// Stand-in for onedb's persistence API: networks over persistence connections.
package nx.persistence;

import nx.persistence.cache.GCNetwork;
import nx.persistence.connection.PersistenceConnection;

public class NxPersistence {

    public static GCNetwork newCappedNetwork(int capacity, PersistenceConnection connection) {
        return new GCNetwork(capacity, connection);
    }
}
