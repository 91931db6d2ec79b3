// Stand-in for onedb's service that creates new seeds.
package com.ononedb.nextweb.services;

import de.mxro.service.Service;

public interface CreateSeedService extends Service {

    void createSeed(SeedCreatedCallback callback);
}
