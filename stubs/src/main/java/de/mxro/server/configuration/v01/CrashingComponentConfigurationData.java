// Stand-in for the server library's data of a crashing component: the decorated configuration, the id and the delay.
package de.mxro.server.configuration.v01;

import de.mxro.server.ComponentConfiguration;

public class CrashingComponentConfigurationData implements ComponentConfiguration {

    public ComponentConfiguration decoratedConfiguration;
    public String id;
    public int crashAfterMs;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isBackgroundService() {
        return false;
    }
}
