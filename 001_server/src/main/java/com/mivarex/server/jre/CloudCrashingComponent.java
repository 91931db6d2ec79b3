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

        c.stop(completed);
    }

    public void start(SimpleCallback completed) {

        c.start(completed);
    }


    @Override
    public void injectConfiguration(ComponentConfiguration conf) {

        assert ctx != null;

        final CrashingComponentConfigurationData cconf = (CrashingComponentConfigurationData) conf;

        final ServerComponent decorated = ctx.factories().create(
                cconf.decoratedConfiguration, new ComponentDependencies() {
                });
        decorated.injectConfiguration(cconf.decoratedConfiguration);
        decorated.injectContext(this.ctx);

        c.injectConfiguration(new CrashingComponentConfiguration() {

            @Override
            public String getId() {
                return cconf.id;
            }

            public ServerComponent decoratedComponent() {
                return decorated;
            }

            public int crashAfterMs() {
                return cconf.crashAfterMs;
            }

            @Override
            public boolean isBackgroundService() {
                return false;
            }

        });
    }

    @Override
    public void injectContext(de.mxro.server.ComponentContext context) {
        this.ctx = (MivarexServerContext) context;
        c.injectContext(context);
    }

    public ComponentConfiguration getConfiguration() {
        return c.getConfiguration();
    }

    CrashingComponent c = new CrashingComponent();
    private MivarexServerContext ctx;

}
