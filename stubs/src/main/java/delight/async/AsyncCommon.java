// Stand-in for the delight async library's helpers: runs operations in parallel, or one to its value.
package delight.async;

import delight.async.callbacks.ValueCallback;
import delight.async.flow.CallbackLatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsyncCommon {

    public static <T> void parallel(Operation<T>[] operations, ValueCallback<List<T>> callback) {
        List<T> results = new ArrayList<T>(Collections.<T>nCopies(operations.length, null));
        CallbackLatch latch = new CallbackLatch(operations.length) {

            @Override
            public void onCompleted() {
                callback.onSuccess(results);
            }

            @Override
            public void onFailed(Throwable t) {
                callback.onFailure(t);
            }
        };
        for (int i = 0; i < operations.length; i++) {
            int index = i;
            operations[i].apply(new ValueCallback<T>() {

                @Override
                public void onSuccess(T value) {
                    results.set(index, value);
                    latch.registerSuccess();
                }

                @Override
                public void onFailure(Throwable t) {
                    latch.registerFail(t);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getDirty(Operation<T> operation) {
        Object[] result = new Object[2];
        operation.apply(new ValueCallback<T>() {

            @Override
            public void onSuccess(T value) {
                result[0] = value;
            }

            @Override
            public void onFailure(Throwable t) {
                result[1] = t;
            }
        });
        if (result[1] != null) {
            throw new RuntimeException((Throwable) result[1]);
        }
        return (T) result[0];
    }
}
