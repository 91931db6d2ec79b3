// Stand-in for onedb's dependencies of a persistence: the serializer it stores with, if any.
package nx.persistence;

import delight.factories.Dependencies;

import nx.serializer.SerializerRegistration;

public interface PersistenceDependencies extends Dependencies {

    SerializerRegistration getSerializer();
}
