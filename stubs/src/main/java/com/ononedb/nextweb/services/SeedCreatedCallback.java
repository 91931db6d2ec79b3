// Stand-in for onedb's callback of a created seed: its address and secret.
package com.ononedb.nextweb.services;

public interface SeedCreatedCallback {

    void onSuccess(String seedNodeUri, String seedNodeSecret);

    void onFailure(Throwable t);
}
