/*
 * Specializes a touch-forwarding listener by kind. Kind 0 handles an action menu item view, kind 1
 * an overflow button, and kind 2 an activity chooser view. getPopup finds the popup to forward to,
 * tryShowPopup opens it, and toggleMenu acts on the menu; each casts the stored view to its kind's
 * type. Kinds above 2 take the chooser path in getPopup and tryShowPopup but use the base class
 * toggleMenu.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActivityChooserView;

public final class MenuItemPopupHelper extends TouchForwardingListener {
    public final int kind;
    public final View view;

    /**
     * Fixes kind 0 and uses the item view as both the forwarding source and the stored view.
     */
    public MenuItemPopupHelper(ActionMenuItemView actionMenuItemView) {
        super(actionMenuItemView);
        this.kind = 0;
        this.view = actionMenuItemView;
    }

    @Override
    public final ShowablePopup getPopup() {
        View view2 = this.view;
        switch (kind) {
            case 0:
                // The popup is reached through the item view's m and its presenter's u, and null
                // is returned when either is absent.
                MenuPopupSource popupSource = ((ActionMenuItemView) view2).m;
                if (popupSource == null) {
                    return null;
                }
                PopupHelper helper = ((ActionPopupSource) popupSource).presenter.u;
                return helper != null ? helper.getPopup() : null;
            case 1:
                PopupHelper overflowHelper = ((OverflowButton) view2).presenter.t;
                if (overflowHelper == null) {
                    return null;
                }
                return overflowHelper.getPopup();
            default:
                return ((ActivityChooserView) view2).getListPopupWindow();
        }
    }

    @Override
    public boolean toggleMenu() {
        switch (kind) {
            case 1:
                androidx.appcompat.widget.b presenter = ((OverflowButton) view).presenter;
                // Kind 1 returns false without calling b when the presenter's v is already set.
                if (presenter.v != null) {
                    return false;
                }
                presenter.b();
                return true;
            case 2:
                ((ActivityChooserView) view).a();
                return true;
            default:
                return super.toggleMenu();
        }
    }

    @Override
    public final boolean tryShowPopup() {
        View view2 = this.view;
        switch (kind) {
            case 0:
                ActionMenuItemView actionMenuItemView = (ActionMenuItemView) view2;
                MenuItemInvoker invoker = actionMenuItemView.k;
                // Kind 0 succeeds only when an invoker exists, invoke returns true, and the popup
                // is then present and showing.
                if (invoker == null || !invoker.invoke(actionMenuItemView.h)) {
                    return false;
                }
                ShowablePopup popup = getPopup();
                if (popup == null || !popup.isShowing()) {
                    return false;
                }
                return true;
            case 1:
                ((OverflowButton) view2).presenter.n();
                return true;
            default:
                ActivityChooserView activityChooserView = (ActivityChooserView) view2;
                // The chooser path throws IllegalStateException when b returns false while k is
                // set, and returns true in every other case.
                if (!activityChooserView.b() && activityChooserView.k) {
                    activityChooserView.a.getClass();
                    throw new IllegalStateException("No data model. Did you call #setDataModel?");
                }
                return true;
        }
    }

    /**
     * The second view goes to the base class as the forwarding source, and the first view is the
     * one cast by kind.
     */
    public MenuItemPopupHelper(View view2, View view3, int i) {
        super(view3);
        this.kind = i;
        this.view = view2;
    }
}
