/*
 * Predicate base class: subclasses decide whether a given Identifier is accepted.
 */
package unnamed;

public abstract class BookFilter {

	public abstract boolean accepts(Identifier file);
}
