// Stand-in for onedb's remote API: connections made of a call and a stop; there is no pull cache here.
package nx.remote;

import de.mxro.service.callbacks.ShutdownCallback;

import delight.async.callbacks.ListCallback;

import java.util.List;
import java.util.function.Consumer;

import nx.remote.messages.RemoteMessage;
import nx.remote.messages.RemoteResponse;

public class NxRemote {

    public static StoppableRemoteConnection withStop(RemoteConnection call, Consumer<ShutdownCallback> stop) {
        return new StoppableRemoteConnection() {
            @Override
            public void call(List<RemoteMessage> messages, ListCallback<RemoteResponse> callback) {
                call.call(messages, callback);
            }

            @Override
            public void stop(ShutdownCallback callback) {
                stop.accept(callback);
            }
        };
    }

    public static StoppableRemoteConnection ignorePullCachingConnection(StoppableRemoteConnection connection) {
        return connection;
    }

    public static StoppableRemoteConnection createBlockShutdownsConnection(StoppableRemoteConnection connection) {
        return withStop(connection, ShutdownCallback::onSuccess);
    }
}
