// Stand-in for onedb's reference to a node: its URI.
package one.core.nodes;

public class OneTypedReference<T> {

    private final String id;

    public OneTypedReference(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
