// Stand-in for the delight async library's callback for an operation that yields a list.
package delight.async.callbacks;

import java.util.List;

public interface ListCallback<T> extends ValueCallback<List<T>> {
}
