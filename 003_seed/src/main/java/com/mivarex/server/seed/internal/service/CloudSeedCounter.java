/*
 * Reads and writes an integer counter kept as a typed property of the seed root node. Each call
 * creates its own client, loads the seed root with its secret, and reads or sets the counter
 * property. It shuts that client down before calling back, both on success and on every failure
 * path. getCounterValue creates the property with value 0 when none exists yet, so a fresh seed
 * root reports 0.
 */
package com.mivarex.server.seed.internal.service;

import cloud.services.configuration.CreateSeedServiceImpl1Configuration;

import delight.async.callbacks.SimpleCallback;

import one.common.properties.OneProps;
import one.common.properties.callbacks.WhenPropertyAppended;
import one.common.properties.callbacks.WhenPropertySet;
import one.core.domain.OneClient;
import one.core.dsl.CoreDsl;
import one.core.dsl.callbacks.WhenLoaded;
import one.core.dsl.callbacks.WhenShutdown;
import one.core.dsl.callbacks.results.WithLoadResult;
import one.core.nodes.OneTypedReference;
import one.core.nodes.OneValue;

public class CloudSeedCounter {

	private static final boolean ENABLE_LOG = false;

	private final CreateSeedServiceImpl1Configuration conf;
	private final CoreDsl dsl;

	/**
	 * Result path: load the root, look up the counter property as an Integer, dereference it, shut
	 * down, then report the value that was read before the shutdown.
	 */
	public final void getCounterValue(final WhenCounterValueRetrieved callback) {

		final OneClient client = dsl.createClient();

		dsl.load(conf.getSeedRoot()).withSecret(conf.getSeedRootSecret()).in(client).and(new WhenLoaded() {

			@Override
			public void thenDo(final WithLoadResult<Object> r) {

				OneProps.getDsl(client)
						.selectFrom(r.loadedNode())
						.oneProperty(
								dsl.reference("https://u1.linnk.it/6wbnoq/Types/aCounter")).withPropertyValueType(Integer.class)
						.in(client).and(new OneProps.When.PropertyRetrieved<Integer>() {

							@Override
							public void thenDo(final OneTypedReference<OneValue<Integer>> property,
									final OneClient oneClient) {

								final OneValue<Integer> value = dsl.dereference(property).in(
										client);

								// The value is dereferenced before shutdown, so it is read while
								// the client is still open; the callback fires only once shutdown
								// completes.
								dsl.shutdown(client).and(new WhenShutdown() {

									@Override
									public void thenDo() {

										callback.thenDo(value.getValue());

									}

									@Override
									public void onFailure(final Throwable t) {
										callback.onFailure(t);

									}
								});

							}

							@Override
							public void onUndefined(final OneClient oneClient) {

								// no counter stored yet, start at zero
								final int initValue = 0;

								// On success the caller receives initValue, 0, once the client is
								// shut down; an append failure also shuts down before it is
								// reported.
								OneProps.getDsl(client)
										.appendPropertySafe(initValue)
										.toNode(r.loadedNode())
										.withType(
												dsl.reference("https://u1.linnk.it/6wbnoq/Types/aCounter"))
										.in(client)
										.and(new WhenPropertyAppended<Integer>() {

											@Override
											public void thenDo(
													final OneTypedReference<OneValue<Integer>> valueNode,
													final OneClient oneClient) {

												dsl.shutdown(oneClient).and(new WhenShutdown() {

													@Override
													public void thenDo() {

														callback.thenDo(initValue);

													}

													@Override
													public void onFailure(final Throwable t) {
														callback.onFailure(t);
													}

												});

											}

											@Override
											public void onFailure(final Throwable t) {

												dsl.shutdown(oneClient).and(new WhenShutdown() {

													@Override
													public void thenDo() {

														callback.onFailure(t);

													}

													@Override
													public void onFailure(final Throwable t) {
														
														// If shutdown fails, the shutdown error is reported
														// in place of the append error, because this t
														// shadows the outer one.
														callback.onFailure(t);

													}

												});

											}

										});

							}

							@Override
							public void onFailure(final Throwable t) {

								// The property lookup failed; the client is still shut down before
								// the error is passed on.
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
			public void onFailure(final Throwable t) {

				// Loading the seed root failed; shutdown happens here too, so no client is left
				// open on this path.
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

	/**
	 * Overwrites the counter property of the seed root with toCount and shuts the client down
	 * before calling back; success carries no value.
	 */
	public final void setCounterValue(final int toCount, final SimpleCallback callback) {

		final OneClient counterClient = dsl.createClient();

		dsl.load(dsl.reference(conf.getSeedRoot())).withSecret(conf.getSeedRootSecret())
				.in(counterClient).and(new WhenLoaded() {

					@Override
					public void thenDo(final WithLoadResult<Object> r) {

						OneProps.getDsl(counterClient)
								.setProperty(toCount)
								.toNode(dsl.reference(conf.getSeedRoot()))
								.withType(dsl.reference("https://u1.linnk.it/6wbnoq/Types/aCounter"))
								.in(counterClient)
								.and(new WhenPropertySet<Integer>() {
									@Override
									public void thenDo(
											final OneTypedReference<OneValue<Integer>> valueNode,
											final OneClient oneClient) {

										dsl.shutdown(counterClient).and(new WhenShutdown() {

											@Override
											public void thenDo() {

												callback.onSuccess();

											}

											@Override
											public void onFailure(final Throwable t) {

												callback.onFailure(t);

											}

										});

									}

									// Unauthorized and impossible outcomes become plain exceptions
									// carrying the message, routed through onFailure so the client
									// is still shut down.
									public void onUnauthorized(final Object cause,
											final String message) {
										onFailure(new Exception(message));
									}

									@Override
									public void onImpossible(final Object cause,
											final String message, final OneClient oneClient) {

										onFailure(new Exception(message));

									}

									public void onFailure(final Throwable t) {

										dsl.shutdown(counterClient).and(new WhenShutdown() {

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
					public void onFailure(final Throwable t) {

						dsl.shutdown(counterClient).and(new WhenShutdown() {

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

	/**
	 * Both arguments are kept for all later calls; dsl creates and shuts down a client for each
	 * operation.
	 */
	public CloudSeedCounter(final CreateSeedServiceImpl1Configuration conf, final CoreDsl dsl) {
		super();
		this.conf = conf;
		this.dsl = dsl;
	}

	/**
	 * Receives the counter value from getCounterValue, or any failure from loading, reading,
	 * appending or shutting down.
	 */
	public interface WhenCounterValueRetrieved {

		public void thenDo(int counterValue);

		public void onFailure(Throwable t);

	}

}
