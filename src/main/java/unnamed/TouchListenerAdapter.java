/*
 * Touch listener whose behavior is picked by mode. Modes 1 and 2 hide the settings menus or panels
 * of the target fragment. Any other mode forwards the event to a GestureDetector target, but only
 * while the touched view is checked.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.zalratec.books.gui.fragments.ReaderSettingsTabFragment;
import com.zalratec.books.pdf.view.ReaderSettingsTabFragmentPdf;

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
			// Kind 0 was the library's own ListPopupWindow touch interceptor (its private popup,
			// handler and resize runnable), which ListPopupWindow itself installs.
			case 1: {
				ReaderSettingsTabFragment fragment = (ReaderSettingsTabFragment) target;
				fragment.settingsPanelHelper.hideMenus(true);
				// Returning false lets the touch still reach the view after the menus close.
				return false;
			}
			case 2: {
				ReaderSettingsTabFragmentPdf fragment = (ReaderSettingsTabFragmentPdf) target;
				fragment.hidePanels(true);
				return false;
			}
			default: {
				Checkable checkable = (Checkable) v;
				return checkable.isChecked() ? ((GestureDetector) this.target).onTouchEvent(event) : false;
			}
		}
	}
};
