/*
 * Click handler shared by reader controls. The action number chosen at construction selects what
 * one click does on the owning ReaderFragment: go back, open in-book search, save a comment, show
 * the zoom popup, close a footnote, or refresh read progress.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.ReaderFragment;
import com.zalratec.books.gui.fragments.SearchTextInBookFragment;

public final class ReaderClickListener implements View.OnClickListener {

	public final ReaderFragment fragment;
	public final int action;

	@Override
	public final void onClick(View view) {
		switch(action) {
			case 0: fragment.navigateBack(); break;
			case 1: {
				// When the fragment is detached, getActivity() returns null and the click is
				// ignored. Touch handling is cancelled before the search screen is stacked over
				// the reader.
				FragmentActivity activity = fragment.getActivity();
				if (activity != null) {
					fragment.touchHandler.cancel();
					FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
					androidx.fragment.app.a transaction = new androidx.fragment.app.a(supportFragmentManager);
					transaction.f(R.anim.slide_in_right_to_left_fast, R.anim.slide_out_left_to_right_fast,
							R.anim.slide_in_right_to_left_fast, R.anim.slide_out_left_to_right_fast);
					transaction.e(R.id.viewFullScreenContents, new SearchTextInBookFragment(), "SearchTextInBookFragment");
					transaction.c("SearchTextInBookFragment");
					transaction.h(false);
				}
				break;
			}
			case 2: fragment.saveComment(); fragment.quoteCommentEditText.clearFocus(); break;
			case 3: fragment.navigateBack(); break;
			case 4: fragment.showZoomPopup(); break;
			case 5: fragment.navigateBack(); break;
			case 6: fragment.endFootNotePopup(); break;
			default: {
				FragmentActivity activity = fragment.getActivity();
				// Any action value other than 0 to 6 lands here. The activity must implement
				// VerticalSliderHandler or the cast throws.
				if(activity != null && ((VerticalSliderHandler) activity).isEnabled()) {
					fragment.readProgressController.update();
				}
				break;
			}
		}
	}

	public ReaderClickListener(ReaderFragment fragment, int i) {
		super();
		action = i;
		this.fragment = fragment;
	}
}
