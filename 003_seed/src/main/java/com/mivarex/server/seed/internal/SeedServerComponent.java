/*
 * Runs a seed server as a server component that answers seed requests arriving on the engine's
 * connections. start waits for the context's services to offer a CreateSeedService. It then builds
 * a seed-handling connection whose SeedProvider forwards every request to that service, and
 * installs a connection decorator that forks matching seed messages to it. stop undoes these steps
 * in reverse order. injectConfiguration and injectContext must be called before start, because
 * start and the predicate read ctx and conf.
 */
package com.mivarex.server.seed.internal;

import com.mivarex.server.common.MivarexServerContext;
import com.mivarex.server.configuration.components.SeedServerConfiguration;
import com.ononedb.nextweb.services.CreateSeedService;
import com.ononedb.nextweb.services.SeedCreatedCallback;

import delight.async.callbacks.ListCallback;
import delight.async.callbacks.SimpleCallback;
import delight.async.callbacks.ValueCallback;
import de.mxro.concurrency.configuration.ConcurrencyConfigurations;
import delight.factories.Factories;
import de.mxro.server.ComponentConfiguration;
import de.mxro.server.ComponentContext;
import de.mxro.server.ServerComponent;
import de.mxro.service.callbacks.ShutdownCallback;

import java.util.List;

import nx.remote.NxRemote;
import nx.remote.RemoteConnectionDecorator;
import nx.remote.StoppableRemoteConnection;
import nx.remote.grammars.SeedCallback;
import nx.remote.messages.RemoteMessage;
import nx.remote.messages.RemoteResponse;
import nx.remote.messages.seed.v02.RequestSeedMessage;
import nx.remote.utils.NxRemoteUtils;
import nx.server.NxServer;
import nx.server.seed.NxServerSeed;
import nx.server.seed.SeedProvider;

import one.utils.OneUtilsCollections;

public class SeedServerComponent implements ServerComponent {

	SeedServerConfiguration conf;
	MivarexServerContext ctx;
	/**
	 * Kept so that stop can remove exactly the decorator that start registered.
	 */
	private RemoteConnectionDecorator decorator;
	StoppableRemoteConnection server;
	CreateSeedService createSeedService;

	@Override
	public void stop(final SimpleCallback callback) {
		// Taken out before the server is stopped, which reverses the last step of start.
		ctx.engine().removeConnectionDecorator(decorator);

		this.server.stop(new ShutdownCallback() {

			@Override
			public void onSuccess() {

				// The service subscription is released only after the connection has stopped; a
				// failure at any step goes to the caller and skips the remaining steps.
				ctx.services().unsubscribe(createSeedService, new SimpleCallback() {

					@Override
					public void onSuccess() {
						createSeedService = null;
						callback.onSuccess();

					}

					@Override
					public void onFailure(final Throwable t) {
						callback.onFailure(t);

					}
				});

			}

			@Override
			public void onFailure(final Throwable t) {

				callback.onFailure(t);

			}
		});

	}

	@Override
	public void start(final SimpleCallback callback) {

		// Nothing is built until the services registry delivers a CreateSeedService. Start reports
		// success only after the connection and the decorator are in place, and passes on a
		// subscription failure unchanged.
		ctx.services().subscribe(CreateSeedService.class, new ValueCallback<CreateSeedService>() {

			@Override
			public void onSuccess(final CreateSeedService service) {

				createSeedService = service;

				server = NxServerSeed.newSeedHandlingConnection(ctx
						.factories().create(ConcurrencyConfigurations.any(),
								Factories.noDependencies()),
						new SeedProvider() {

							@Override
							public void handle(final SeedCallback callback) {

								createSeedService.createSeed(new SeedCreatedCallback() {

									@Override
									public void onSuccess(final String seedNodeUri,
											final String seedNodeSecret) {
										callback.onSuccess(seedNodeUri, seedNodeSecret);
									}

									@Override
									public void onFailure(final Throwable t) {
										callback.onFailure(t);
									}
								});
							}
						}, new StoppableRemoteConnection() {

							// Fallback connection given to the seed server: every call on it fails
							// with an exception, and stopping it succeeds at once.
							@Override
							public void call(final List<RemoteMessage> messages,
									final ListCallback<RemoteResponse> callback) {
								callback.onFailure(new Exception(
										"This server only accpects Seed Messages."));
							}

							@Override
							public void stop(final ShutdownCallback callback) {
								callback.onSuccess();

							}

						});

				registerLocalConnection();

				callback.onSuccess();

			}

			@Override
			public void onFailure(final Throwable t) {
				callback.onFailure(t);
			}
		});

	}

	private void registerLocalConnection() {

		// Captured in a final local so the decorator keeps using the server built by the same
		// start call.
		final StoppableRemoteConnection serverClosed = server;

		decorator = new RemoteConnectionDecorator() {

			@Override
			public StoppableRemoteConnection decorate(final StoppableRemoteConnection connection) {

				// seed requests accepted by the predicate go to the seed server, all others to the original connection
				return NxServer
						.forkConnection(
								connection,

								NxRemote.ignorePullCachingConnection(NxRemote
										.createBlockShutdownsConnection(serverClosed)),
								new OneUtilsCollections.Predicate<RemoteMessage>() {

									@Override
									public boolean testElement(final RemoteMessage message) {
										// Non-seed messages always stay on the original
										// connection. A seed message is taken by this server if
										// all local requests are accepted, or if its seed type is
										// "local" or equals the configured seed root. For example,
										// with acceptAllLocalRequests false and seed root R, the
										// type "local" or R is forked here and any other type goes
										// on.
										if (!NxRemoteUtils.isSeedMessage(message)) {
											return false;
										}

										final RequestSeedMessage seedMessage = NxRemoteUtils
												.asRequestSeedMessage(message);

										if (conf.acceptAllLocalRequests()) {
											return true;
										}

										if (seedMessage.getSeedType().equals("local")) {
											return true;
										}

										if (seedMessage.getSeedType().equals(conf.getSeedRoot())) {
											return true;
										}

										return false;
									}

								});
			}

		};

		ctx.engine().addConnectionDecorator(decorator);
	}

	@Override
	public void injectConfiguration(final ComponentConfiguration conf) {
		// The cast throws ClassCastException for any other configuration type; the factory's
		// canInstantiate admits only SeedServerConfiguration.
		this.conf = (SeedServerConfiguration) conf;

	}

	@Override
	public void injectContext(final ComponentContext context) {

		this.ctx = (MivarexServerContext) context;

	}

	@Override
	public ComponentConfiguration getConfiguration() {
		return this.conf;
	}

}
