/*
 * Looks up six views of a WebBrowserActivity by resource id and writes them into its fields, then
 * nulls those fields again on unbind. The one-argument constructor searches the window's decor
 * view, and the two-argument one searches any given root. Each lookup throws if its id is absent
 * or the view has the wrong type, so the layout must contain all six ids.
 */
package com.zalratec.books.gui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalratec.books.R;

public class WebBrowserActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between binding and unbind; null afterwards marks the binding as cleared.
     */
    private WebBrowserActivity target;

    @UiThread
    public WebBrowserActivity_ViewBinding(WebBrowserActivity target) {
        // Searching the decor view means the activity's content view must already be set, or the
        // first required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebBrowserActivity_ViewBinding(WebBrowserActivity target, View source) {
        this.target = target;

        // The quoted text only labels the field in the error raised when this id is missing.
        target.tvActionBarTitle = Utils.findRequiredViewAsType(source, R.id.tvActionBarTitle, "field 'tvActionBarTitle'", TextView.class);
        target.prgLoadingPage = Utils.findRequiredViewAsType(source, R.id.prgLoadingPage, "field 'prgLoadingPage'", ProgressBar.class);
        target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", ViewGroup.class);
        target.webViewFrame = Utils.findRequiredViewAsType(source, R.id.webViewFrame, "field 'webViewFrame'", FrameLayout.class);
        target.imgGoForward = Utils.findRequiredViewAsType(source, R.id.imgGoForward, "field 'imgGoForward'", ImageView.class);
        target.imgGoBack = Utils.findRequiredViewAsType(source, R.id.imgGoBack, "field 'imgGoBack'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebBrowserActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are released, so any later unbind call hits the check above
        // and throws.
        this.target = null;

        target.tvActionBarTitle = null;
        target.prgLoadingPage = null;
        target.layoutRoot = null;
        target.webViewFrame = null;
        target.imgGoForward = null;
        target.imgGoBack = null;
    }
}
