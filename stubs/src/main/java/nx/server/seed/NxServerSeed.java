// Stand-in for onedb's seed server: answers a seed request with a new seed from the provider, other messages through the fallback.
package nx.server.seed;

import de.mxro.concurrency.Concurrency;

import java.util.Collections;

import nx.remote.StoppableRemoteConnection;
import nx.remote.grammars.SeedCallback;
import nx.remote.messages.RemoteResponse;
import nx.remote.utils.NxRemoteUtils;
import nx.server.NxServer;

public class NxServerSeed {

    public static StoppableRemoteConnection newSeedHandlingConnection(Concurrency concurrency, SeedProvider provider,
            StoppableRemoteConnection fallback) {
        return NxServer.forkConnection(fallback, (messages, callback) -> provider.handle(new SeedCallback() {

            @Override
            public void onSuccess(String seedNodeUri, String seedNodeSecret) {
                callback.onSuccess(Collections.singletonList(new RemoteResponse(seedNodeUri, null, null, seedNodeSecret)));
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        }), NxRemoteUtils::isSeedMessage);
    }
}
