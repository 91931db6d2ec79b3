/*
 * Creates one seed node structure below the configured seed root and picks its place from an
 * incrementing count. createSeed runs a new Instance, which loads the seed root and advances
 * currentCount. It turns the previous count into a parent path and element name through OnePath,
 * loads that parent and appends the seed nodes to it. If appending throws, the whole sequence
 * reruns from the seed root up to MAX_RETRIES times. Callers read getCurrentCount after completion
 * to learn the count to use next.
 */
package com.mivarex.server.seed.internal.service;

import cloud.services.configuration.CreateSeedServiceImpl1Configuration;

import nx.auth.NxAuth;
import nx.remote.grammars.SeedCallback;

import one.common.extend.OnePath;
import one.core.domain.OneClient;
import one.core.dsl.CoreDsl;
import one.core.dsl.callbacks.WhenLoaded;
import one.core.dsl.callbacks.results.WithLoadResult;
import one.core.nodes.OneTypedReference;
import one.core.nodes.OneValue;

public class CreateSeedProcess {

	private static final boolean ENABLE_LOG = false;

	private final CreateSeedServiceImpl1Configuration conf;
	private final OneClient client;

	/**
	 * Volatile because it is advanced inside asynchronous load callbacks and read afterwards by
	 * the creator.
	 */
	private volatile int currentCount;

	public CreateSeedServiceImpl1Configuration getConf() {
		return conf;
	}

	public OneClient getClient() {
		return client;
	}

	public int getCurrentCount() {
		return currentCount;
	}

	public void createSeed(final SeedCallback callback) {

		new Instance(callback).run();

	}

	public class Instance {

		SeedCallback callback;
		CoreDsl dsl;

		final public int MAX_RETRIES = 25;

		public void run() {
			this.dsl = client.one();
			loadSeedRoot(MAX_RETRIES);

		}

		private void loadSeedRoot(final int retriesLeft) {
			final OneTypedReference<?> fromRoot = dsl.reference(conf.getSeedRoot());

			dsl.load(fromRoot).withSecret(conf.getSeedRootSecret()).in(client)
					.and(new WhenLoaded() {

						@Override
						public void thenDo(final WithLoadResult<Object> r) {

							// The path is derived from the count before it advances. For example,
							// starting at 10, the first try uses 10 and leaves 11, a retry then
							// uses 11 and leaves 16, and the next uses 16 and leaves 21.
							final int previousCount = currentCount;

							// retries skip further ahead to avoid clashing with existing nodes
							if (retriesLeft == MAX_RETRIES) {
								currentCount = currentCount + 1;
							} else {
								currentCount = currentCount + 5;
							}

							OnePath.getHierarchicalPathFromIncrementalNumber(previousCount,
									r.loadedNode().getId(),
									new OnePath.WhenHierarchicalPathDetermined() {

										@Override
										public void thenDo(final String parentPath,
												final String newElementName) {

											dsl.load(dsl.reference(parentPath))
													.withSecret(conf.getSeedRootSecret())
													.in(client)
													.and(new WhenLoaded() {

														@Override
														public void thenDo(
																final WithLoadResult<Object> r) {

															createSeed(r.loadedNode(),
																	newElementName, retriesLeft);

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
						public void onFailure(final Throwable t) {

							callback.onFailure(t);

						}
					});
		}

		private void createSeed(final OneTypedReference<Object> appendNode,
				final String newElement, final int retriesLeft) {

			// A fresh random token becomes the read-write secret returned with the seed.
			final String seedSecret = NxAuth.newRandomToken();

			OneValue<String> seedRoot = null;

			try {

				// Builds newElement, then h below it holding a public read token, a read-write
				// token with the secret, and sd; the sd node's id is the seed URI returned to the
				// caller.
				final OneValue<String> seedAnchor = dsl.append(newElement).to(appendNode)
						.atAddress("./" + newElement).in(client);

				final OneValue<String> seedHolder = dsl.append("h").to(seedAnchor)
						.atAddress("./h").in(client);

				dsl.append(dsl.newNode().asPublicReadToken()).to(seedHolder).in(client);
				dsl.append(dsl.newNode(seedSecret).asReadWriteToken()).to(seedHolder).in(client);

				seedRoot = dsl.append("sd").to(seedHolder).atAddress("./sd").in(client);
			} catch (final Throwable t) {
				// An exception from any append retries from the seed root with one fewer attempt
				// left; once none are left, the error goes to the caller.
				if (retriesLeft > 0) {
					System.out.println("Retry");
					loadSeedRoot(retriesLeft - 1);
					return;
				} else {
					callback.onFailure(t);
					return;
				}
			}

			if (seedRoot == null) {
				callback.onFailure(new Exception("Seed root not defined."));
				return;
			}

			callback.onSuccess(seedRoot.getId(), seedSecret);
		}

		public Instance(final SeedCallback callback) {
			super();
			this.callback = callback;
		}

	}

	public CreateSeedProcess(final OneClient client, final int currentCount,
			final CreateSeedServiceImpl1Configuration conf) {
		super();
		this.client = client;
		this.currentCount = currentCount;
		this.conf = conf;
	}

}
