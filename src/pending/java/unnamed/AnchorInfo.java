package unnamed;

/**
 * Plain mutable record holding an anchor coordinate, a position and two int flags.
 */
public final class AnchorInfo {
	public androidx.recyclerview.widget.n helper;
	public int coordinate;
	public int position;
	public int valid;
	public int fromEnd;
}
