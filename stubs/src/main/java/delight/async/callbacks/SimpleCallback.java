// Stand-in for the delight async library's callback for an operation without a value.
package delight.async.callbacks;

public interface SimpleCallback {

    void onSuccess();

    void onFailure(Throwable t);
}
