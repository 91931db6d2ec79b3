// Stand-in for the server library's configuration of a crashing component: what it decorates and when it crashes.
package de.mxro.server.configuration;

import de.mxro.server.ComponentConfiguration;
import de.mxro.server.ServerComponent;

public interface CrashingComponentConfiguration extends ComponentConfiguration {

    ServerComponent decoratedComponent();

    int crashAfterMs();
}
