package com.zalratec.books.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zalratec.books.R;

import unnamed.VisibilityView;

/**
 * Button whose background is tinted with checkedColor while checked. It keeps a check listener
 * only when checkable, and a click listener only when not.
 */
public class ImageCheckableButton extends RelativeLayout {
	public static final int DEFAULT_FLAGS;
	public final View        contentView;
	public final ImageView   iconView;
	public       int         checkedColor;
	public       boolean     checked;
	public       boolean     checkable;
	public       VisibilityView checkListener;
	public View.OnClickListener clickListener;

	public ImageCheckableButton(final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageCheckableButton(
			final Context context,
			@Nullable final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		// inflate with a root attaches the layout and returns that root, so contentView is this
		// layout itself.
		contentView =
				LayoutInflater
						.from(context)
						.inflate(R.layout.layout_image_button_no_padding, this);
		iconView = contentView.findViewById(R.id.btnImage);
		if (attrs != null) {
			final TypedArray a =
					context.getTheme().obtainStyledAttributes(attrs, R.styleable.ImageCheckableButton, 0, 0);
			try {
				// The checked value from attributes tints the background once checkedColor is read.
				checked = a.getBoolean(R.styleable.ImageCheckableButton_android_checked, false);
				checkable = a.getBoolean(R.styleable.ImageCheckableButton_android_checkable, false);
				// Falls back to reader_pressed_button when checkedColor is absent.
				checkedColor = a.getColor(R.styleable.ImageCheckableButton_checkedColor, context.getResources().getColor(
						R.color.reader_pressed_button));
				setChecked(checked);
				// A press shows the checked tint; on release a checkable button toggles, any other
				// one drops the tint and reports the click.
				contentView.setOnTouchListener((view, event) -> {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if (!checkable) {
								setChecked(true);
							}
							return true;
						case MotionEvent.ACTION_UP:
							if (checkable) {
								setChecked(!checked);
							} else {
								resetView(contentView);
								if (clickListener != null) {
									clickListener.onClick(this);
								}
							}
							return true;
						case MotionEvent.ACTION_CANCEL:
							if (!checkable) {
								resetView(contentView);
							}
							return true;
						default:
							return true;
					}
				});
				iconView.setImageResource(a.getResourceId(R.styleable.ImageCheckableButton_android_src, -1));
			} finally {
				a.recycle();
			}
		}
	}

	/**
	 * Clears the tint on the given view only, but always sets checked to false and notifies the
	 * listener.
	 */
	public final void resetView(final View view) {
		// get background drawable of the view
		final Drawable background = view.getBackground();
		// if it exists clear the color filter
		if (background != null) {
			background.clearColorFilter();
		}
		// ask the view to invalidate and redraw itself
		view.invalidate();
		// update local state
		checked = false;
		// propagate update to listener
		if (checkListener != null) {
			checkListener.setVisible(checked);
		}
	}

	public void setChecked(final boolean isChecked) {
		// item checked ?
		if (isChecked) {
			final View view = contentView;
			// get background drawable of the view
			final Drawable background = view.getBackground();
			// if it exists set the color filter as "checked color"
			if (background != null) {
				// SRC_ATOP paints checkedColor only where the background is drawn, keeping its
				// shape and alpha.
				background.setColorFilter(checkedColor, PorterDuff.Mode.SRC_ATOP);
			}
			// ask the view to invalidate and redraw itself
			view.invalidate();
			// update local state
			checked = true;
			// propagate update to listener
			if (checkListener != null) {
				checkListener.setVisible(checked);
			}
		} else {
			resetView(contentView);
		}
	}

	/**
	 * Ignored unless checkable was set. A non-checkable button keeps a null listener.
	 */
	public void setOnCheckChangeListener(final VisibilityView listener) {
		// should notify some checked-changed listener - register
		if (checkable) {
			checkListener = listener;
		}
	}

	@Override
	public void setOnClickListener(final View.OnClickListener listener) {
		// super is not called, so the platform click listener stays unset. A checkable button
		// drops the listener entirely.
		if (!checkable) {
			clickListener = listener;
		}
	}

	public void setIcon(final Drawable icon) {
		iconView.setImageDrawable(icon);
	}

	static {
		DEFAULT_FLAGS = 0;
	}
}
