// Stand-in for the server library's component: configured, given a context, started and stopped.
package de.mxro.server;

import delight.async.callbacks.SimpleCallback;

public interface ServerComponent {

    void start(SimpleCallback callback);

    void stop(SimpleCallback callback);

    void injectConfiguration(ComponentConfiguration conf);

    void injectContext(ComponentContext context);

    ComponentConfiguration getConfiguration();
}
