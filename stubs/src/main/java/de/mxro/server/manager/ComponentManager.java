// Stand-in for the server library's component manager: creates components with the factories, keeps them by id and starts them.
package de.mxro.server.manager;

import de.mxro.server.ComponentConfiguration;
import de.mxro.server.ComponentContext;
import de.mxro.server.ComponentDependencies;
import de.mxro.server.ServerComponent;

import delight.async.callbacks.SimpleCallback;
import delight.factories.FactoryCollection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentManager {

    private final FactoryCollection factories;
    private final Map<String, ServerComponent> components = new ConcurrentHashMap<String, ServerComponent>();

    public ComponentManager(FactoryCollection factories) {
        this.factories = factories;
    }

    public ServerComponent addComponent(ComponentContext context, ComponentConfiguration conf) {
        ServerComponent component = factories.create(conf, new ComponentDependencies() {
        });
        component.injectContext(context);
        component.injectConfiguration(conf);
        components.put(conf.getId(), component);
        return component;
    }

    public void startComponent(String id, SimpleCallback callback) {
        components.get(id).start(callback);
    }
}
