/*
 * Forwards clicks, long clicks, list item clicks and popup dismissal from one ActivityChooserView
 * to that view's own fields, all reached through the chooser reference given to the constructor.
 * On dismissal it first notifies the view's own dismiss listener, then follows the provider in g
 * to its menu and calls c(false) on it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ActivityChooserView;

public final class ActivityChooserListener implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnLongClickListener, PopupWindow.OnDismissListener {
    public final ActivityChooserView chooser;

    public ActivityChooserListener(ActivityChooserView chooser) {
        this.chooser = chooser;
    }

    @Override
    public final void onClick(View view) {
        ActivityChooserView chooserView = chooser;
        ActivityChooserAdapter adapter = chooserView.a;
        // Only the views f and d are accepted here; a click on any other view raises
        // IllegalArgumentException.
        if (view != chooserView.f) {
            if (view != chooserView.d) {
                throw new IllegalArgumentException();
            }
            adapter.getClass();
            throw new IllegalStateException("No data model. Did you call #setDataModel?");
        }

        chooserView.a();
        adapter.getClass();
        throw null;
    }

    @Override
    public final void onDismiss() {
        ActivityChooserView chooserView = chooser;
        // The view's own dismiss listener runs before the provider chain, and each link of that
        // chain may be null, in which case the rest is skipped.
        PopupWindow.OnDismissListener dismissListener = chooserView.j;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }

        ChooserProvider provider = chooserView.g;
        if (provider != null) {
            ProviderListener providerListener = provider.listener;
            if (providerListener != null) {
                v32 menu = providerListener.menu;
                if (menu != null) {
                    menu.c(false);
                }
            }
        }
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ActivityChooserAdapter adapter = (ActivityChooserAdapter) adapterView.getAdapter();
        adapter.getClass();

        ActivityChooserView chooserView = chooser;
        // As in the f branch of onClick, a() is called on the view before its adapter field is
        // read.
        chooserView.a();
        ActivityChooserAdapter adapter2 = chooserView.a;
        adapter2.getClass();
        throw null;
    }

    @Override
    public final boolean onLongClick(View view) {
        ActivityChooserView chooserView = chooser;
        // Only view f handles long clicks; any other view raises IllegalArgumentException.
        if (view == chooserView.f) {
            chooserView.a.getClass();
            throw null;
        }
        throw new IllegalArgumentException();
    }
}
