/*
 * Builds and starts a local server on a given engine: it creates metrics, state and logs property
 * nodes, registers each configured component with a component manager through a shared context,
 * and starts them all, resolving the returned promise once every start has reported. While
 * components are added, they are sorted into primary and background shutdown lists. A latch sized
 * to the configuration's component count collects the start results; on completion it merges and
 * reverses those lists, then hands out a server whose shutdown delegates to the context. A second
 * factory method supplies the component factory for shutdown operations.
 */
package com.mivarex.server;

import com.mivarex.server.common.MivarexServerContext;
import com.mivarex.server.configuration.ServerConfiguration;
import com.mivarex.server.configuration.components.SeedServerConfiguration;
import com.mivarex.server.internal.ShutdownOperationFactory;
import com.ononedb.nextweb.OnedbNextwebEngine;
import com.ononedb.nextweb.local.OnedbLocalServer;

import de.mxro.async.log.LogsConfiguration;
import de.mxro.metrics.MetricsConfiguration;
import de.mxro.server.ComponentConfiguration;
import de.mxro.server.ComponentFactory;
import de.mxro.server.ServerApi;
import de.mxro.server.ServerComponent;
import de.mxro.server.components.BaseServerComponent;
import de.mxro.server.manager.ComponentManager;
import de.mxro.service.ServiceRegistry;
import de.mxro.service.callbacks.ShutdownCallback;

import delight.async.AsyncCommon;
import delight.async.Operation;
import delight.async.callbacks.SimpleCallback;
import delight.async.callbacks.ValueCallback;
import delight.async.flow.CallbackLatch;
import delight.async.properties.PropertiesConfiguration;
import delight.async.properties.PropertyNode;
import delight.factories.Factories;
import delight.factories.FactoryCollection;
import delight.functional.Success;

import io.nextweb.common.LocalServer;
import io.nextweb.engine.NextwebEngine;
import io.nextweb.promise.Fn;
import io.nextweb.promise.NextwebOperation;
import io.nextweb.promise.NextwebPromise;
import io.nextweb.promise.callbacks.NextwebCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Starts an Mivarex server.
 */
public class MivarexServerFactory {

    public final static boolean ENABLE_LOG = false;

    /**
     * 
     * Starts an Mivarex server.
     * 
     * 
     * @param engine
     *            the engine the server runs on
     * @param conf
     *            the configuration needed to start the server
     * @return a promise resolving to the started local server
     */
    public static NextwebPromise<LocalServer> start(
            final NextwebEngine engine,
            final ServerConfiguration conf
            ) {

        // All setup lives inside apply, so constructing this operation by itself creates,
        // registers or starts nothing.
        final NextwebOperation<LocalServer> asyncResult = new NextwebOperation<LocalServer>() {

            public void apply(final NextwebCallback<LocalServer> callback) {

                final FactoryCollection factories = engine.client().factories();

                final ServiceRegistry services = engine.client().services();

                // Both lists are shared by the context's shutdown and the latch's completion
                // handler; the capacity of 10 is only an initial size and the lists grow as
                // needed.
                final List<ServerComponent> primaryServersToShutdown = new ArrayList<ServerComponent>(10);
                final List<ServerComponent> backgroundServersToShutdown = new ArrayList<ServerComponent>(10);

                final ComponentManager manager = ServerApi.createManager(factories);

                /* =========== Basic Components =============== */

                final PropertyNode metrics = factories.create(new MetricsConfiguration(),
                        Factories.noDependencies());
                final PropertyNode state = factories.create(new PropertiesConfiguration(),
                        Factories.noDependencies());
                final PropertyNode logs = factories.create(new LogsConfiguration(),
                        Factories.noDependencies());

                // This component is added before any configured one, so after the reversal in
                // onCompleted it sits last in the shutdown list. Its stop runs the three node
                // stops in parallel, reports success only when the combined callback succeeds, and
                // forwards any failure it receives.
                primaryServersToShutdown.add(new BaseServerComponent() {

                    @Override
                    public void stop(final SimpleCallback callback) {

                        AsyncCommon.parallel(new Operation[] { metrics.stop(), state.stop(), logs
                                .stop() }, new ValueCallback<List<Success>>() {

                            public void onFailure(final Throwable t) {

                                callback.onFailure(t);
                            }

                            @Override
                            public void onSuccess(final List<Success> value) {

                                callback.onSuccess();
                            }
                        });
                    }

                });

                // Every component gets this same context, so all of them share one configuration,
                // manager, factory collection, service registry, engine and set of metrics, state
                // and logs nodes.
                final MivarexServerContext context = new MivarexServerContext() {

                    public ServerConfiguration getServerConfiguration() {

                        return conf;
                    }

                    public ComponentManager getManager() {

                        return manager;
                    }

                    public FactoryCollection factories() {

                        return factories;
                    }

                    public void shutdown(final ShutdownCallback callback) {

                        // A copy of the list is taken at call time, so a shutdown requested before
                        // onCompleted sees only the components added so far, unmerged and
                        // unreversed.
                        ServerApi
                                .performShutdown(new ArrayList<ServerComponent>(primaryServersToShutdown), callback);

                    }

                    public ServiceRegistry services() {

                        return services;
                    }

                    @Override
                    public OnedbNextwebEngine engine() {

                        // The cast throws ClassCastException if the engine passed to start is not
                        // an OnedbNextwebEngine.
                        return (OnedbNextwebEngine) engine;
                    }

                    public PropertyNode metrics() {

                        return metrics;
                    }

                    public PropertyNode state() {

                        return state;
                    }

                    public PropertyNode logs() {

                        return logs;
                    }
                };

                // The latch expects one result per configured component; each startComponent
                // callback in the loop below registers either a success or a failure against it.
                final CallbackLatch latch = new CallbackLatch(conf
                        .getComponents().size()) {

                    public void onFailed(final Throwable t) {

                        callback.onFailure(Fn.exception(this, t));
                    }

                    public void onCompleted() {

                        // background services are shut down first, then primary ones in reverse start order
                        primaryServersToShutdown.addAll(backgroundServersToShutdown);
                        // With primaries p1, p2 and backgrounds b1, b2, the list [basic, p1, p2,
                        // b1, b2] becomes [b2, b1, p2, p1, basic], so the metrics, state and logs
                        // component is handled last.
                        Collections.reverse(primaryServersToShutdown);

                        final OnedbLocalServer localServer = new OnedbLocalServer() {

                            public NextwebEngine engine() {

                                return engine;
                            }

                            public NextwebPromise<Success> shutdown() {

                                // Wraps context.shutdown in a promise built the same way as in
                                // start, mapping success to Success.INSTANCE and wrapping any
                                // failure with Fn.exception.
                                final NextwebOperation<Success> asyncResult = new NextwebOperation<Success>() {

                                    @Override
                                    public void apply(final NextwebCallback<Success> callback) {

                                        context.shutdown(new ShutdownCallback() {

                                            @Override
                                            public void onSuccess() {

                                                callback.onSuccess(Success.INSTANCE);
                                            }

                                            @Override
                                            public void onFailure(final Throwable t) {

                                                callback.onFailure(Fn.exception(this, t));
                                            }
                                        });
                                    }
                                };

                                return engine.getFactory()
                                        .createPromise(
                                                engine.getExceptionManager(),
                                                null,
                                                asyncResult);
                            }

                            public String getSeedRoot() {

                                // Returns the seed root of the first SeedServerConfiguration in
                                // configuration order; if there is none, the method throws rather
                                // than returning null.
                                for (final ComponentConfiguration c : conf.getComponents()) {
                                    if (c instanceof SeedServerConfiguration) {
                                        return ((SeedServerConfiguration) c).getSeedRoot();
                                    }
                                }
                                throw new RuntimeException(
                                        "No seed server configration could be found in "
                                                + conf.getComponents());
                            }
                        };

                        callback.onSuccess(localServer);
                    }
                };

                for (final ComponentConfiguration c : conf.getComponents()) {

                    // Each component is registered with the shared context and filed into a
                    // shutdown list by its background flag before its start is requested.
                    final ServerComponent component = manager
                            .addComponent(context, c);

                    if (!c.isBackgroundService()) {
                        primaryServersToShutdown.add(component);
                    } else {
                        backgroundServersToShutdown.add(component);
                    }

                    // Components are started one after another in configuration order without
                    // waiting for each other to finish; the latch, not this loop, decides when the
                    // server is reported as started.
                    manager.startComponent(c.getId(), new SimpleCallback() {

                        public void onSuccess() {

                            latch.registerSuccess();
                        }

                        public void onFailure(final Throwable t) {

                            latch.registerFail(t);
                        }
                    });

                }

            }
        };

        // The promise comes from the engine's own factory and exception manager, the same
        // construction the local server's shutdown uses.
        return engine.getFactory()
                .createPromise(
                        engine.getExceptionManager(),
                        null,
                        asyncResult);
    }

    /**
     * Each call returns a new ShutdownOperationFactory instance, exposed under the generic
     * ComponentFactory type.
     */
    public static ComponentFactory<?, ?, ?> createShutdownOperationComponentFactory() {

        return new ShutdownOperationFactory();
    }
}
