/*
 * Tests the network server component. network() takes the first component of the embedded
 * configuration that MivarexConfiguration builds, and start() runs it as the only component on a
 * fresh engine through MivarexServerFactory. The tests then read and append nodes through the
 * engine's DSL, whose messages pass through the connection decorators the server adds. A message
 * that no decorator answers reaches the engine's outside connection and fails with a "No
 * connection outside this engine" message. load() and append() wrap the DSL's callbacks so that
 * each test can assert on either a returned value or a Throwable.
 */
package com.mivarex.server.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cloud.services.definitions.CloudQuotaForwardReporterService;

import com.mivarex.server.MivarexServerFactory;
import com.mivarex.server.configuration.MivarexConfiguration;
import com.mivarex.server.configuration.ServerConfiguration;
import com.mivarex.server.configuration.components.NetworkServerConfiguration;
import com.ononedb.nextweb.OnedbNextwebEngine;

import de.mxro.server.ComponentConfiguration;
import de.mxro.server.contexts.StatefulContextConfiguration;

import delight.async.callbacks.SimpleCallback;

import io.nextweb.common.LocalServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import one.core.domain.OneClient;
import one.core.dsl.CoreDsl;
import one.core.dsl.callbacks.WhenLoaded;
import one.core.dsl.callbacks.results.WithLoadResult;

import org.junit.Before;
import org.junit.Test;

public class NetworkServerTest {

    static final String MASTER = "master-secret";
    static final String NODES = "http://localhost/nodes/";
    /**
     * The seed root lies under the nodes root, so the network server is expected to serve it.
     */
    static final String SEED_ROOT = NODES + "seed/seed";

    OnedbNextwebEngine engine;
    CoreDsl dsl;

    @Before
    public void setUp() {
        engine = new OnedbNextwebEngine();
        // Registers the factory that creates the network server component from its configuration.
        engine.client().factories().register(MivarexServerNetwork.createFactory());
        dsl = engine.getDsl();
    }

    /**
     * Returns component 0 of the embedded server configuration, which is the network server,
     * pointed at the given nodes root and seed root.
     */
    static NetworkServerConfiguration network(String nodesRoot, String seedRoot) {
        return (NetworkServerConfiguration) MivarexConfiguration
                .createEmbeddedServerConfiguration(MASTER, nodesRoot, "http://localhost/versions", seedRoot)
                .getComponents().get(0);
    }

    /**
     * Starts a server whose only component is the one given; get() hands back the started
     * LocalServer.
     */
    LocalServer start(ComponentConfiguration network) {
        return MivarexServerFactory.start(engine, MivarexConfiguration.addComponent(new ServerConfiguration() {

            public StatefulContextConfiguration getStatefulContextConfiguration() {
                return null;
            }

            public List<ComponentConfiguration> getComponents() {
                return new ArrayList<ComponentConfiguration>();
            }
        }, network)).get();
    }

    // the loaded value, or the failure
    Object load(String uri, String secret) {
        return load(dsl.createClient(), uri, secret);
    }

    /**
     * The result is read as soon as and() returns, so this relies on the callback having already
     * run. If it has not run, null is returned.
     */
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

    /**
     * Loads the parent with the secret into a new client, then appends value under the parent in
     * that same client and returns the new node's id. The test below expects a RuntimeException
     * when the secret is refused.
     */
    String append(String parent, String secret, String value) {
        OneClient client = dsl.createClient();
        load(client, parent, secret);
        return dsl.append(value).to(dsl.reference(parent)).in(client).getId();
    }

    /**
     * Passes only for a Throwable whose message contains expected. Otherwise the result's text
     * becomes the assertion message.
     */
    static void assertFailure(String expected, Object result) {
        assertTrue(String.valueOf(result), result instanceof Throwable && ((Throwable) result).getMessage().contains(expected));
    }

    @Test
    public void theBlueprintIsAssertedAtTheSeedRoot() {
        start(network(NODES, SEED_ROOT));

        // The seed root holds the value seed and can be read both with the master secret and with
        // no secret at all.
        assertEquals("seed", load(SEED_ROOT, MASTER));
        assertEquals("seed", load(SEED_ROOT, null));
    }

    @Test
    public void appendsNeedTheSecretAndAreStored() {
        start(network(NODES, SEED_ROOT));

        String child = append(SEED_ROOT, MASTER, "stored");
        for (int i = 0; i < 60; i++) {
            load(SEED_ROOT, null);
        }
        // The child appended with the master secret reads back its stored value.
        assertEquals("stored", load(child, MASTER));

        try {
            append(SEED_ROOT, "wrong-secret", "refused");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("Not authorized"));
        }
        // the seed root's children: its two tokens, then the stored child
        assertFailure("Node not defined", load(SEED_ROOT + "/i3", MASTER));
    }

    @Test
    public void onlyAddressesUnderTheNodesRootAreServed() {
        LocalServer server = start(network(NODES, SEED_ROOT));

        // An address outside the nodes root is matched by no decorator, so it fails at the outside
        // connection.
        assertFailure("No connection outside this engine for [GET http://localhost/other]", load("http://localhost/other", MASTER));

        server.shutdown().get();
        // After shutdown the seed root fails in the same way, so the stopped server no longer
        // answers requests.
        assertFailure("No connection outside this engine for [GET " + SEED_ROOT + "]", load(SEED_ROOT, MASTER));
    }

    @Test
    public void masterSecretOnlyQuotasAndBaseAdminNodes() {
        // Both of these are written by the quota reporter service registered below.
        final List<String> reported = new ArrayList<String>();
        final boolean[] running = new boolean[1];
        // A quota reporter that records each address it is given and tracks whether it has been
        // started.
        engine.client().services().register(new CloudQuotaForwardReporterService() {

            public void report(String uri) {
                reported.add(uri);
            }

            public void start(SimpleCallback callback) {
                running[0] = true;
                callback.onSuccess();
            }

            public void stop(SimpleCallback callback) {
                running[0] = false;
                callback.onSuccess();
            }

            public boolean supports(Class<?> type) {
                return type == CloudQuotaForwardReporterService.class;
            }
        });
        // The nodes root has an explicit port. The last load reads that root followed by a slash.
        final String nodesRoot = "http://localhost:8080";
        final NetworkServerConfiguration original = network(nodesRoot, nodesRoot + "/seed");
        // The proxy answers true for these three flags and forwards every other method to the
        // original configuration.
        final List<String> flags = Arrays.asList("onlyAcceptsMasterSecret", "reportQuotas", "putBaseAdminNodes");
        LocalServer server = start((NetworkServerConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { NetworkServerConfiguration.class },
                (proxy, method, args) -> flags.contains(method.getName()) ? true : method.invoke(original, args)));
        // With reportQuotas on, starting the server starts the registered reporter service.
        assertTrue(running[0]);

        // With onlyAcceptsMasterSecret on, a read with no secret is refused, which was allowed in
        // the first test.
        assertFailure("Not authorized", load(nodesRoot + "/seed", null));
        assertEquals("seed", load(nodesRoot + "/seed", MASTER));
        // Two reports of the seed address are expected, one for each of the two loads above.
        assertEquals(Arrays.asList(nodesRoot + "/seed", nodesRoot + "/seed"), reported);
        assertFalse(load(nodesRoot + "/", MASTER) instanceof Throwable);

        server.shutdown().get();
        // Shutdown stops the reporter service again.
        assertFalse(running[0]);
    }
}
