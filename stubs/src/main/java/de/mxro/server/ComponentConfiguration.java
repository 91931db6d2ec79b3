// Stand-in for the server library's configuration of a component: its id and whether it runs in the background.
package de.mxro.server;

import delight.factories.Configuration;

public interface ComponentConfiguration extends Configuration {

    String getId();

    boolean isBackgroundService();
}
