// Stand-in for onedb's authorization: passes a message on when a policy allows it; policies check the master secret and the tokens on the node's path.
package nx.server.auth;

import static nx.remote.NxRemote.withStop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nx.auth.v01.Token;
import nx.remote.StoppableRemoteConnection;
import nx.remote.messages.RemoteMessage;
import nx.remote.messages.RemoteNetworkMessage;
import nx.remote.utils.NxRemoteUtils;
import nx.server.GlobalNetworkClient;

public class NxServerAuth {

    public static List<AuthorizationPolicy> createAdminAuthorizationPolicies(String masterSecret) {
        return Collections.singletonList((message, client) -> masterSecret.equals(message.secret));
    }

    public static List<AuthorizationPolicy> createDefaultAuthorizationPolicies(String masterSecret) {
        List<AuthorizationPolicy> policies = new ArrayList<AuthorizationPolicy>(
                createAdminAuthorizationPolicies(masterSecret));
        policies.add(NxServerAuth::allowedByTokens);
        return policies;
    }

    // the nearest node on the path (the node itself, then its parents) that has tokens decides
    private static boolean allowedByTokens(RemoteNetworkMessage message, GlobalNetworkClient client) {
        boolean read = message.operation == RemoteNetworkMessage.Operation.GET;
        for (String uri = message.getNode().getURI(); uri.contains("/"); uri = uri.substring(0, uri.lastIndexOf('/'))) {
            List<Token> tokens = client.getTokens(uri);
            if (!tokens.isEmpty()) {
                return tokens.stream().anyMatch(token -> token.secret == null ? read
                        : token.secret.equals(message.secret) && (token.authorization == Token.Authorization.READWRITE
                                || (token.authorization == Token.Authorization.READONLY) == read));
            }
        }
        return false;
    }

    public static StoppableRemoteConnection newAuthorizationPolicyConnection(List<AuthorizationPolicy> policies,
            GlobalNetworkClient client, StoppableRemoteConnection connection) {
        return withStop((messages, callback) -> {
            for (RemoteMessage m : messages) {
                RemoteNetworkMessage message = NxRemoteUtils.asNetworkMessage(m);
                if (policies.stream().noneMatch(policy -> policy.allows(message, client))) {
                    callback.onFailure(new IllegalStateException("Not authorized: " + message));
                    return;
                }
            }
            connection.call(messages, callback);
        }, connection::stop);
    }
}
