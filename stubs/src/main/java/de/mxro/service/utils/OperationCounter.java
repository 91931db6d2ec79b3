// Stand-in for the service library's operation counter: counts running operations and runs waiting tasks once none is running.
package de.mxro.service.utils;

import java.util.ArrayList;
import java.util.List;

public class OperationCounter {

    private int running;
    private final List<Runnable> waiting = new ArrayList<Runnable>();

    public synchronized void increase() {
        running++;
    }

    public void decrease() {
        List<Runnable> idle;
        synchronized (this) {
            if (--running > 0) {
                return;
            }
            idle = new ArrayList<Runnable>(waiting);
            waiting.clear();
        }
        idle.forEach(Runnable::run);
    }

    public void whenIdle(Runnable task) {
        synchronized (this) {
            if (running > 0) {
                waiting.add(task);
                return;
            }
        }
        task.run();
    }
}
