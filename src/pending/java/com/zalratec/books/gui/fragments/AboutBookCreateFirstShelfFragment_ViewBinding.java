/*
 * Binds three views of an AboutBookCreateFirstShelfFragment: it stores the cancel icon and the
 * shelf name field in the fragment's fields, and routes clicks on the cancel icon and on the shade
 * view to fragment methods. The two clickable views are also kept in this binding, because unbind
 * must detach their listeners and the shade view is never stored on the fragment. Unbind works
 * once; a second call throws.
 */
package com.zalratec.books.gui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalratec.books.R;
import com.zalratec.books.gui.views.ExtendActionsEditText;

public class AboutBookCreateFirstShelfFragment_ViewBinding implements Unbinder {
    private AboutBookCreateFirstShelfFragment target;

    /**
     * Held here only so unbind can remove the click listeners these views carry.
     */
    private View cancelInputShelfNameView;
    private View shadeView;

    @UiThread
    public AboutBookCreateFirstShelfFragment_ViewBinding(final AboutBookCreateFirstShelfFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.imgCancelInputShelfName, "field 'imgCancelInputShelfName' and method 'onCancelInputShelfNameClicked'");
        target.imgCancelInputShelfName = view;
        cancelInputShelfNameView = view;
        // The debouncing listener ignores further clicks on any bound view until the current
        // main-thread frame has passed, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelInputShelfNameClicked();
            }
        });
        // The field name and the resource id differ, so an error for a missing etShelfTitle view
        // reports the field as 'etShelfName'.
        target.etShelfName = Utils.findRequiredViewAsType(source, R.id.etShelfTitle, "field 'etShelfName'", ExtendActionsEditText.class);
        view = Utils.findRequiredView(source, R.id.vlFirstShelfCreateShade, "method 'onShadeClicked'");
        shadeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onShadeClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutBookCreateFirstShelfFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgCancelInputShelfName = null;
        target.etShelfName = null;

        // Listeners are removed before the references are dropped, so the views stop calling into
        // the released fragment.
        cancelInputShelfNameView.setOnClickListener(null);
        cancelInputShelfNameView = null;
        shadeView.setOnClickListener(null);
        shadeView = null;
    }
}
