// Stand-in for onedb's serializer API (only reached when a persistence names a serialization).
package nx.serializer;

import de.mxro.serialization.Serializer;

public class NxSerializer {

    public static SerializerRegistration newSerializerRegistration(int id, Serializer<?, ?> serializer) {
        return new SerializerRegistration(id, serializer);
    }
}
