/*
 * Supplies a popup menu whose view is inflated from a layout resource given at construction, while
 * the listener and both item id arrays go unchanged to BaseCustomPopupMenu.
 */
package com.zalratec.books.gui.views.menu;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CustomPopupMenu extends BaseCustomPopupMenu {
    private static final String TAG = "CustomPopupMenu";

    @LayoutRes
    private final int layoutResId;

    public CustomPopupMenu(@NonNull IMenuItemClickListener listener, @LayoutRes int layoutResId,
                           @NonNull int[] itemIds,
                           @Nullable int[] extraItemIds) {
        super(listener, itemIds, extraItemIds);
        this.layoutResId = layoutResId;
    }

    @NonNull
    @Override
    final View inflateView(@NonNull Context context, @NonNull ViewGroup menuContainerView) {
        // Passing false for attachToRoot applies the container's layout parameters but leaves
        // attaching the view to the caller.
        return LayoutInflater.from(context).inflate(layoutResId, menuContainerView, false);
    }
}
