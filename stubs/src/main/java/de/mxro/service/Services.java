// Stand-in for the service library's helpers: counts running operations and shuts down once none is running.
package de.mxro.service;

import de.mxro.concurrency.Concurrency;
import de.mxro.service.utils.OperationCounter;
import de.mxro.service.utils.ShutdownHelper;

public class Services {

    public static OperationCounter createOperationCounter(Concurrency concurrency) {
        return new OperationCounter();
    }

    public static ShutdownHelper createShutdownHelper(OperationCounter counter, Concurrency concurrency) {
        return callback -> counter.whenIdle(callback::onSuccess);
    }
}
