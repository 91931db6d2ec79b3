// Stand-in for onedb's callback of an appended property.
package one.common.properties.callbacks;

import one.core.domain.OneClient;
import one.core.nodes.OneTypedReference;
import one.core.nodes.OneValue;

public interface WhenPropertyAppended<T> {

    void thenDo(OneTypedReference<OneValue<T>> property, OneClient client);

    void onFailure(Throwable t);
}
