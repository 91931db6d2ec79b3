// Stand-in for Nextweb's operation: work that reports its value to a callback.
package io.nextweb.promise;

import io.nextweb.promise.callbacks.NextwebCallback;

public interface NextwebOperation<T> {

    void apply(NextwebCallback<T> callback);
}
