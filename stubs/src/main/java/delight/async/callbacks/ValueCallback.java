// Stand-in for the delight async library's callback for an operation that yields a value.
package delight.async.callbacks;

public interface ValueCallback<T> {

    void onSuccess(T value);

    void onFailure(Throwable t);
}
