// Stand-in for onedb's result of a load: the loaded node.
package one.core.dsl.callbacks.results;

import one.core.nodes.OneValue;

public interface WithLoadResult<T> {

    OneValue<T> loadedNode();
}
