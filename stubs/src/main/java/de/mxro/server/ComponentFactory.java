// Stand-in for the server library's factory of server components.
package de.mxro.server;

import delight.factories.Factory;

public interface ComponentFactory<T, C extends ComponentConfiguration, D extends ComponentDependencies> extends Factory<T, C, D> {
}
