/*
 * Implements BookRef while adding no members of its own.
 */
package unnamed;

public final class NoOpBookRef implements BookRef {
}
