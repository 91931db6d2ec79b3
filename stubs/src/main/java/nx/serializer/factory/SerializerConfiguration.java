// Stand-in for onedb's configuration of a serializer (only reached when a persistence names a serialization).
package nx.serializer.factory;

import delight.factories.Configuration;

public interface SerializerConfiguration extends Configuration {
}
