// Stand-in for onedb's provider of new seeds.
package nx.server.seed;

import nx.remote.grammars.SeedCallback;

public interface SeedProvider {

    void handle(SeedCallback callback);
}
