// Stand-in for onedb's callback of a set property.
package one.common.properties.callbacks;

import one.core.domain.OneClient;
import one.core.nodes.OneTypedReference;
import one.core.nodes.OneValue;

public interface WhenPropertySet<T> {

    void thenDo(OneTypedReference<OneValue<T>> property, OneClient client);

    void onImpossible(Object cause, String message, OneClient client);

    void onFailure(Throwable t);
}
