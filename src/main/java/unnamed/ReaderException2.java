/*
 * Checked exception type that carries no message, cause or extra state.
 */
package unnamed;

public final class ReaderException2 extends Exception {}
