/*
 * Runs a component that is built from a nested configuration inside a CrashingComponent wrapper,
 * and passes start, stop and configuration lookups to that wrapper. Callers must inject the
 * context before the configuration, because the context's factories are used to create the inner
 * component.
 */
package com.mivarex.server.jre;

import com.mivarex.server.common.MivarexServerContext;

import de.mxro.server.ComponentConfiguration;
import de.mxro.server.ComponentContext;
import de.mxro.server.ComponentDependencies;
import de.mxro.server.ServerComponent;
import de.mxro.server.configuration.CrashingComponentConfiguration;
import de.mxro.server.configuration.v01.CrashingComponentConfigurationData;
import de.mxro.server.jre.CrashingComponent;

import delight.async.callbacks.SimpleCallback;

public class CloudCrashingComponent implements ServerComponent {

    public void stop(SimpleCallback completed) {

        crashingComponent.stop(completed);
    }

    public void start(SimpleCallback completed) {

        crashingComponent.start(completed);
    }


    @Override
    public void injectConfiguration(ComponentConfiguration conf) {

        // Without a prior injectContext call, ctx is null and the factory lookup below cannot
        // proceed.
        assert ctx != null;

        // The cast throws ClassCastException for any other configuration type.
        final CrashingComponentConfigurationData crashingConf = (CrashingComponentConfigurationData) conf;

        // The inner component is created with empty dependencies and then receives the same nested
        // configuration and this context before it is handed to the wrapper.
        final ServerComponent decorated = ctx.factories().create(
                crashingConf.decoratedConfiguration, new ComponentDependencies() {
                });
        decorated.injectConfiguration(crashingConf.decoratedConfiguration);
        decorated.injectContext(this.ctx);

        crashingComponent.injectConfiguration(new CrashingComponentConfiguration() {

            @Override
            public String getId() {
                return crashingConf.id;
            }

            public ServerComponent decoratedComponent() {
                return decorated;
            }

            public int crashAfterMs() {
                return crashingConf.crashAfterMs;
            }

            @Override
            public boolean isBackgroundService() {
                // The result is fixed at false and ignores crashingConf.
                return false;
            }

        });
    }

    @Override
    public void injectContext(ComponentContext context) {
        // The cast requires a MivarexServerContext, and the same context is also passed on to the
        // wrapper.
        this.ctx = (MivarexServerContext) context;
        crashingComponent.injectContext(context);
    }

    public ComponentConfiguration getConfiguration() {
        return crashingComponent.getConfiguration();
    }

    CrashingComponent crashingComponent = new CrashingComponent();
    private MivarexServerContext ctx;

}
