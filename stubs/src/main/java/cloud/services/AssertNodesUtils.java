// Stand-in for the cloud services' node assertions: puts the base node of a local test server when it is not defined.
package cloud.services;

import nx.core.Nx;

public class AssertNodesUtils {

    private String base;

    public void rewireTypeNodesForLocalTest(int port) {
        base = "http://localhost:" + port + "/";
    }

    public void assertBaseNodes(Nx.Network network) {
        if (network.get(base) == null) {
            network.put(base, new Nx.Node(null));
        }
    }
}
