/*
 * Extends Navigable with access to a child by index and to the current child.
 */
package unnamed;

public interface NestedNavigable extends Navigable {
    Navigable childAt(int index);
    Navigable getCurrent();
}
