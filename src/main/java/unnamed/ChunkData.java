/*
 * Mutable holder pairing a byte array with a position inside it.
 */
package unnamed;

public final class ChunkData {
    public byte[] data;
    public int offset;

    public ChunkData() {
    }

}
