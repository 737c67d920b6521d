/*
 * Abstract subclass of s04 that declares no members of its own.
 */
package unnamed;

public abstract class ir1 extends s04 {
}
