package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.ListPopupWindow;

import com.zalratec.books.gui.fragments.ReaderSettingsTabFragment;
import com.zalratec.books.pdf.view.ReaderSettingsTabFragmentPdf;

/**
 * A single listener class whose behaviour is chosen by mode. target must be of the type that mode
 * casts it to.
 */
public final class TouchListenerAdapter implements View.OnTouchListener {
	
	public final int mode;
	public final Object target;
	
	public TouchListenerAdapter(Object target, int mode) {
		this.mode = mode;
		this.target = target;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (mode) {
			case 0: {
				ListPopupWindow listPopupWindow = (ListPopupWindow) target;
				
				int action = event.getAction();
				final int x = (int) event.getX();
				final int y = (int) event.getY();
				
				// A press inside the popup's bounds schedules r after 250 ms, and a release
				// cancels it, so r runs only for a press held that long.
				if (action == MotionEvent.ACTION_DOWN
						&& listPopupWindow.z != null
						&& listPopupWindow.z.isShowing()
						&& (x >= 0
						&& x < listPopupWindow.z.getWidth()
						&& y >= 0
						&& y < listPopupWindow.z.getHeight())) {
					listPopupWindow.v.postDelayed(listPopupWindow.r, 250L);
				} else if (action == MotionEvent.ACTION_UP) {
					listPopupWindow.v.removeCallbacks(listPopupWindow.r);
				}
				
				return false;
			}
			case 1: {
				ReaderSettingsTabFragment fragment = (ReaderSettingsTabFragment) target;
				fragment.moreSettingsPanel.setVisible(true);
				// Panel modes return false so the view still handles the touch normally.
				return false;
			}
			case 2: {
				ReaderSettingsTabFragmentPdf fragment = (ReaderSettingsTabFragmentPdf) target;
				fragment.setPanelsVisible(true);
				return false;
			}
			default: {
				Checkable checkable = (Checkable) v;
				// The gesture detector sees events only while the view is checked; otherwise the
				// touch is not consumed.
				return checkable.isChecked() ? ((GestureDetector) this.target).onTouchEvent(event) : false;
			}
		}
	}
};
