/*
 * Orders cells by ascending cell id and prints the cell's first nine accumulator values in
 * brackets.
 */
package unnamed;

public final class SortableCell implements Comparable
{
    public ListenerDispatcher cell;
    public final Goal owner;

    @Override
    public final int compareTo(Object o) {
        final SortableCell other = (SortableCell) o;
        // Throws ClassCastException when the argument is not a SortableCell.
        return this.cell.id - other.cell.id;
    }

    @Override
    public final String toString() {
        String s = "[ ";
        if (this.cell != null) {
            // Exactly nine accumulator slots are printed, each followed by a space.
            for (int i = 0; i < 9; ++i) {
                s = ZoomHelper.newBuilder(s).append(this.cell.accumulator[i]).append(" ").toString();
            }
        }
        return FragmentHelper.concatStrings(s, "] ").append(this.cell).toString();
    }
    
    public SortableCell(final Goal owner) {
        this.owner = owner;
    }
}
