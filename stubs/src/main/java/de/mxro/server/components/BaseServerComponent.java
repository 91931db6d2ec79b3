// Stand-in for the server library's base component: starts at once and ignores what is injected; stop is left to subclasses.
package de.mxro.server.components;

import de.mxro.server.ComponentConfiguration;
import de.mxro.server.ComponentContext;
import de.mxro.server.ServerComponent;

import delight.async.callbacks.SimpleCallback;

public abstract class BaseServerComponent implements ServerComponent {

    @Override
    public void start(SimpleCallback callback) {
        callback.onSuccess();
    }

    @Override
    public void injectConfiguration(ComponentConfiguration conf) {
    }

    @Override
    public void injectContext(ComponentContext context) {
    }

    @Override
    public ComponentConfiguration getConfiguration() {
        return null;
    }
}
