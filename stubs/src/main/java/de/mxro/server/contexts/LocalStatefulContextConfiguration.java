// Stand-in for the server library's marker for state kept in this process.
package de.mxro.server.contexts;

public interface LocalStatefulContextConfiguration extends StatefulContextConfiguration {
}
