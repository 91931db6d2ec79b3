// Stand-in for onedb's remote connection: answers a list of messages with a list of responses.
package nx.remote;

import delight.async.callbacks.ListCallback;

import java.util.List;

import nx.remote.messages.RemoteMessage;
import nx.remote.messages.RemoteResponse;

public interface RemoteConnection {

    void call(List<RemoteMessage> messages, ListCallback<RemoteResponse> callback);
}
