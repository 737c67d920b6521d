/*
 * Plain mutable record of a timestamp, a byte payload and a count.
 */
package unnamed;

public final class FileEntry extends JsonMapper
{
    public long timestamp;
    public byte[] payload;
    public int count;
}
