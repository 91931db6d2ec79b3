// Stand-in for onedb's authorization policy: whether a network message may pass.
package nx.server.auth;

import nx.remote.messages.RemoteNetworkMessage;
import nx.server.GlobalNetworkClient;

public interface AuthorizationPolicy {

    boolean allows(RemoteNetworkMessage message, GlobalNetworkClient client);
}
