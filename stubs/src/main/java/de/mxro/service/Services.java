// Stand-in for the service library's helpers: counts running operations and shuts down once none is running.
package de.mxro.service;

import de.mxro.concurrency.Concurrency;
import de.mxro.service.utils.OperationCounter;
import de.mxro.service.utils.ShutdownHelper;

public class Services {

    public static OperationCounter createOperationCounter(final Concurrency concurrency) {
        return new OperationCounter();
    }

    public static ShutdownHelper createShutdownHelper(final OperationCounter counter, final Concurrency concurrency) {
        return callback -> counter.whenIdle(callback::onSuccess);
    }
}
