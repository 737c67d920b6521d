/*
 * Shows a popup menu inflated from a layout resource below an anchor view and wires a click
 * listener onto each listed item id. show builds a new PopupWindow on every call, attaches item
 * listeners, hides the requested ids and positions the window. dismiss acts on the window from the
 * latest show. Item clicks go through PopupMenuItemClickListener, which is given this menu and the
 * clicked id.
 */
package com.zalratec.books.gui.views.viewcontroller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.PopupWindowCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zalratec.books.R;

import unnamed.PopupMenuItemClickListener;

/**
 * Custom popup menu.
 */
public class CustomPopupMenu {

	private static final String TAG = "CustomPopupMenu";

	private final int layoutRes;
	public final IMenuItemClickListener menuItemClickListener;
	private PopupWindow popupWindow;
	/**
	 * Ids of the clickable items; their count also sizes the height estimate used for positioning.
	 */
	private final int[] itemIds;
	/**
	 * May be null; only ids that also appear in itemIds are hidden.
	 */
	private final int[] hiddenItemIds;

	public interface IMenuItemClickListener {
		void onItemClicked(@IdRes int itemId);
	}

	public CustomPopupMenu(@NonNull IMenuItemClickListener menuItemClickListener, @LayoutRes int layoutRes,
						   @NonNull int[] itemIds, @Nullable int[] hiddenItemIds) {
		this.menuItemClickListener = menuItemClickListener;
		this.layoutRes = layoutRes;
		this.itemIds = itemIds;
		this.hiddenItemIds = hiddenItemIds;
	}

	@SuppressWarnings("ConstantConditions")
	public void show(@NonNull Context context, @NonNull ViewGroup content, @NonNull View anchorView) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View popupView = inflater.inflate(layoutRes, content, false);

		final Resources res = context.getResources();
		final int menuWidth = res.getDimensionPixelSize(R.dimen.width_context_popup_menu);
		final int minTouchableItemHeight = res.getDimensionPixelSize(R.dimen.min_size_touchable_area);
		// Estimated height that treats every item as one minimum touch target tall, e.g. 4 items
		// at 48 px give 192 px; the window itself still wraps its content.
		final int menuHeight = itemIds.length * minTouchableItemHeight;
		popupWindow = new PopupWindow(popupView, menuWidth, WindowManager.LayoutParams.WRAP_CONTENT);

		// Must run after popupWindow is assigned, because hiding items reads its content view.
		attachItemListeners(popupView);

		// The background, together with outside-touchable and focusable, lets a touch outside the
		// window dismiss it; being transparent, it leaves the layout's own look unchanged.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// 16 dp converted to pixels, plus half a pixel; density 2.0 gives 32.5.
			float fullElevation = context.getResources().getDisplayMetrics().density * 16;
			popupWindow.setElevation(fullElevation + 0.5f);
		}

		// Compute offsets relative to anchor view.
		int xOffset = 0;
		int yOffset = 0;
		final int sdkVersion = android.os.Build.VERSION.SDK_INT;
		// Offsets are computed by hand only on KitKat and older; newer versions keep both offsets
		// at zero.
		if (sdkVersion <= android.os.Build.VERSION_CODES.KITKAT) {
			final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (windowManager != null) {
				final Display defaultDisplay = windowManager.getDefaultDisplay();
				final DisplayMetrics metrics = new DisplayMetrics();
				defaultDisplay.getMetrics(metrics);
				final int screenWidth = metrics.widthPixels;
				final int screenHeight = metrics.heightPixels;

				final Rect anchorRect = new Rect();
				anchorView.getGlobalVisibleRect(anchorRect);

				// The menu shifts left by its width when it would overrun the screen: an anchor at
				// left 900 with a 300 px menu on a 1080 px screen reaches 1200, so xOffset becomes
				// -300.
				xOffset = anchorRect.left + menuWidth < screenWidth
						? 0
						: -menuWidth;

				// Likewise, the menu shifts up by the estimated height when it would reach the
				// bottom edge.
				if (anchorRect.bottom + menuHeight < screenHeight) {
					yOffset = 0;
				} else {
					yOffset = -menuHeight;
				}
			}
		}

		PopupWindowCompat.showAsDropDown(popupWindow, anchorView, xOffset, yOffset, Gravity.START);
	}

	/**
	 * Must follow show, because popupWindow is only created there.
	 */
	public void dismiss() {
		popupWindow.dismiss();
	}

	private void attachItemListeners(@NonNull View popupView) {
		for (final int id : itemIds) {
			final View itemView = popupView.findViewById(id);
			// Ids missing from the inflated layout are skipped.
			if (itemView != null) {
				itemView.setOnClickListener(new PopupMenuItemClickListener(this, id));
			}
		}

		if (hiddenItemIds == null || hiddenItemIds.length <= 0) {
			return;
		}

		// Hide items.
		for (final int id : hiddenItemIds) {
			if (popupWindow != null) {
				final View contentView = popupWindow.getContentView();
				for (final int menuItemId : itemIds) {
					if (menuItemId == id) {
						final View hiddenView = contentView.findViewById(id);
						if (hiddenView != null) {
							hiddenView.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

}
