/*
 * Empty marker interface; a type opts in simply by declaring that it implements it.
 */
package unnamed;

public interface FragmentMarker {
}
