/*
 * View lookup that uses the parent finder when it has a view and otherwise asks the dialog
 * fragment.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.DialogFragment;

public final class ViewFinder extends ViewContainer {
	public final DialogFragment dialogFragment;
	public final ViewContainer parentFinder;

	public ViewFinder(DialogFragment dialogFragment, ViewContainer activityFinder) {
		this.dialogFragment = dialogFragment;
		parentFinder = activityFinder;
	}

	@Override
	public final View findViewById(int id) {
		// The parent is consulted first, so a view it holds wins over one with the same id in the
		// dialog fragment.
		if (parentFinder.hasView()) {
			return parentFinder.findViewById(id);
		}
		return dialogFragment.onFindViewById(id);
	}

	@Override
	public final boolean hasView() {
		// Reports a view if either source has one, matching the two branches findViewById can
		// take.
		return parentFinder.hasView() || dialogFragment.onHasView();
	}
}
