// Stand-in for Nextweb's callback of an operation.
package io.nextweb.promise.callbacks;

public interface NextwebCallback<T> {

    void onSuccess(T value);

    void onFailure(Throwable t);
}
