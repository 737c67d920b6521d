/*
 * Holds the state of an alert dialog: the layout ids read from the alert dialog style, the title,
 * message, icon, list and custom views, and the text, icon and click message of the positive,
 * negative and neutral buttons. The constructor reads the style attributes once, and setButton
 * turns a click listener into a Message from the shared handler and stores it for that button.
 * Static helpers check whether a view tree accepts text input, show scroll indicators according to
 * the scroll position, and resolve a panel that may still be a ViewStub.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import com.zalratec.books.R;

import java.lang.ref.WeakReference;

public final class AlertDialogController {
	public final Context context;
	public final AppDialog dialog;
	public final Window window;
	public final int buttonPanelLayoutId;
	public final int listLayoutId;
	public final int dialogLayoutId;
	public final int iconLayoutId;
	/**
	 * Built in the constructor with only a weak reference to the dialog, so a message held in a
	 * button field does not keep the dialog reachable; setButton takes its messages from this
	 * handler.
	 */
	public final ButtonHandler handler;
	public CharSequence title;
	public CharSequence message;
	public View contentView;
	public int iconId = 0;
	public Drawable iconDrawable;
	public ImageView iconView;
	public TextView titleView;
	public TextView messageView;
	public NestedScrollView scrollView;
	public boolean hasCustomTitle = false;
	public Button positiveButton;
	public CharSequence positiveText;
	public Message positiveMessage;
	public Drawable positiveIcon;
	public Button negativeButton;
	public CharSequence negativeText;
	public Message negativeMessage;
	public Drawable negativeIcon;
	public Button neutralButton;
	public CharSequence neutralText;
	public Message neutralMessage;
	public Drawable neutralIcon;
	public final boolean showTitle;
	public AlertController$RecycleListView listView;
	public ListAdapter listAdapter;
	public View customPanel;
	public final int dialogPadding;
	public int contentLayoutId;
	/**
	 * Starts at -1, which is below every valid list position.
	 */
	public int checkedIndex = -1;
	public final ButtonClickListener buttonHandler = new ButtonClickListener(this, 2);

	public AlertDialogController(Context context, AppDialog dialog, Window window) {
		this.context = context;
		this.dialog = dialog;
		this.window = window;
		ButtonHandler messageHandler = new ButtonHandler();
		messageHandler.dialogRef = new WeakReference<>(dialog);
		this.handler = messageHandler;
		// Resolves the alertDialog styleable through the theme's alertDialogStyle attribute. The
		// first argument of each read below is an index into Styleables.alertDialog, and the
		// second is the value used when the attribute is unset.
		TypedArray attrs = context.obtainStyledAttributes(null, Styleables.alertDialog, R.attr.alertDialogStyle, 0);
		this.dialogLayoutId = attrs.getResourceId(0, 0);
		attrs.getResourceId(2, 0);
		this.listLayoutId = attrs.getResourceId(4, 0);
		attrs.getResourceId(5, 0);
		this.buttonPanelLayoutId = attrs.getResourceId(7, 0);
		this.iconLayoutId = attrs.getResourceId(3, 0);
		// The title is shown unless the style sets this attribute to false.
		this.showTitle = attrs.getBoolean(6, true);
		this.dialogPadding = attrs.getDimensionPixelSize(1, 0);
		// The TypedArray has to be recycled after the last read, and no attribute can be read from
		// it afterwards.
		attrs.recycle();
		dialog.getDelegate().requestWindowFeature(1);
	}

	/**
	 * Depth-first search that returns true if the view itself is a text editor or if any
	 * descendant is one. Children are visited from the last index down to 0, and the search stops
	 * at the first match. A view that is neither an editor nor a group returns false, and so does
	 * an empty group. For example, a layout holding a TextView followed by an EditText returns
	 * true on its first child check, because that check is the EditText.
	 */
	public static boolean canTextInput(View v) {
		if (v.onCheckIsTextEditor()) {
			return true;
		} else if (!(v instanceof ViewGroup)) {
			return false;
		} else {
			ViewGroup vg = (ViewGroup)v;
			int i = vg.getChildCount();

			while(i > 0) {
				--i;
				View child = vg.getChildAt(i);
				if (canTextInput(child)) {
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Each indicator stays visible only while the scroll view can still move in its direction: -1
	 * tests upward and 1 tests downward. A null indicator is skipped. INVISIBLE keeps the space
	 * the indicator takes in the layout.
	 */
	public static void updateScrollIndicators(View scrollView, View upIndicator, View downIndicator) {
		if (upIndicator != null) {
			upIndicator.setVisibility(scrollView.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
		}

		if (downIndicator != null) {
			downIndicator.setVisibility(scrollView.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
		}

	}

	/**
	 * Chooses the view to use for a panel. With no inflatedView, rootView is used, and it is
	 * inflated first if it is a ViewStub. Otherwise rootView is removed from its parent so that it
	 * does not stay in the layout alongside inflatedView, and inflatedView is used, inflated first
	 * if it is a stub. Either result is cast to ViewGroup, so a view that is not a group throws
	 * ClassCastException, and two nulls return null.
	 */
	public static ViewGroup inflateIfStub(View inflatedView, View rootView) {
		if (inflatedView == null) {
			if (rootView instanceof ViewStub) {
				inflatedView = ((ViewStub)rootView).inflate();
				return (ViewGroup)inflatedView;
			}

			return (ViewGroup)rootView;
		} else {
			if (rootView != null) {
				// A view that is not attached has a null parent and is left as it is.
				ViewParent parent = rootView.getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup)parent).removeView(rootView);
				}
			}

			if (inflatedView instanceof ViewStub) {
				inflatedView = ((ViewStub)inflatedView).inflate();
			}

			return (ViewGroup)inflatedView;
		}
	}

	/**
	 * Stores the text and click message for one button: -1 fills the positive fields, -2 the
	 * negative fields and -3 the neutral fields. Any icon set earlier for that button is cleared.
	 * A null listener leaves the message null, and any other button value throws
	 * IllegalArgumentException.
	 */
	public final void setButton(final int whichButton, final CharSequence text, DialogInterface.OnClickListener listener) {
		Message msg = null;
		if (listener != null) {
			// The message carries whichButton as its what and the listener as its obj.
			msg = this.handler.obtainMessage(whichButton, listener);
		}

		switch(whichButton) {
		case -3:
			this.neutralText = text;
			this.neutralMessage = msg;
			this.neutralIcon = null;
			break;
		case -2:
			this.negativeText = text;
			this.negativeMessage = msg;
			this.negativeIcon = null;
			break;
		case -1:
			this.positiveText = text;
			this.positiveMessage = msg;
			this.positiveIcon = null;
			break;
		default:
			throw new IllegalArgumentException("Button does not exist");
		}

	}
}
