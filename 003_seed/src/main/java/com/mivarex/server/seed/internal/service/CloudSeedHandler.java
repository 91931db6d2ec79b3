/*
 * Creates seeds one at a time for CreateSeedService and keeps the running seed counter in memory
 * between requests. handle routes each request through runSafely, which runs it at once if idle or
 * queues it; finalizeWork starts the next queued request when one completes. The counter starts at
 * -1 and is loaded through CloudSeedCounter on the first request. It is then passed to a new
 * CreateSeedProcess for each seed and replaced by that process's count after success. stop and
 * persistCounterValue write the counter back only once it has been loaded.
 */
package com.mivarex.server.seed.internal.service;

import cloud.services.CloudServiceDependencies;
import cloud.services.configuration.CreateSeedServiceImpl1Configuration;

import delight.async.callbacks.SimpleCallback;
import de.mxro.concurrency.Concurrency;
import de.mxro.concurrency.configuration.ConcurrencyConfigurations;
import de.mxro.concurrency.wrappers.SimpleAtomicBoolean;
import delight.factories.Factories;

import java.util.List;

import nx.remote.grammars.SeedCallback;

import one.core.domain.OneClient;
import one.core.dsl.CoreDsl;
import one.core.dsl.callbacks.WhenShutdown;

public class CloudSeedHandler implements SeedHandler {

	private static final boolean ENABLE_LOG = false;

	private final CloudSeedCounter counterWorker;
	/**
	 * Holds -1 until it is loaded from storage; it is volatile because asynchronous callbacks
	 * write it.
	 */
	private volatile int counter;

	private final CreateSeedServiceImpl1Configuration conf;
	private final CloudServiceDependencies deps;

	private final List<Runnable> deferredTasks;
	private final SimpleAtomicBoolean isRunning;

	@Override
	public void persistCounterValue(final SimpleCallback callback) {

		if (counter == -1) {
			callback.onSuccess();
			return;
		}

		performPersistCounterValue(callback);
	}

	@Override
	public void handle(final SeedCallback callback) {

		runSafely(new Runnable() {

			@Override
			public void run() {

				// Wrapping the caller's callback makes every finish, success or failure, release
				// the busy flag and start the next queued request before the caller is told.
				final SeedCallback seedCallback = new SeedCallback() {

					@Override
					public void onSuccess(final String seedNodeUri, final String seedNodeSecret) {
						finalizeWork();
						callback.onSuccess(seedNodeUri, seedNodeSecret);
					}

					@Override
					public void onFailure(final Throwable t) {

						finalizeWork();
						callback.onFailure(t);
					}
				};

				// -1 means the counter has not been loaded yet
				if (counter == -1) {

					counterWorker.getCounterValue(new CloudSeedCounter.WhenCounterValueRetrieved() {

						@Override
						public void thenDo(final int counterValue) {
							counter = counterValue;
							performSeed(seedCallback);
						}

						@Override
						public void onFailure(final Throwable t) {
							// This failure path bypasses seedCallback, so it must release the busy
							// flag itself or all later requests would stay queued.
							finalizeWork();
							callback.onFailure(t);
						}

					});
					return;
				}

				performSeed(seedCallback);
			}

		});

	}

	private final void deferWork(final Runnable task) {
		deferredTasks.add(task);
	}

	private final void runSafely(final Runnable task) {

		// The flag is tested and set under one lock so two concurrent requests cannot both start;
		// the task's synchronous part also runs while that lock is held.
		synchronized (isRunning) {
			if (isRunning.get()) {
				deferWork(task);
				return;
			}

			isRunning.set(true);
			task.run();
		}
	}

	private final void finalizeWork() {

		synchronized (isRunning) {
			isRunning.set(false);
			if (deferredTasks.size() > 0) {

				// Queued requests run oldest first. For example, with B and C queued while A runs,
				// A's completion starts B, and C waits for B.
				final Runnable task = deferredTasks.get(0);
				deferredTasks.remove(0);

				isRunning.set(true);
				task.run();
			}
		}
	}

	private void performSeed(final SeedCallback callback) {

		final CoreDsl dsl = deps.getDsl();
		final OneClient client = dsl.createClient();

		final CreateSeedProcess seedProcess = new CreateSeedProcess(client, counter, conf);

		seedProcess.createSeed(new SeedCallback() {

			@Override
			public void onSuccess(final String seedNodeUri, final String seedNodeSecret) {

				dsl.shutdown(client).and(new WhenShutdown() {

					@Override
					public void thenDo() {

						// The counter takes the process's advanced count only after a successful
						// seed and shutdown; after a failure it keeps its old value, so the next
						// request starts from the same count.
						counter = seedProcess.getCurrentCount();

						callback.onSuccess(seedNodeUri, seedNodeSecret);

					}

					@Override
					public void onFailure(final Throwable t) {

						callback.onFailure(t);

					}
				});

			}

			@Override
			public void onFailure(final Throwable t) {

				dsl.shutdown(client).and(new WhenShutdown() {

					@Override
					public void thenDo() {
						callback.onFailure(t);
					}

					@Override
					public void onFailure(final Throwable t) {
						callback.onFailure(t);
					}
				});

			}
		});
	}

	@Override
	public void stop(final SimpleCallback callback) {

		if (counter == -1) {
			callback.onSuccess();
			return;
		}

		persistCounterValue(new SimpleCallback() {

			@Override
			public void onSuccess() {
				callback.onSuccess();
			}

			@Override
			public void onFailure(final Throwable t) {
				callback.onFailure(t);
			}
		});
	}

	private void performPersistCounterValue(final SimpleCallback callback) {
		counterWorker.setCounterValue(counter, new SimpleCallback() {

			@Override
			public void onSuccess() {
				callback.onSuccess();

			}

			@Override
			public void onFailure(final Throwable t) {
				callback.onFailure(t);
			}
		});

	}

	public CloudSeedHandler(final CreateSeedServiceImpl1Configuration conf,
			final CloudServiceDependencies dependencies) {

		this.conf = conf;
		this.counterWorker = new CloudSeedCounter(conf, dependencies.getDsl());
		final Concurrency concurrency = dependencies
				.engine()
				.client()
				.factories()
				.create(ConcurrencyConfigurations.any(),
						Factories.noDependencies());

		// The flag and the queue come from the engine's concurrency factory; the list is its
		// thread-safe variant.
		this.counter = -1;
		this.isRunning = concurrency.newAtomicBoolean(false);
		this.deferredTasks = concurrency.newCollection().newThreadSafeList(Runnable.class);

		this.deps = dependencies;
	}

}
