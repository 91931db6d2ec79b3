// Stand-in for onedb's remote connection that can be stopped.
package nx.remote;

import de.mxro.service.callbacks.ShutdownCallback;

public interface StoppableRemoteConnection extends RemoteConnection {

    void stop(ShutdownCallback callback);
}
