// Stand-in for onedb's callback of a closed persistence connection.
package nx.persistence.connection;

public interface WhenClosed {

    void thenDo();

    void onFailure(Throwable t);
}
