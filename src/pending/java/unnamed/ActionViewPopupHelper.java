/*
 * Adapts three kinds of action-bar views to the popup operations of ActionViewHelper, and each of
 * getPopup, show and toggle switches on kind and casts view to the matching type. getPopup returns
 * the menu item's or the overflow presenter's popup through ensurePopup, or the chooser's list
 * popup. show on an action menu item reports success only when invoking the item leaves that popup
 * showing.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActivityChooserView;

/**
 * kind selects the view type: 0 for ActionMenuItemView, 1 for OverflowButton, others for
 * ActivityChooserView. A mismatched view throws ClassCastException.
 */
public final class ActionViewPopupHelper extends ActionViewHelper {

    /**
     * Fixed at construction. toggle handles only 1 and 2 itself and passes every other value,
     * including 0, to the superclass.
     */
    public final int kind;

    public final View view;

    /**
     * Only view is cast and queried here, while view2 goes to the superclass alone.
     */
    public ActionViewPopupHelper(View view, View view2, int kind) {
        super(view2);
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final PopupShowing getPopup() {
        MenuItemData itemData;
        MenuPopupController menuPopupHelper;
        switch (kind) {
            case 0:
                // Returns null when the item has no data or no popup controller, so callers must
                // handle a missing popup.
                itemData = ((ActionMenuItemView) view).m;
                if (itemData != null) {
                    MenuItemHolder itImpl = (MenuItemHolder) itemData;
                    menuPopupHelper = itImpl.item.popupController;
                    if (menuPopupHelper != null) {
                        return menuPopupHelper.ensurePopup();
                    }
                }
                return null;
            case 1:
                menuPopupHelper = ((OverflowButton) view).presenter.t;
                if (menuPopupHelper == null) {
                    return null;
                }
                return menuPopupHelper.ensurePopup();
            default:
                var listPopupWindow = ((ActivityChooserView) view).getListPopupWindow();
                return listPopupWindow;
        }
    }

    @Override
    public final boolean show() {
        boolean z;
        PopupShowing popup;
        switch (kind) {
            case 0:
                ActionMenuItemView actionMenuItemView = (ActionMenuItemView) view;
                // Returns true only if an invoker exists, it accepts the item, and the popup
                // fetched afterwards is showing. Every other outcome yields false.
                MenuItemInvoker menuItemActionInvoker = actionMenuItemView.k;
                if (menuItemActionInvoker != null) {
                    var d = actionMenuItemView.h;
                    if (menuItemActionInvoker.invoke(d)) {
                        popup = getPopup();
                        if (popup != null && popup.isShowing()) {
                            z = true;
                        } else {
                            z = false;
                        }
                    } else {
                        z = false;
                    }
                } else {
                    z = false;
                }
                return z;
            case 1:
                ((OverflowButton) view).presenter.p();
                return true;
            default:
                ActivityChooserView activityChooserView = (ActivityChooserView) view;
                // Returns true when b() is true or k is false. Otherwise it throws
                // IllegalStateException.
                if (activityChooserView.b()) {
                    return true;
                }
                if (!activityChooserView.k) {
                    return true;
                }
                activityChooserView.a.getClass();
                throw new IllegalStateException("No data model. Did you call #setDataModel?");
        }
    }

    @Override
    public boolean toggle() {
        final boolean z;
        switch (kind) {
            case 1:
                OverflowButton overflowButton = (OverflowButton) view;
                androidx.appcompat.widget.b bVar = overflowButton.presenter;
                // When the presenter's v field is set, nothing is done and false is returned.
                // Otherwise c() runs and true is returned.
                if (bVar.v != null) {
                    z = false;
                } else {
                    bVar.c();
                    z = true;
                }
                return z;
            case 2:
                ((ActivityChooserView) view).a();
                return true;
            default:
                return super.toggle();
        }
    }

    /**
     * Uses the item view both as the queried view and as the superclass argument, with kind 0.
     */
    public ActionViewPopupHelper(ActionMenuItemView actionMenuItemView) {
        super(actionMenuItemView);
        this.kind = 0;
        this.view = actionMenuItemView;
    }
}
