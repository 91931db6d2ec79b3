// Stand-in for onedb's properties: a property of a node is a child whose own children include a reference to the property's type.
package one.common.properties;

import nx.remote.messages.RemoteNetworkMessage.Operation;

import one.common.properties.callbacks.WhenPropertyAppended;
import one.common.properties.callbacks.WhenPropertySet;
import one.core.domain.OneClient;
import one.core.dsl.CoreDsl;
import one.core.nodes.OneTypedReference;
import one.core.nodes.OneValue;

public class OneProps {

    public interface When {
        interface PropertyRetrieved<T> {
            void thenDo(OneTypedReference<OneValue<T>> property, OneClient client);

            void onUndefined(OneClient client);

            void onFailure(Throwable t);
        }
    }

    private final OneClient client;
    private final CoreDsl dsl;

    private OneProps(OneClient client) {
        this.client = client;
        this.dsl = client.one();
    }

    public static OneProps getDsl(OneClient client) {
        return new OneProps(client);
    }

    public Query<Object> selectFrom(OneTypedReference<?> node) {
        return new Query<Object>(null).toNode(node);
    }

    public <T> Query<T> appendPropertySafe(T value) {
        return new Query<T>(value);
    }

    public <T> Query<T> setProperty(T value) {
        return new Query<T>(value);
    }

    public class Query<T> {
        private final T value;
        private String node;
        private String type;

        Query(T value) {
            this.value = value;
        }

        public Query<T> toNode(OneTypedReference<?> node) {
            this.node = node.getId();
            return this;
        }

        public Query<T> withType(OneTypedReference<?> type) {
            this.type = type.getId();
            return this;
        }

        public Query<T> oneProperty(OneTypedReference<?> type) {
            return withType(type);
        }

        @SuppressWarnings("unchecked")
        public <V> Query<V> withPropertyValueType(Class<V> valueType) {
            return (Query<V>) this;
        }

        public Query<T> in(OneClient client) {
            return this;
        }

        public void and(When.PropertyRetrieved<T> callback) {
            String property;
            try {
                property = find();
            } catch (RuntimeException e) {
                callback.onFailure(e);
                return;
            }
            if (property == null) {
                callback.onUndefined(client);
            } else {
                callback.thenDo(new OneTypedReference<OneValue<T>>(property), client);
            }
        }

        public void and(WhenPropertyAppended<T> callback) {
            String property;
            try {
                property = append();
            } catch (RuntimeException e) {
                callback.onFailure(e);
                return;
            }
            callback.thenDo(new OneTypedReference<OneValue<T>>(property), client);
        }

        // replaces the value, appends the property when it is missing
        public void and(WhenPropertySet<T> callback) {
            String property;
            try {
                property = find();
                if (property == null) {
                    property = append();
                } else {
                    dsl.send(Operation.SET, property, null, value, client);
                }
            } catch (RuntimeException e) {
                callback.onFailure(e);
                return;
            }
            callback.thenDo(new OneTypedReference<OneValue<T>>(property), client);
        }

        private String find() {
            for (String child : dsl.get(node, client).children) {
                for (String grandChild : dsl.get(child, client).children) {
                    Object value = dsl.get(grandChild, client).value;
                    if (value instanceof OneTypedReference && ((OneTypedReference<?>) value).getId().equals(type)) {
                        return child;
                    }
                }
            }
            return null;
        }

        private String append() {
            OneValue<T> property = dsl.append(value).to(dsl.reference(node)).in(client);
            dsl.append(dsl.reference(type)).to(property).in(client);
            return property.getId();
        }
    }
}
