// Stand-in for onedb's versions API: versioned networks.
package nx.versions;

import nx.core.Nx;

public class NxVersions {

    public static VersionedNetwork newVersionedNetwork(Nx.Network nodes, Nx.Tree versions) {
        return new VersionedNetwork(nodes, versions);
    }
}
