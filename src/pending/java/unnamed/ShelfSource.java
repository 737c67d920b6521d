/*
 * Declares an interface for objects that may expose a menu descriptor and report its presence.
 */
package unnamed;

public interface ShelfSource {
    BaseTypeDescriptor getMenu();

    boolean hasMenu();
}
