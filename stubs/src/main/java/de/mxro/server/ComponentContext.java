// Stand-in for the server library's context of a component: the factories, the services and the server's shutdown.
package de.mxro.server;

import de.mxro.service.ServiceRegistry;
import de.mxro.service.callbacks.ShutdownCallback;

import delight.factories.FactoryCollection;

public interface ComponentContext {

    FactoryCollection factories();

    ServiceRegistry services();

    void shutdown(ShutdownCallback callback);
}
