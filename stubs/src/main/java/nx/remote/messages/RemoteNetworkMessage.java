// Stand-in for onedb's network message: an operation (get, append a child, set the value) on one node, with its value and secret.
package nx.remote.messages;

public class RemoteNetworkMessage implements RemoteMessage {

    public enum Operation {
        GET, APPEND, SET
    }

    public final Operation operation;
    public final String address;
    public final Object value;
    public final String secret;
    private final NodeReference node;

    public RemoteNetworkMessage(Operation operation, String uri, String address, Object value, String secret) {
        this.operation = operation;
        this.node = new NodeReference(uri);
        this.address = address;
        this.value = value;
        this.secret = secret;
    }

    public NodeReference getNode() {
        return node;
    }

    @Override
    public String toString() {
        return operation + " " + node.uri;
    }

    public static class NodeReference {
        private final String uri;

        NodeReference(String uri) {
            this.uri = uri;
        }

        public String getURI() {
            return uri;
        }
    }
}
