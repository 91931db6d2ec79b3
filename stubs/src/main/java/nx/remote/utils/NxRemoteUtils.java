// Stand-in for onedb's remote utilities: tells messages apart, and sends one message for its response.
package nx.remote.utils;

import delight.async.callbacks.ListCallback;

import java.util.Collections;
import java.util.List;

import nx.remote.RemoteConnection;
import nx.remote.messages.RemoteMessage;
import nx.remote.messages.RemoteNetworkMessage;
import nx.remote.messages.RemoteResponse;
import nx.remote.messages.seed.v02.RequestSeedMessage;

public class NxRemoteUtils {

    public static boolean isNetworkMessage(RemoteMessage message) {
        return message instanceof RemoteNetworkMessage;
    }

    public static RemoteNetworkMessage asNetworkMessage(RemoteMessage message) {
        return (RemoteNetworkMessage) message;
    }

    public static boolean isSeedMessage(RemoteMessage message) {
        return message instanceof RequestSeedMessage;
    }

    public static RequestSeedMessage asRequestSeedMessage(RemoteMessage message) {
        return (RequestSeedMessage) message;
    }

    // the response, or the failure thrown
    public static RemoteResponse send(RemoteConnection connection, RemoteMessage message) {
        Object[] answer = new Object[2];
        connection.call(Collections.singletonList(message), new ListCallback<RemoteResponse>() {
            @Override
            public void onSuccess(List<RemoteResponse> responses) {
                answer[0] = responses.get(0);
            }

            @Override
            public void onFailure(Throwable t) {
                answer[1] = t;
            }
        });
        if (answer[1] instanceof RuntimeException) {
            throw (RuntimeException) answer[1];
        }
        if (answer[1] != null) {
            throw new RuntimeException((Throwable) answer[1]);
        }
        return (RemoteResponse) answer[0];
    }
}
