/*
 * Starts an embedded server on a local engine, requests two seeds over remote connections, appends
 * a value under the first seed and reads it back from a new client. It then tries to append under
 * the first seed's URI using the second seed's secret and prints any RuntimeException raised. The
 * master secret and nodes root are created once and shared by the seed service and the server
 * configuration, so both use the same seed root. The load helper turns each callback-based load
 * into a returned node.
 */
package com.mivarex.example;

import cloud.services.CloudServiceDependencies;
import cloud.services.configuration.CreateSeedServiceImpl1Configuration;

import com.mivarex.server.MivarexServerFactory;
import com.mivarex.server.configuration.MivarexConfiguration;
import com.mivarex.server.network.MivarexServerNetwork;
import com.mivarex.server.seed.MivarexServerSeed;
import com.ononedb.nextweb.OnedbNextwebEngine;
import com.ononedb.nextweb.local.OnedbLocalServer;

import io.nextweb.engine.NextwebEngine;

import nx.auth.NxAuth;
import nx.remote.messages.RemoteResponse;
import nx.remote.messages.seed.v02.RequestSeedMessage;
import nx.remote.utils.NxRemoteUtils;

import one.core.domain.OneClient;
import one.core.dsl.CoreDsl;
import one.core.dsl.callbacks.WhenLoaded;
import one.core.dsl.callbacks.results.WithLoadResult;
import one.core.nodes.OneValue;

/**
 * Does the part of the engine that hosts the server: registers the server's factories and service, starts
 * it, asks it for two seeds, writes to one, and shuts it down.
 */
public class MivarexExample {

    public static void main(final String[] args) {
        // Serves as both the seed root secret for the seed service and the master secret of the
        // server configuration.
        final String masterSecret = NxAuth.newRandomToken();
        final String nodesRoot = "http://localhost/nodes/";
        final OnedbNextwebEngine engine = new OnedbNextwebEngine();
        final CoreDsl dsl = engine.getDsl();

        // Factories and the seed service are registered on the engine's client before start is
        // called, so they are in place when the server starts.
        engine.client().factories().register(MivarexServerNetwork.createFactory());
        engine.client().factories().register(MivarexServerSeed.createFactory());
        engine.client().factories().register(MivarexServerFactory.createShutdownOperationComponentFactory());
        engine.client().services().register(MivarexServerSeed.createService(new CreateSeedServiceImpl1Configuration() {

            public String getSeedRoot() {
                return nodesRoot + "seed/seed";
            }

            public String getSeedRootSecret() {
                return masterSecret;
            }
        }, new CloudServiceDependencies() {

            public CoreDsl getDsl() {
                return dsl;
            }

            public NextwebEngine engine() {
                return engine;
            }
        }));

        // The seed root here is built the same way as getSeedRoot above, nodesRoot + "seed/seed".
        final OnedbLocalServer server = (OnedbLocalServer) MivarexServerFactory.start(engine,
                MivarexConfiguration.createEmbeddedServerConfiguration(masterSecret, nodesRoot,
                        "http://localhost/versions/", nodesRoot + "seed/seed")).get();
        System.out.println("Seed root: " + server.getSeedRoot());

        // Each request uses its own remote connection; a response carries the seed's uri and
        // secret, used below.
        final RemoteResponse first = NxRemoteUtils.send(engine.createRemoteConnection(), new RequestSeedMessage("local"));
        final RemoteResponse second = NxRemoteUtils.send(engine.createRemoteConnection(), new RequestSeedMessage("local"));
        System.out.println("First seed: " + first.uri);
        System.out.println("Second seed: " + second.uri);

        final OneClient owner = dsl.createClient();
        final OneValue<Object> seed = load(dsl, owner, first.uri, first.secret);
        final OneValue<String> written = dsl.append("Hello from the first seed").to(seed).in(owner);
        // Reads the appended value back with a fresh client and the first seed's secret.
        System.out.println("Loaded back from " + written.getId() + ": "
                + load(dsl, dsl.createClient(), written.getId(), first.secret).getValue());

        final OneClient intruder = dsl.createClient();
        try {
            // Pairs the first seed's URI with the second seed's secret; the catch prints the
            // message of any RuntimeException thrown by the load or the append.
            dsl.append("Written with the second seed's secret").to(load(dsl, intruder, first.uri, second.secret))
                    .in(intruder);
        } catch (final RuntimeException e) {
            System.out.println("Refused: " + e.getMessage());
        }

        server.shutdown().get();
        System.out.println("Server shut down.");
    }

    private static OneValue<Object> load(final CoreDsl dsl, final OneClient client, final String uri,
            final String secret) {
        // A one-element array lets the anonymous callback store the node, since locals captured by
        // an inner class must be effectively final.
        final Object[] loaded = new Object[1];
        dsl.load(uri).withSecret(secret).in(client).and(new WhenLoaded() {

            @Override
            public void thenDo(final WithLoadResult<Object> result) {
                loaded[0] = result.loadedNode();
            }
        });
        @SuppressWarnings("unchecked")
        final OneValue<Object> node = (OneValue<Object>) loaded[0];
        return node;
    }
}
