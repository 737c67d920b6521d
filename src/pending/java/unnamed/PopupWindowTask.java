/*
 * Runnable that adjusts a ListPopupWindow's drop-down list, with mode choosing between two
 * actions. Mode 0 hides the list selection and lays the list out again. Any other mode may call b
 * when the list holds more items than it shows.
 */
package unnamed;

import androidx.appcompat.widget.ListPopupWindow;

import java.util.WeakHashMap;

public final class PopupWindowTask implements Runnable {
    public final int mode;
    public final ListPopupWindow popupWindow;

    public PopupWindowTask(ListPopupWindow popupWindow, int i) {
        mode = i;
        this.popupWindow = popupWindow;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = mode;
        ListPopupWindow listPopupWindow = popupWindow;
        switch (i) {
            case 0:
                PopupListView listView = listPopupWindow.mDropDownList;
                if (listView != null) {
                    listView.setListSelectionHidden(true);
                    listView.requestLayout();
                    return;
                }
                return;
            default:
                PopupListView shownList = listPopupWindow.mDropDownList;
                // There is nothing to do before the list exists.
                if (shownList == null) {
                    return;
                }
                WeakHashMap weakHashMap = ViewRegistry.viewMap;
                // Continues only while the list is attached and holds more items than it has child
                // views.
                if (!ViewLayoutHelper.isAttached(shownList) || listPopupWindow.mDropDownList.getCount() <= listPopupWindow.mDropDownList.getChildCount()) {
                    return;
                }
                int childCount = listPopupWindow.mDropDownList.getChildCount();
                int i2 = listPopupWindow.m;
                // Also stops when the child count is above the popup's m value.
                if (childCount > i2) {
                    return;
                }
                // The input method mode is set before b runs.
                listPopupWindow.mPopup.setInputMethodMode(2);
                listPopupWindow.b();
                return;
        }
    }
}
