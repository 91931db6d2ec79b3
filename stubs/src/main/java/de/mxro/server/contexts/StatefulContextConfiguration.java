// Stand-in for the server library's marker for where a server keeps its state.
package de.mxro.server.contexts;

public interface StatefulContextConfiguration {
}
