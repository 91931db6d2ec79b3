// Stand-in for onedb's callback of a new seed: its address and secret.
package nx.remote.grammars;

public interface SeedCallback {

    void onSuccess(String seedNodeUri, String seedNodeSecret);

    void onFailure(Throwable t);
}
