// Stand-in for onedb's capped network: reads and writes through to its persistence connection, keeping at most `capacity` nodes in memory.
package nx.persistence.cache;

import java.util.LinkedHashMap;
import java.util.Map;

import nx.core.Nx;
import nx.persistence.connection.PersistenceConnection;

public class GCNetwork implements Nx.Network {

    private final PersistenceConnection connection;
    private final Map<String, Nx.Node> cache;

    public GCNetwork(int capacity, PersistenceConnection connection) {
        this.connection = connection;
        this.cache = new LinkedHashMap<String, Nx.Node>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Nx.Node> eldest) {
                return size() > capacity;
            }
        };
    }

    @Override
    public Nx.Node get(String uri) {
        return cache.computeIfAbsent(uri, connection::get);
    }

    @Override
    public void put(String uri, Nx.Node node) {
        cache.put(uri, node);
        connection.put(uri, node);
    }

    public void gc() {
        cache.clear();
    }
}
