// Stand-in for the delight async library's latch: completes after the expected successes, or fails on the first failure.
package delight.async.flow;

public abstract class CallbackLatch {

    private final int expected;
    private int successes;
    private boolean done;

    public CallbackLatch(int expected) {
        this.expected = expected;
    }

    public abstract void onCompleted();

    public abstract void onFailed(Throwable t);

    public void registerSuccess() {
        synchronized (this) {
            if (done || ++successes < expected) {
                return;
            }
            done = true;
        }
        onCompleted();
    }

    public void registerFail(Throwable t) {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
        }
        onFailed(t);
    }
}
