// Stand-in for onedb's quota policy: reports the address of each network message to the quota reporter, then passes it on.
package nx.server.quotapolicy;

import static nx.remote.NxRemote.withStop;

import cloud.services.definitions.CloudQuotaForwardReporterService;

import nx.remote.StoppableRemoteConnection;
import nx.remote.messages.RemoteMessage;
import nx.remote.utils.NxRemoteUtils;

public class NxServerQuotaPolicy {

    public static StoppableRemoteConnection newQuoataUpdater(CloudQuotaForwardReporterService reporter,
            StoppableRemoteConnection connection) {
        return withStop((messages, callback) -> {
            for (RemoteMessage message : messages) {
                if (NxRemoteUtils.isNetworkMessage(message)) {
                    reporter.report(NxRemoteUtils.asNetworkMessage(message).getNode().getURI());
                }
            }
            connection.call(messages, callback);
        }, connection::stop);
    }
}
