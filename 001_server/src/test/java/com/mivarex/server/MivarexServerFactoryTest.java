/*
 * Tests that MivarexServerFactory starts the components of a server configuration through
 * factories registered on a fresh engine, and stops them on shutdown. Each test starts from the
 * empty base configuration made in setUp and adds components with
 * MivarexConfiguration.addComponent. The shutdown operations made by operation() add their id to
 * the shared stopped list when their closure runs, so the order of that list is the order in which
 * the components were stopped. Other tests register their own factories, either to make a
 * component fail at start or to wrap one in a component that crashes after a delay.
 */
package com.mivarex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mivarex.server.configuration.MivarexConfiguration;
import com.mivarex.server.configuration.ServerConfiguration;
import com.mivarex.server.configuration.components.ShutdownOperationConfiguration;
import com.mivarex.server.jre.CloudCrashingComponentFactory;
import com.ononedb.nextweb.OnedbNextwebEngine;
import com.ononedb.nextweb.local.OnedbLocalServer;

import de.mxro.server.ComponentConfiguration;
import de.mxro.server.ComponentDependencies;
import de.mxro.server.ComponentFactory;
import de.mxro.server.ServerComponent;
import de.mxro.server.components.BaseServerComponent;
import de.mxro.server.configuration.v01.CrashingComponentConfigurationData;

import delight.async.callbacks.SimpleCallback;
import delight.factories.Configuration;
import delight.functional.Closure;

import io.nextweb.common.LocalServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class MivarexServerFactoryTest {

    /**
     * A new engine is made for each test, so factories registered by one test do not carry over
     * into another.
     */
    OnedbNextwebEngine engine;
    /**
     * This list is synchronized because the crashing test reads it in a polling loop while the
     * delayed stop may add to it from another thread.
     */
    List<String> stopped;
    ServerConfiguration conf;

    @Before
    public void setUp() {
        engine = new OnedbNextwebEngine();
        // Registers the factory that turns the configurations built by operation() into
        // components.
        engine.client().factories().register(MivarexServerFactory.createShutdownOperationComponentFactory());
        stopped = Collections.synchronizedList(new ArrayList<String>());
        // The base configuration has no stateful context and no components. getComponents returns
        // a new empty list on each call, so components are added only through addComponent.
        conf = new ServerConfiguration() {

            public de.mxro.server.contexts.StatefulContextConfiguration getStatefulContextConfiguration() {
                return null;
            }

            public List<ComponentConfiguration> getComponents() {
                return new ArrayList<ComponentConfiguration>();
            }
        };
    }

    /**
     * Builds a shutdown operation whose closure adds id to stopped and then reports success. The
     * background flag marks it as a background service, which decides where it falls in the
     * shutdown order checked below.
     */
    ShutdownOperationConfiguration operation(final String id, final boolean background) {
        return new ShutdownOperationConfiguration() {

            public String getId() {
                return id;
            }

            public boolean isBackgroundService() {
                return background;
            }

            public Closure<SimpleCallback> getOperation() {
                return callback -> {
                    stopped.add(id);
                    callback.onSuccess();
                };
            }
        };
    }

    @Test
    public void startsTheConfiguredComponents() {
        final LocalServer server = MivarexServerFactory
                .start(engine, MivarexConfiguration.addComponent(conf, operation("a", false))).get();

        // Starting alone must not run any shutdown operation, so stopped is still empty.
        assertTrue(server instanceof OnedbLocalServer);
        assertEquals(Collections.emptyList(), stopped);
    }

    @Test
    public void shutdownStopsBackgroundComponentsFirstThenPrimaryOnesInReverse() {
        // Components a, b and c are added in that order, and only b runs in the background.
        // Shutdown is expected to stop b first and then the primary components in reverse order of
        // addition, so c comes before a, giving b, c, a.
        ServerConfiguration withComponents = MivarexConfiguration.addComponent(conf, operation("a", false));
        withComponents = MivarexConfiguration.addComponent(withComponents, operation("b", true));
        withComponents = MivarexConfiguration.addComponent(withComponents, operation("c", false));
        final LocalServer server = MivarexServerFactory.start(engine, withComponents).get();

        server.shutdown().get();

        assertEquals(Arrays.asList("b", "c", "a"), stopped);
    }

    @Test
    public void seedRootNeedsASeedServerConfiguration() {
        // This configuration holds no seed server component, so asking for the seed root is
        // expected to throw; only the start of the message is checked.
        final OnedbLocalServer server = (OnedbLocalServer) MivarexServerFactory
                .start(engine, MivarexConfiguration.addComponent(conf, operation("a", false))).get();
        try {
            server.getSeedRoot();
            fail();
        } catch (final RuntimeException e) {
            assertTrue(e.getMessage().startsWith("No seed server configration could be found in "));
        }
    }

    @Test
    public void aComponentThatFailsToStartFailsTheStart() {
        final RuntimeException failure = new RuntimeException("cannot start");
        // An anonymous configuration, so that the factory below matches this exact instance and
        // nothing else.
        final ComponentConfiguration failing = new ComponentConfiguration() {

            public String getId() {
                return "failing";
            }

            public boolean isBackgroundService() {
                return false;
            }
        };
        // This factory answers only for the failing configuration. It builds a component whose
        // start reports the prepared failure and whose stop succeeds.
        engine.client().factories().register(
                new ComponentFactory<ServerComponent, ComponentConfiguration, ComponentDependencies>() {

                    public boolean canInstantiate(final Configuration c) {
                        return c == failing;
                    }

                    public ServerComponent create(final ComponentConfiguration c, final ComponentDependencies d) {
                        return new BaseServerComponent() {

                            public void start(final SimpleCallback callback) {
                                callback.onFailure(failure);
                            }

                            public void stop(final SimpleCallback callback) {
                                callback.onSuccess();
                            }
                        };
                    }
                });
        try {
            MivarexServerFactory.start(engine, MivarexConfiguration.addComponent(conf, failing)).get();
            fail();
        } catch (final RuntimeException e) {
            // assertSame shows that the very exception passed to onFailure reaches the caller of
            // get(), not a wrapper around it.
            assertSame(failure, e);
        }
    }

    @Test
    public void aCrashingComponentStopsItsDecoratedComponentAfterTheDelay() throws InterruptedException {
        engine.client().factories().register(new CloudCrashingComponentFactory());
        // The crashing configuration wraps a shutdown operation named decorated and asks for the
        // crash 100 ms after start.
        final CrashingComponentConfigurationData crashing = new CrashingComponentConfigurationData();
        crashing.decoratedConfiguration = operation("decorated", false);
        crashing.id = "crashing";
        crashing.crashAfterMs = 100;
        final long started = System.currentTimeMillis();

        MivarexServerFactory.start(engine, MivarexConfiguration.addComponent(conf, crashing)).get();
        // Right after start nothing has been stopped yet, because the crash waits for its delay.
        assertEquals(Collections.emptyList(), stopped);
        // Polls every 5 ms, for at most 5 seconds, until the decorated operation has recorded its
        // id. The time bound keeps a crash that never comes from hanging the test.
        while (stopped.isEmpty() && System.currentTimeMillis() - started < 5000) {
            Thread.sleep(5);
        }

        assertEquals(Arrays.asList("decorated"), stopped);
        // The time measured from before start must be at least the configured 100 ms.
        assertTrue(System.currentTimeMillis() - started >= 100);
    }
}
