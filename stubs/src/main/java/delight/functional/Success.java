// Stand-in for the delight functional library's value of an operation that succeeded without a result.
package delight.functional;

public final class Success {

    public static final Success INSTANCE = new Success();

    private Success() {
    }
}
