// Stand-in for the delight async library's operation: work that reports its value to a callback.
package delight.async;

import delight.async.callbacks.ValueCallback;

public interface Operation<T> {

    void apply(ValueCallback<T> callback);
}
