// Stand-in for the onedb engine: holds the factories (with the built-in ones) and the services that servers run with.
package com.ononedb.nextweb;

import de.mxro.async.log.LogsConfiguration;
import de.mxro.concurrency.Concurrency;
import de.mxro.concurrency.configuration.ConcurrencyConfigurations;
import de.mxro.metrics.MetricsConfiguration;
import de.mxro.service.ServiceRegistry;

import delight.async.properties.PropertiesConfiguration;
import delight.async.properties.PropertyNode;
import delight.factories.Configuration;
import delight.factories.Dependencies;
import delight.factories.Factory;
import delight.factories.FactoryCollection;

import io.nextweb.engine.NextwebEngine;

import java.util.function.Predicate;
import java.util.function.Supplier;

public class OnedbNextwebEngine implements NextwebEngine, NextwebEngine.Client {

    private final FactoryCollection factories = new FactoryCollection();
    private final ServiceRegistry services = new ServiceRegistry();

    public OnedbNextwebEngine() {
        factories.register(builtIn(c -> c == ConcurrencyConfigurations.any(), Concurrency::new));
        factories.register(builtIn(c -> c instanceof MetricsConfiguration || c instanceof PropertiesConfiguration
                || c instanceof LogsConfiguration, PropertyNode::new));
    }

    private static <T> Factory<T, Configuration, Dependencies> builtIn(final Predicate<Configuration> accepts,
            final Supplier<T> make) {
        return new Factory<T, Configuration, Dependencies>() {

            @Override
            public boolean canInstantiate(final Configuration conf) {
                return accepts.test(conf);
            }

            @Override
            public T create(final Configuration conf, final Dependencies dependencies) {
                return make.get();
            }
        };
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
