/*
 * Enum whose only constant is IGNORE_CASE; its constructor does nothing.
 */
package unnamed;

public enum StringMatchMode {
    IGNORE_CASE;

    StringMatchMode() {
    }
}
