/*
 * An ItemState that adds an index and sets type 8; the error value goes to ItemState.
 */
package unnamed;

import androidx.annotation.Nullable;

/**
 * The index-based ItemState
 */
public final class IndexedItemState extends ItemState {
	
	public final int index;
	
	public IndexedItemState(int index, @Nullable Integer error) {
		super(error);
		this.index = index;
		this.type = 8;
	}
}
