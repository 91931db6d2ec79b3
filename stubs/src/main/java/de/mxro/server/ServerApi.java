// Stand-in for the server library's entry point: makes component managers and stops components one after another.
package de.mxro.server;

import de.mxro.server.manager.ComponentManager;
import de.mxro.service.callbacks.ShutdownCallback;

import delight.async.callbacks.SimpleCallback;
import delight.factories.FactoryCollection;

import java.util.List;

public class ServerApi {

    public static ComponentManager createManager(FactoryCollection factories) {
        return new ComponentManager(factories);
    }

    public static void performShutdown(List<ServerComponent> components, ShutdownCallback callback) {
        if (components.isEmpty()) {
            callback.onSuccess();
            return;
        }
        components.get(0).stop(new SimpleCallback() {

            @Override
            public void onSuccess() {
                performShutdown(components.subList(1, components.size()), callback);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }
}
