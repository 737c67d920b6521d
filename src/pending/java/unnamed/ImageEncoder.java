/*
 * Interface that only inherits the members of ImageEncoderBase, adding none.
 */
package unnamed;

public interface ImageEncoder extends ImageEncoderBase {
}
