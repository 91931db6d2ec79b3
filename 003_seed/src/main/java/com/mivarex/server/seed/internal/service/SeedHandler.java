/*
 * Contract for a seed backend: handle yields a URI and secret, and persistCounterValue saves
 * state.
 */
package com.mivarex.server.seed.internal.service;

import delight.async.callbacks.SimpleCallback;

import nx.remote.grammars.SeedCallback;

public interface SeedHandler {

    void handle(SeedCallback callback);

    void stop(SimpleCallback callback);

    void persistCounterValue(SimpleCallback callback);

}
