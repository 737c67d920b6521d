/*
 * Abstract subclass of Gn0 that declares no members of its own.
 */
package unnamed;

public abstract class AbstractSource extends Gn0 {
}
