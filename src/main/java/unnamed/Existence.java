/*
 * Two-valued result marking whether something exists or does not.
 */
package unnamed;

public enum Existence {
    EXIST,
    NOT_EXIST
}
