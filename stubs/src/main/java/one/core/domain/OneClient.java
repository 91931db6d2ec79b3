// Stand-in for onedb's client: its DSL, and the secret each node was loaded with, which it writes below that node with.
package one.core.domain;

import java.util.HashMap;
import java.util.Map;

import one.core.dsl.CoreDsl;

public class OneClient {

    private final CoreDsl dsl;
    private final Map<String, String> secrets = new HashMap<String, String>();

    public OneClient(CoreDsl dsl) {
        this.dsl = dsl;
    }

    public CoreDsl one() {
        return dsl;
    }

    public void remember(String uri, String secret) {
        if (secret != null) {
            secrets.put(uri, secret);
        }
    }

    // the secret of the nearest node on the path (the node itself, then its parents) that was loaded with one
    public String secretFor(String uri) {
        for (String path = uri; path.contains("/"); path = path.substring(0, path.lastIndexOf('/'))) {
            if (secrets.containsKey(path)) {
                return secrets.get(path);
            }
        }
        return null;
    }
}
