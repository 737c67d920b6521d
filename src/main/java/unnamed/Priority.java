/*
 * Four priority levels whose ordinal order runs from IMMEDIATE first to LOW last.
 */
package unnamed;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW;

    Priority() {
    }
}
