// Stand-in for the serialization library's serializer (only reached when a persistence names a serialization).
package de.mxro.serialization;

public interface Serializer<A, B> {
}
