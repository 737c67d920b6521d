/*
 * Converts raw bytes into an object of the class reported by getDataClass.
 */
package unnamed;

public interface ByteArrayConverter {
    Class getDataClass();

    Object fromBytes(byte[] bytes);
}
