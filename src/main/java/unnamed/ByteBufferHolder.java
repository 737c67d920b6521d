/*
 * Mutable pair of a byte array and a separately tracked length.
 */
package unnamed;

public final class ByteBufferHolder {
  public int length;
  public byte[] bytes;
}
