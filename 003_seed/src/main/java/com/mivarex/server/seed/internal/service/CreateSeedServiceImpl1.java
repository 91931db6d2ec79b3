/*
 * Serves seed creation requests by delegating to a CloudSeedHandler that is built from the
 * configuration and dependencies. start must run first: it creates that handler and, on a
 * concurrency obtained from the engine's factories, an operation counter and a shutdown helper.
 * createSeed raises the counter for each request and reports the seed only after the handler has
 * persisted its counter value. stop goes through the shutdown helper, which shares that counter,
 * and then stops and clears the handler.
 */
package com.mivarex.server.seed.internal.service;

import cloud.services.CloudServiceDependencies;
import cloud.services.configuration.CreateSeedServiceImpl1Configuration;

import com.ononedb.nextweb.services.CreateSeedService;
import com.ononedb.nextweb.services.SeedCreatedCallback;

import delight.async.callbacks.SimpleCallback;
import de.mxro.concurrency.Concurrency;
import de.mxro.concurrency.configuration.ConcurrencyConfigurations;
import de.mxro.service.Services;
import de.mxro.service.utils.OperationCounter;
import de.mxro.service.utils.ShutdownHelper;

import nx.remote.grammars.SeedCallback;

public class CreateSeedServiceImpl1 implements CreateSeedService {

    private final CreateSeedServiceImpl1Configuration conf;

    private final CloudServiceDependencies dependencies;

    private ShutdownHelper shutdownHelper;

    private OperationCounter operationCounter;

    @Override
    public void createSeed(final SeedCreatedCallback callback) {
        // Each of the three outcomes below lowers the counter exactly once, so the count of open
        // requests stays balanced.
        operationCounter.increase();

        cloudSeedHandler.handle(new SeedCallback() {

            @Override
            public void onSuccess(final String seedNodeUri, final String seedNodeSecret) {
                // do not report success to user before state has been persisted
                cloudSeedHandler.persistCounterValue(new SimpleCallback() {

                    @Override
                    public void onSuccess() {

                        operationCounter.decrease();
                        callback.onSuccess(seedNodeUri, seedNodeSecret);
                    }

                    @Override
                    public void onFailure(final Throwable t) {
                        // Here the seed already exists but its state was not saved, so the caller
                        // only receives the failure.
                        operationCounter.decrease();
                        callback.onFailure(t);
                    }

                });

            }

            @Override
            public void onFailure(final Throwable t) {
                operationCounter.decrease();
                callback.onFailure(t);
            }

        });

    }

    public boolean supports(final Class<?> interfaceType) {
        // Uses exact class equality, so a subinterface of CreateSeedService is not reported as
        // supported.
        return interfaceType.equals(CreateSeedService.class);
    }

    public void stop(final SimpleCallback callback) {

        shutdownHelper.shutdown(new SimpleCallback() {

            @Override
            public void onFailure(final Throwable t) {
                callback.onFailure(t);
            }

            @Override
            public void onSuccess() {
                // The caller's callback is passed straight to the handler, so the handler's own
                // stop result completes this stop.
                cloudSeedHandler.stop(callback);
                cloudSeedHandler = null;
            }

        });

    }

    public void start(final SimpleCallback callback) {

        // Builds a fresh handler on each start, which replaces the reference that stop clears.
        cloudSeedHandler = new CloudSeedHandler(conf, dependencies);

        final Concurrency concurrency = dependencies.engine().client().factories()
                .create(ConcurrencyConfigurations.any(), null);
        this.operationCounter = Services.createOperationCounter(concurrency);
        this.shutdownHelper = Services.createShutdownHelper(operationCounter, concurrency);

        callback.onSuccess();

    }

    /**
     * Package-visible; it is null until start runs and again after stop succeeds.
     */
    CloudSeedHandler cloudSeedHandler;

    public CreateSeedServiceImpl1(final CreateSeedServiceImpl1Configuration conf,
            final CloudServiceDependencies dependencies) {
        this.conf = conf;
        this.dependencies = dependencies;
    }

}
