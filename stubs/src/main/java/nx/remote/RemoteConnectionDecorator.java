// Stand-in for onedb's decorator of the engine's connection.
package nx.remote;

public interface RemoteConnectionDecorator {

    StoppableRemoteConnection decorate(StoppableRemoteConnection connection);
}
