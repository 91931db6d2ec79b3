// Stand-in for the onedb engine: its factories (with the built-in ones), its services, and its connection, which
// passes messages through the decorators that servers add over the outside connection (there is no network here).
package com.ononedb.nextweb;

import cloud.services.AssertNodesUtils;
import cloud.services.configuration.AssertNodesUtilsConfiguration;

import de.mxro.async.log.LogsConfiguration;
import de.mxro.concurrency.Concurrency;
import de.mxro.concurrency.configuration.ConcurrencyConfigurations;
import de.mxro.metrics.MetricsConfiguration;
import de.mxro.service.ServiceRegistry;
import de.mxro.service.callbacks.ShutdownCallback;

import delight.async.properties.PropertiesConfiguration;
import delight.async.properties.PropertyNode;
import delight.factories.Configuration;
import delight.factories.Dependencies;
import delight.factories.Factory;
import delight.factories.FactoryCollection;

import io.nextweb.engine.NextwebEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.Supplier;

import nx.core.Nx;
import nx.persistence.configuration.configurations.EnginePersistenceConfiguration;
import nx.persistence.connection.PersistenceConnection;
import nx.persistence.connection.WhenClosed;
import nx.remote.NxRemote;
import nx.remote.RemoteConnectionDecorator;
import nx.remote.StoppableRemoteConnection;

import one.core.dsl.CoreDsl;

public class OnedbNextwebEngine implements NextwebEngine, NextwebEngine.Client {

    private final FactoryCollection factories = new FactoryCollection();
    private final ServiceRegistry services = new ServiceRegistry();
    private final List<RemoteConnectionDecorator> decorators = new CopyOnWriteArrayList<RemoteConnectionDecorator>();
    private final StoppableRemoteConnection outside = NxRemote.withStop((messages, callback) -> callback
            .onFailure(new IllegalStateException("No connection outside this engine for " + messages)),
            ShutdownCallback::onSuccess);
    private final CoreDsl dsl = new CoreDsl(createRemoteConnection());

    public OnedbNextwebEngine() {
        factories.register(builtIn(c -> c == ConcurrencyConfigurations.any(), Concurrency::new));
        factories.register(builtIn(c -> c instanceof MetricsConfiguration || c instanceof PropertiesConfiguration
                || c instanceof LogsConfiguration, PropertyNode::new));
        factories.register(builtIn(c -> c instanceof EnginePersistenceConfiguration
                && "hashmap".equals(((EnginePersistenceConfiguration) c).getEngine()), OnedbNextwebEngine::newHashMapPersistence));
        factories.register(builtIn(c -> c instanceof AssertNodesUtilsConfiguration, AssertNodesUtils::new));
    }

    private static <T> Factory<T, Configuration, Dependencies> builtIn(Predicate<Configuration> accepts, Supplier<T> make) {
        return new Factory<T, Configuration, Dependencies>() {

            @Override
            public boolean canInstantiate(Configuration conf) {
                return accepts.test(conf);
            }

            @Override
            public T create(Configuration conf, Dependencies dependencies) {
                return make.get();
            }
        };
    }

    private static PersistenceConnection newHashMapPersistence() {
        Map<String, Nx.Node> nodes = new HashMap<String, Nx.Node>();
        return new PersistenceConnection() {

            @Override
            public Nx.Node get(String uri) {
                return nodes.get(uri);
            }

            @Override
            public void put(String uri, Nx.Node node) {
                nodes.put(uri, node);
            }

            @Override
            public void close(WhenClosed callback) {
                callback.thenDo();
            }
        };
    }

    public StoppableRemoteConnection createRemoteConnection() {
        return NxRemote.withStop((messages, callback) -> {
            StoppableRemoteConnection connection = outside;
            for (RemoteConnectionDecorator decorator : decorators) {
                connection = decorator.decorate(connection);
            }
            connection.call(messages, callback);
        }, ShutdownCallback::onSuccess);
    }

    public void addConnectionDecorator(RemoteConnectionDecorator decorator) {
        decorators.add(decorator);
    }

    public void removeConnectionDecorator(RemoteConnectionDecorator decorator) {
        decorators.remove(decorator);
    }

    public CoreDsl getDsl() {
        return dsl;
    }

    // an engine whose DSL talks straight to the connection
    public Fork fork(StoppableRemoteConnection connection) {
        return () -> new CoreDsl(connection);
    }

    public interface Fork {
        CoreDsl getDsl();
    }

    @Override
    public Client client() {
        return this;
    }

    @Override
    public FactoryCollection factories() {
        return factories;
    }

    @Override
    public ServiceRegistry services() {
        return services;
    }

    @Override
    public PromiseFactory getFactory() {
        return new PromiseFactory();
    }

    @Override
    public Object getExceptionManager() {
        return null;
    }
}
