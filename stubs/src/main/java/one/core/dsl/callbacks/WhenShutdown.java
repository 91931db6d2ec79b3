// Stand-in for onedb's callback of a client's shutdown.
package one.core.dsl.callbacks;

public interface WhenShutdown {

    void thenDo();

    void onFailure(Throwable t);
}
