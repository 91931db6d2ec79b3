// Stand-in for onedb's access token: a secret and what it allows; a public-read token has no secret.
package nx.auth.v01;

public class Token {

    public enum Authorization {
        READWRITE, READONLY, WRITEONLY
    }

    public final String secret;
    public final Authorization authorization;

    public Token(String secret, Authorization authorization) {
        this.secret = secret;
        this.authorization = authorization;
    }
}
