// Stand-in for onedb's core DSL: makes nodes, and sends loads and appends as network messages over one connection.
package one.core.dsl;

import nx.auth.NxAuth;
import nx.auth.v01.Token;
import nx.remote.RemoteConnection;
import nx.remote.messages.RemoteNetworkMessage;
import nx.remote.messages.RemoteNetworkMessage.Operation;
import nx.remote.messages.RemoteResponse;
import nx.remote.utils.NxRemoteUtils;

import one.core.domain.OneClient;
import one.core.dsl.callbacks.WhenLoaded;
import one.core.dsl.callbacks.WhenShutdown;
import one.core.nodes.OneTypedReference;
import one.core.nodes.OneValue;

public class CoreDsl {

    private final RemoteConnection connection;

    public CoreDsl(RemoteConnection connection) {
        this.connection = connection;
    }

    // the response, or the failure thrown
    public RemoteResponse send(Operation operation, String uri, String address, Object value, OneClient client) {
        return NxRemoteUtils.send(connection,
                new RemoteNetworkMessage(operation, uri, address, value, client.secretFor(uri)));
    }

    public RemoteResponse get(String uri, OneClient client) {
        return send(Operation.GET, uri, null, null, client);
    }

    public OneClient createClient() {
        return new OneClient(this);
    }

    public OneTypedReference<Object> reference(String uri) {
        return new OneTypedReference<Object>(uri);
    }

    public <T> NewNode<T> newNode(T value) {
        return new NewNode<T>(value);
    }

    public NewNode<Object> newNode() {
        return new NewNode<Object>(null);
    }

    public Load load(String uri) {
        return new Load(uri);
    }

    public Load load(OneTypedReference<?> node) {
        return new Load(node.getId());
    }

    public <T> Append<T> append(T value) {
        return new Append<T>(value);
    }

    @SuppressWarnings("unchecked")
    public <T> Dereference<T> dereference(OneTypedReference<T> reference) {
        return client -> (T) new OneValue<Object>(reference.getId(), get(reference.getId(), client).value);
    }

    public Shutdown shutdown(OneClient client) {
        return WhenShutdown::thenDo;
    }

    public interface Dereference<T> {
        T in(OneClient client);
    }

    public interface Shutdown {
        void and(WhenShutdown callback);
    }

    public static class NewNode<T> {
        private final T value;

        NewNode(T value) {
            this.value = value;
        }

        public OneValue<T> at(String uri) {
            return new OneValue<T>(uri, value);
        }

        public OneTypedReference<Object> asReference() {
            return new OneTypedReference<Object>((String) value);
        }

        public Token asPublicReadToken() {
            return NxAuth.newAllowPublicReadToken();
        }

        public Token asReadWriteToken() {
            return NxAuth.newToken((String) value, Token.Authorization.READWRITE);
        }
    }

    public class Load {
        private final String uri;
        private String secret;
        private OneClient client;

        Load(String uri) {
            this.uri = uri;
        }

        public Load withSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public Load in(OneClient client) {
            this.client = client;
            return this;
        }

        public void and(WhenLoaded callback) {
            client.remember(uri, secret);
            RemoteResponse response;
            try {
                response = get(uri, client);
            } catch (RuntimeException e) {
                callback.onFailure(e);
                return;
            }
            callback.thenDo(() -> new OneValue<Object>(response.uri, response.value));
        }
    }

    // throws when the address is taken or the append is refused
    public class Append<T> {
        private final T value;
        private String parent;
        private String address;

        Append(T value) {
            this.value = value;
        }

        public Append<T> to(OneTypedReference<?> node) {
            parent = node.getId();
            return this;
        }

        public Append<T> atAddress(String address) {
            this.address = address.replaceFirst("^\\./", "");
            return this;
        }

        public OneValue<T> in(OneClient client) {
            return new OneValue<T>(send(Operation.APPEND, parent, address, value, client).uri, value);
        }
    }
}
