// Stand-in for onedb's registration of a serializer under an id.
package nx.serializer;

import de.mxro.serialization.Serializer;

public class SerializerRegistration {

    public final int id;
    public final Serializer<?, ?> serializer;

    public SerializerRegistration(int id, Serializer<?, ?> serializer) {
        this.id = id;
        this.serializer = serializer;
    }
}
