// Stand-in for onedb's core API: networks of nodes by URI, and statements that put, append and test nodes in a network.
package nx.core;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import one.core.nodes.OneTypedReference;
import one.core.nodes.OneValue;

public class Nx {

    public static class Node {
        public Object value;
        public final List<String> children = new ArrayList<String>();

        public Node(Object value) {
            this.value = value;
        }
    }

    // a child's URI is its parent's URI + "/" + its address
    public interface Network {

        Node get(String uri);

        void put(String uri, Node node);

        default Node defined(String uri) {
            Node node = get(uri);
            if (node == null) {
                throw new IllegalArgumentException("Node not defined: " + uri);
            }
            return node;
        }

        default String append(String parentUri, String address, Object value) {
            Node parent = defined(parentUri);
            String uri = parentUri + "/" + (address != null ? address : "i" + parent.children.size());
            if (get(uri) != null) {
                throw new IllegalArgumentException("Address already taken: " + uri);
            }
            put(uri, new Node(value));
            parent.children.add(uri);
            put(parentUri, parent);
            return uri;
        }

        default void set(String uri, Object value) {
            Node node = defined(uri);
            node.value = value;
            put(uri, node);
        }
    }

    public static class Tree {
        public String root;
        public Network network;

        public Tree withRoot(OneTypedReference<?> root) {
            this.root = root.getId();
            return this;
        }

        public Tree inNetwork(Network network) {
            this.network = network;
            return this;
        }
    }

    public static class Statement {
        private final BiPredicate<Network, String> action;
        private String uri;

        Statement(String uri, BiPredicate<Network, String> action) {
            this.uri = uri;
            this.action = action;
        }

        public Statement to(OneTypedReference<?> node) {
            uri = node.getId();
            return this;
        }

        public Statement ifNode(OneTypedReference<?> node) {
            return to(node);
        }

        public Statement isDefined() {
            return this;
        }

        public Boolean in(Network network) {
            return action.test(network, uri);
        }
    }

    public static OneTypedReference<Object> reference(String uri) {
        return new OneTypedReference<Object>(uri);
    }

    public static Statement put(OneValue<?> node) {
        return new Statement(node.getId(), (network, uri) -> {
            network.put(uri, new Node(node.getValue()));
            return true;
        });
    }

    public static Statement append(Object value) {
        return new Statement(null, (network, uri) -> network.append(uri, null, value) != null);
    }

    public static Statement test() {
        return new Statement(null, (network, uri) -> network.get(uri) != null);
    }

    public static Tree defineTree() {
        return new Tree();
    }
}
