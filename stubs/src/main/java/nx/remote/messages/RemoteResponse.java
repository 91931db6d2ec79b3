// Stand-in for onedb's response to a message: a node's URI, value and children, or a new seed's URI and secret.
package nx.remote.messages;

import java.util.List;

public class RemoteResponse {

    public final String uri;
    public final Object value;
    public final List<String> children;
    public final String secret;

    public RemoteResponse(String uri, Object value, List<String> children, String secret) {
        this.uri = uri;
        this.value = value;
        this.children = children;
        this.secret = secret;
    }
}
