/*
 * Logger2 subclass that holds a single ClassDescriptor given at construction.
 */
package unnamed;

public final class FontWrapper extends Logger2 {
    public final ClassDescriptor font;

    public FontWrapper(ClassDescriptor font) {
        this.font = font;
    }
}
