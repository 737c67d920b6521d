/*
 * Handles item selection in one of three ways, chosen by kind. Kind 0 un-hides the list selection
 * of a popup's drop-down, and kind 1 passes the position to a search view. Any other kind updates
 * a sort spinner's adapter and reports a sort index to a listener. onNothingSelected does nothing
 * for any kind.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.SearchView;

import com.zalratec.books.gui.views.SameRowClickSpinner;

public final class SelectionListener implements AdapterView.OnItemSelectedListener {

	public final int kind;
	public final Object target;

	public SelectionListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}


	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		switch (kind) {
			case (0): {
				// Position -1 is AdapterView's invalid position, so only a real selection un-hides
				// the list selection.
				if (position != -1) {
					final StateView dropDownList = ((ListPopupWindow) target).c;
					if (dropDownList != null) {
						dropDownList.setListSelectionHidden(false);
					}
				}
				return;
			}
			case (1): {
				((SearchView) target).q(position);
				return;
			}
			default: {
				final SortHelper sortHelper = (SortHelper) target;
				// No index is reported while lastPosition is null. Each call stores the position
				// at its end, so the call after that stored position reports.
				if (sortHelper.listener != null && sortHelper.lastPosition != null) {
					final SortAdapter adapter = (SortAdapter) ((SameRowClickSpinner) sortHelper.spinner).getAdapter();
					// Both checks must pass before the adapter's selection or order changes;
					// otherwise the adapter is still refreshed and an index is still reported.
					if (position >= 0 && position / 2 <= adapter.items.length) {
						final int selected = adapter.selectedPosition;
						boolean toggle = false;
						// selecting the same entry again switches between the two sort orders
						if (selected == position) {
							if (adapter.sortOrder == 1) {
								toggle = true;
							}
							// Choosing the same entry again turns order 1 into 2 and any other
							// order into 1. A newly chosen entry always starts at order 1.
							adapter.sortOrder = (toggle ? 1 : 0) + 1;
						} else {
							adapter.selectedPosition = position;
							adapter.sortOrder = 1;
						}
					}
					adapter.notifyDataSetChanged();
					// every entry stands for two options: 2 * position and 2 * position + 1
					final int n = position * 2;
					// For example, position 3 with order 2 reports index 7, and with order 1 it
					// reports index 6.
					final int index = adapter.sortOrder == 2 ? n + 1 : n;
					((IndexListener) sortHelper.listener).onIndexSelected(index);
				}
				sortHelper.lastPosition = position;
				return;
			}
		}
	}

	private final void onPopupNothingSelected(AdapterView adapter) {

	}

	private final void onSearchNothingSelected(AdapterView adapter) {

	}

	private final void onSortNothingSelected(AdapterView adapter) {

	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
		int kind = this.kind;
	}

}
