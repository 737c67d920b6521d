/*
 * Dropdown dismiss callback that updates the state of the controller it is given.
 */
package unnamed;

import android.widget.AutoCompleteTextView;

public final class DismissListener implements AutoCompleteTextView.OnDismissListener {
	public final DropdownController controller;

	public DismissListener(DropdownController dropdownController) {
		controller = dropdownController;
	}

	@Override
	public final void onDismiss() {
		// Marks the popup dirty, records the dismissal time in milliseconds and unchecks the end
		// icon.
		controller.popupDirty = true;
		controller.dismissedAt = System.currentTimeMillis();
		controller.setEndIconChecked(false);
	}
}
