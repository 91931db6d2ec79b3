// Stand-in for onedb's callback of a load; a failure nobody handles is thrown.
package one.core.dsl.callbacks;

import one.core.dsl.callbacks.results.WithLoadResult;

public abstract class WhenLoaded {

    public abstract void thenDo(WithLoadResult<Object> result);

    public void onFailure(Throwable t) {
        throw new RuntimeException(t);
    }
}
