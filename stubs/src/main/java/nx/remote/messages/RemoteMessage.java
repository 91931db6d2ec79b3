// Stand-in for onedb's marker for a message sent over a remote connection.
package nx.remote.messages;

public interface RemoteMessage {
}
