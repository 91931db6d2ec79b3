// Stand-in for Nextweb's promise: runs its operation at once; get() gives the value or throws the failure.
package io.nextweb.promise;

import io.nextweb.promise.callbacks.NextwebCallback;

public class NextwebPromise<T> {

    private T value;
    private Throwable failure;

    public NextwebPromise(NextwebOperation<T> operation) {
        operation.apply(new NextwebCallback<T>() {

            @Override
            public void onSuccess(T result) {
                value = result;
            }

            @Override
            public void onFailure(Throwable t) {
                failure = t;
            }
        });
    }

    public T get() {
        if (failure instanceof RuntimeException) {
            throw (RuntimeException) failure;
        }
        if (failure != null) {
            throw new RuntimeException(failure);
        }
        return value;
    }
}
