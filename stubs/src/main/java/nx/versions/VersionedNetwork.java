// Stand-in for onedb's versioned network: a network over the nodes store that keeps each replaced value under the versions root.
package nx.versions;

import nx.core.Nx;

public class VersionedNetwork implements Nx.Network {

    private final Nx.Network nodes;
    private final Nx.Tree versions;

    public VersionedNetwork(Nx.Network nodes, Nx.Tree versions) {
        this.nodes = nodes;
        this.versions = versions;
    }

    @Override
    public Nx.Node get(String uri) {
        return nodes.get(uri);
    }

    @Override
    public void put(String uri, Nx.Node node) {
        nodes.put(uri, node);
    }

    @Override
    public void set(String uri, Object value) {
        if (versions.network.get(versions.root) == null) {
            versions.network.put(versions.root, new Nx.Node(null));
        }
        versions.network.append(versions.root, null, defined(uri).value);
        Nx.Network.super.set(uri, value);
    }
}
