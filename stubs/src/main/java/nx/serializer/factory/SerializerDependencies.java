// Stand-in for onedb's marker for what a serializer factory is handed.
package nx.serializer.factory;

import delight.factories.Dependencies;

public interface SerializerDependencies extends Dependencies {
}
