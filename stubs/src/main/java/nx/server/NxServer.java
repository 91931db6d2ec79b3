// Stand-in for onedb's server connections: forks messages, executes network messages on a network, and wraps connections.
package nx.server;

import static nx.remote.NxRemote.withStop;

import de.mxro.concurrency.Concurrency;
import de.mxro.service.callbacks.ShutdownCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import nx.core.Nx;
import nx.remote.RemoteConnection;
import nx.remote.StoppableRemoteConnection;
import nx.remote.messages.RemoteMessage;
import nx.remote.messages.RemoteNetworkMessage;
import nx.remote.messages.RemoteResponse;
import nx.remote.utils.NxRemoteUtils;
import nx.sync.connections.LocalNetworkConnection;

import one.utils.OneUtilsCollections.Predicate;

public class NxServer {

    // messages the predicate accepts go to b, the others to a; the responses keep the messages' order
    public static StoppableRemoteConnection forkConnection(StoppableRemoteConnection a, RemoteConnection b,
            Predicate<RemoteMessage> toB) {
        return withStop((messages, callback) -> {
            List<RemoteResponse> responses = new ArrayList<RemoteResponse>();
            try {
                for (RemoteMessage message : messages) {
                    responses.add(NxRemoteUtils.send(toB.testElement(message) ? b : a, message));
                }
            } catch (RuntimeException e) {
                callback.onFailure(e);
                return;
            }
            callback.onSuccess(responses);
        }, a::stop);
    }

    public static StoppableRemoteConnection newBasicServer(LocalNetworkConnection connection, Concurrency concurrency) {
        return withStop((messages, callback) -> {
            List<RemoteResponse> responses = new ArrayList<RemoteResponse>();
            for (RemoteMessage message : messages) {
                responses.add(execute(connection.network, NxRemoteUtils.asNetworkMessage(message)));
            }
            callback.onSuccess(responses);
        }, ShutdownCallback::onSuccess);
    }

    private static RemoteResponse execute(Nx.Network network, RemoteNetworkMessage message) {
        String uri = message.getNode().getURI();
        if (message.operation == RemoteNetworkMessage.Operation.APPEND) {
            uri = network.append(uri, message.address, message.value);
        } else if (message.operation == RemoteNetworkMessage.Operation.SET) {
            network.set(uri, message.value);
        }
        Nx.Node node = network.defined(uri);
        return new RemoteResponse(uri, node.value, new ArrayList<String>(node.children), null);
    }

    public static StoppableRemoteConnection newTriggerConnection(int everyCalls, Runnable operation,
            StoppableRemoteConnection connection) {
        AtomicInteger calls = new AtomicInteger();
        return withStop((messages, callback) -> {
            if (calls.incrementAndGet() % everyCalls == 0) {
                operation.run();
            }
            connection.call(messages, callback);
        }, connection::stop);
    }

    public static StoppableRemoteConnection synchronizeConnection(StoppableRemoteConnection connection,
            Concurrency concurrency) {
        return withStop((messages, callback) -> {
            synchronized (connection) {
                connection.call(messages, callback);
            }
        }, connection::stop);
    }

    public static StoppableRemoteConnection newExceptionWrappingConnection(StoppableRemoteConnection connection) {
        return withStop((messages, callback) -> {
            try {
                connection.call(messages, callback);
            } catch (RuntimeException e) {
                callback.onFailure(e);
            }
        }, connection::stop);
    }

    public static StoppableRemoteConnection newCachePullUpdatesConnection(int intervalMs,
            StoppableRemoteConnection connection) {
        return connection;
    }

    public static Object newResolveBySizeResolutionStrategy(int size) {
        return size;
    }
}
