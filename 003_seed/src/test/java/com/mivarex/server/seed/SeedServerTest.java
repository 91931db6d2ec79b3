/*
 * Tests the seed server component running alongside the network server, using the seed service
 * made by MivarexServerSeed. setUp builds that service over the seed root and its secret and
 * registers it on the engine behind a proxy that records the name of each method called, so a test
 * can check that shutdown stopped it. start() runs the embedded configuration with its second
 * component, the seed server, wrapped so that each test chooses the value of
 * acceptAllLocalRequests. Seeds are requested over the engine's remote connection, and counter()
 * reads the stored seed counter through CloudSeedCounter to check how many seeds were handed out.
 */
package com.mivarex.server.seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cloud.services.CloudServiceDependencies;
import cloud.services.configuration.CreateSeedServiceImpl1Configuration;

import com.mivarex.server.MivarexServerFactory;
import com.mivarex.server.configuration.MivarexConfiguration;
import com.mivarex.server.configuration.ServerConfiguration;
import com.mivarex.server.configuration.components.SeedServerConfiguration;
import com.mivarex.server.network.MivarexServerNetwork;
import com.mivarex.server.seed.internal.service.CloudSeedCounter;
import com.ononedb.nextweb.OnedbNextwebEngine;
import com.ononedb.nextweb.local.OnedbLocalServer;
import com.ononedb.nextweb.services.CreateSeedService;
import com.ononedb.nextweb.services.SeedCreatedCallback;

import de.mxro.server.ComponentConfiguration;
import de.mxro.server.contexts.StatefulContextConfiguration;

import delight.async.callbacks.SimpleCallback;

import io.nextweb.engine.NextwebEngine;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nx.remote.messages.RemoteResponse;
import nx.remote.messages.seed.v02.RequestSeedMessage;
import nx.remote.utils.NxRemoteUtils;

import one.core.domain.OneClient;
import one.core.dsl.CoreDsl;
import one.core.dsl.callbacks.WhenLoaded;
import one.core.dsl.callbacks.results.WithLoadResult;

import org.junit.Before;
import org.junit.Test;

public class SeedServerTest {

    static final String MASTER = "master-secret";
    static final String NODES = "http://localhost/nodes/";
    /**
     * The seed root lies under the nodes root that the network server serves.
     */
    static final String SEED_ROOT = NODES + "seeds";

    OnedbNextwebEngine engine;
    CoreDsl dsl;
    CreateSeedServiceImpl1Configuration seedConf;
    CloudServiceDependencies deps;
    CreateSeedService service;
    /**
     * Holds the names of the methods called on the registered service, in call order; the proxy
     * made in setUp fills it.
     */
    List<String> serviceCalls = new ArrayList<String>();
    /**
     * Passed to start and stop of the service. Any failure is turned into a RuntimeException
     * thrown from onFailure.
     */
    final SimpleCallback done = new SimpleCallback() {

        public void onSuccess() {
        }

        public void onFailure(Throwable t) {
            throw new RuntimeException(t);
        }
    };

    @Before
    public void setUp() {
        engine = new OnedbNextwebEngine();
        dsl = engine.getDsl();
        engine.client().factories().register(MivarexServerNetwork.createFactory());
        engine.client().factories().register(MivarexServerSeed.createFactory());
        seedConf = new CreateSeedServiceImpl1Configuration() {

            public String getSeedRoot() {
                return SEED_ROOT;
            }

            public String getSeedRootSecret() {
                return MASTER;
            }
        };
        deps = new CloudServiceDependencies() {

            public CoreDsl getDsl() {
                return engine.getDsl();
            }

            public NextwebEngine engine() {
                return engine;
            }
        };
        // The test keeps this service so it can drive it directly. The engine receives only the
        // recording proxy, which forwards each call to this service.
        service = MivarexServerSeed.createService(seedConf, deps);
        engine.client().services().register((CreateSeedService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { CreateSeedService.class }, (proxy, method, args) -> {
                    serviceCalls.add(method.getName());
                    return method.invoke(service, args);
                }));
    }

    OnedbLocalServer start(boolean acceptAllLocalRequests) {
        final ServerConfiguration conf = MivarexConfiguration.createEmbeddedServerConfiguration(MASTER, NODES,
                "http://localhost/versions", SEED_ROOT);
        // The component list is copied so the seed component can be replaced without changing the
        // list returned by the embedded configuration.
        final List<ComponentConfiguration> components = new ArrayList<ComponentConfiguration>(conf.getComponents());
        // Index 1 holds the seed server component; index 0 holds the network server, which the
        // network tests also read.
        final SeedServerConfiguration seed = (SeedServerConfiguration) components.get(1);
        // This proxy answers acceptAllLocalRequests with the test's argument and forwards every
        // other method to the original seed configuration.
        components.set(1, (SeedServerConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { SeedServerConfiguration.class }, (proxy, method, args) -> method.getName()
                        .equals("acceptAllLocalRequests") ? acceptAllLocalRequests : method.invoke(seed, args)));
        // Keeps the stateful context of the embedded configuration but uses the edited component
        // list.
        return (OnedbLocalServer) MivarexServerFactory.start(engine, new ServerConfiguration() {

            public StatefulContextConfiguration getStatefulContextConfiguration() {
                return conf.getStatefulContextConfiguration();
            }

            public List<ComponentConfiguration> getComponents() {
                return components;
            }
        }).get();
    }

    RemoteResponse requestSeed(String type) {
        // Sends one seed request message over a new remote connection of the engine, so the
        // message passes through the same decorators as the DSL does.
        return NxRemoteUtils.send(engine.createRemoteConnection(), new RequestSeedMessage(type));
    }

    int counter() {
        // The value starts at -1 and stays -1 if the counter callback has not run before the
        // method returns.
        final int[] value = { -1 };
        new CloudSeedCounter(seedConf, dsl).getCounterValue(new CloudSeedCounter.WhenCounterValueRetrieved() {

            public void thenDo(int counterValue) {
                value[0] = counterValue;
            }

            public void onFailure(Throwable t) {
                throw new RuntimeException(t);
            }
        });
        return value[0];
    }

    // the loaded value, or the failure
    Object load(OneClient client, String uri, String secret) {
        final Object[] result = new Object[1];
        dsl.load(uri).withSecret(secret).in(client).and(new WhenLoaded() {

            public void thenDo(WithLoadResult<Object> r) {
                result[0] = r.loadedNode().getValue();
            }

            public void onFailure(Throwable t) {
                result[0] = t;
            }
        });
        return result[0];
    }

    String append(String parent, String secret, String value) {
        OneClient client = dsl.createClient();
        load(client, parent, secret);
        return dsl.append(value).to(dsl.reference(parent)).in(client).getId();
    }

    void assertOutsideFailure(String type) {
        try {
            requestSeed(type);
            fail();
        } catch (RuntimeException e) {
            assertEquals("No connection outside this engine for [SEED " + type + "]", e.getMessage());
        }
    }

    @Test
    public void theSeedRootIsTheConfiguredOne() {
        assertEquals(SEED_ROOT, start(false).getSeedRoot());
    }

    @Test
    public void seedRequestsAreAnsweredWithNewSeeds() {
        start(false);

        RemoteResponse first = requestSeed("local");
        RemoteResponse second = requestSeed(SEED_ROOT);

        // The first request names local and the second names the seed root itself, and both are
        // answered. Seed n sits under the seed root at n followed by h/sd, counting from 0.
        assertEquals(SEED_ROOT + "/0/h/sd", first.uri);
        assertEquals(SEED_ROOT + "/1/h/sd", second.uri);
        // Each seed gets its own secret.
        assertNotEquals(first.secret, second.secret);
        // After two seeds have been handed out, the stored counter reads 2.
        assertEquals(2, counter());
    }

    @Test
    public void aSeedIsWrittenWithItsOwnSecretAndReadByAnyone() {
        start(false);
        RemoteResponse first = requestSeed("local");
        RemoteResponse second = requestSeed("local");

        // Appending under a seed with that seed's own secret works and the child reads back. The
        // seed node itself, whose value is sd, can be loaded with no secret.
        String child = append(first.uri, first.secret, "mine");
        assertEquals("mine", load(dsl.createClient(), child, first.secret));
        assertEquals("sd", load(dsl.createClient(), first.uri, null));
        try {
            // The second seed's secret is refused when appending under the first seed.
            append(first.uri, second.secret, "not mine");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("Not authorized"));
        }
    }

    @Test
    public void otherSeedTypesAreLeftToTheOutsideUnlessAllLocalRequestsAreAccepted() {
        OnedbLocalServer server = start(false);
        // With acceptAllLocalRequests off, a seed type naming some other address is not answered
        // by the server and falls through to the outside connection.
        assertOutsideFailure("http://example.com/other");
        // The first server is shut down before a second one starts on the same engine.
        server.shutdown().get();

        start(true);
        // With the flag on, the same request is answered from this seed root. The count is still 0
        // because the refused request handed out no seed.
        assertEquals(SEED_ROOT + "/0/h/sd", requestSeed("http://example.com/other").uri);
    }

    @Test
    public void theCountSurvivesARestartOfTheService() {
        start(false);
        requestSeed("local");
        // A second service built from the same seed configuration and dependencies acts as the
        // restarted service.
        final CreateSeedService restarted = MivarexServerSeed.createService(seedConf, deps);
        final List<String> seeds = new ArrayList<String>();
        final SeedCreatedCallback collect = new SeedCreatedCallback() {

            public void onSuccess(String seedNodeUri, String seedNodeSecret) {
                seeds.add(seedNodeUri);
            }

            public void onFailure(Throwable t) {
                throw new RuntimeException(t);
            }
        };
        // One seed has already been handed out, so the count is 1 when the first service stops.
        // The restarted service continues from there: its two seeds are numbered 1 and 2, and the
        // counter ends at 3.
        service.stop(done);
        restarted.start(done);
        restarted.createSeed(collect);
        restarted.createSeed(collect);

        assertEquals(Arrays.asList(SEED_ROOT + "/1/h/sd", SEED_ROOT + "/2/h/sd"), seeds);
        assertEquals(3, counter());
    }

    @Test
    public void aSeedRootThatCannotBeLoadedFailsEachRequest() {
        final List<String> failures = new ArrayList<String>();
        // Collects failure messages; any success fails the test.
        final SeedCreatedCallback collect = new SeedCreatedCallback() {

            public void onSuccess(String seedNodeUri, String seedNodeSecret) {
                fail();
            }

            public void onFailure(Throwable t) {
                failures.add(t.getMessage());
            }
        };

        // no network server holds the seed root
        service.start(done);
        // Each of the two requests reports its own failure.
        service.createSeed(collect);
        service.createSeed(collect);

        assertEquals(2, failures.size());
    }

    @Test
    public void shutdownStopsTheService() {
        OnedbLocalServer server = start(false);
        // One seed is handed out so the service has issued a seed before it is stopped.
        requestSeed("local");

        // the service persists its count as it stops, which fails once the network is down
        server.shutdown().get();

        // Shutdown called stop on the registered service, and shutdown().get() still returned
        // normally.
        assertTrue(serviceCalls.contains("stop"));
        // After shutdown, a seed request for local is no longer answered and reaches the outside
        // connection.
        assertOutsideFailure("local");
    }
}
