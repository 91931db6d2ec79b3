// Stand-in for the Nextweb engine: its client's factories and services, and the promises it makes.
package io.nextweb.engine;

import de.mxro.service.ServiceRegistry;

import delight.factories.FactoryCollection;

import io.nextweb.promise.NextwebOperation;
import io.nextweb.promise.NextwebPromise;

public interface NextwebEngine {

    Client client();

    PromiseFactory getFactory();

    Object getExceptionManager();

    interface Client {

        FactoryCollection factories();

        ServiceRegistry services();
    }

    class PromiseFactory {

        public <T> NextwebPromise<T> createPromise(Object exceptionManager, Object session,
                NextwebOperation<T> operation) {
            return new NextwebPromise<T>(operation);
        }
    }
}
