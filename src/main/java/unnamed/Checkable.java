/*
 * Declares a single query reporting whether an implementing object is checked.
 */
package unnamed;

public interface Checkable {
    boolean isChecked();
}
