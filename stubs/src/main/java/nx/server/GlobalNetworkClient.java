// Stand-in for onedb's client of the whole network: reads the tokens appended to a node through a DSL.
package nx.server;

import java.util.ArrayList;
import java.util.List;

import nx.auth.v01.Token;

import one.core.domain.OneClient;
import one.core.dsl.CoreDsl;

public class GlobalNetworkClient {

    private final CoreDsl dsl;
    private final OneClient client;

    public GlobalNetworkClient(CoreDsl dsl) {
        this.dsl = dsl;
        this.client = dsl.createClient();
    }

    public List<Token> getTokens(String uri) {
        List<Token> tokens = new ArrayList<Token>();
        try {
            for (String child : dsl.get(uri, client).children) {
                Object value = dsl.get(child, client).value;
                if (value instanceof Token) {
                    tokens.add((Token) value);
                }
            }
        } catch (RuntimeException notDefined) {
            // a node that is not defined has no tokens
        }
        return tokens;
    }
}
