// Stand-in for onedb's authorization API: makes tokens and random secrets.
package nx.auth;

import java.util.UUID;

import nx.auth.v01.Token;

public class NxAuth {

    public static Token newToken(String secret, Token.Authorization authorization) {
        return new Token(secret, authorization);
    }

    public static Token newAllowPublicReadToken() {
        return new Token(null, Token.Authorization.READONLY);
    }

    public static String newRandomToken() {
        return UUID.randomUUID().toString();
    }
}
