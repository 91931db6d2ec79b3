// Stand-in for onedb's request for a new seed of a type.
package nx.remote.messages.seed.v02;

import nx.remote.messages.RemoteMessage;

public class RequestSeedMessage implements RemoteMessage {

    private final String seedType;

    public RequestSeedMessage(String seedType) {
        this.seedType = seedType;
    }

    public String getSeedType() {
        return seedType;
    }

    @Override
    public String toString() {
        return "SEED " + seedType;
    }
}
