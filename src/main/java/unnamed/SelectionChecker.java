/*
 * Answers, for a list position, whether that item may be selected and whether it may be removed.
 */
package unnamed;

public interface SelectionChecker {
	boolean isSelectable(int position);

	boolean isRemovable(int position);
}
