// Stand-in for onedb's node with its value.
package one.core.nodes;

public class OneValue<T> extends OneTypedReference<T> {

    private final T value;

    public OneValue(String id, T value) {
        super(id);
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
