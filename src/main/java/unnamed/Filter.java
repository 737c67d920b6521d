/*
 * Predicate interface whose accepts method reports whether a given object, of any type, passes.
 */
package unnamed;

public interface Filter {
	boolean accepts(Object object);
}
