// Stand-in for the server library's marker for what a component factory is handed.
package de.mxro.server;

import delight.factories.Dependencies;

public interface ComponentDependencies extends Dependencies {
}
