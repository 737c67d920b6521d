/*
 * Contract for a presenter bound to a MenuBuilder: it is initialized with a context and a menu,
 * refreshes its view, handles submenu selection and item expand or collapse, and saves or restores
 * its state as a Parcelable.
 */
package unnamed;

import android.content.Context;
import android.os.Parcelable;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.SubMenuBuilder;

public interface MenuPresenter {
    void updateMenuView(boolean cleared);
    void initForMenu(MenuBuilder menu, boolean flag);
    boolean onSubMenuSelected(SubMenuBuilder subMenu);
    boolean isShowingMenu();
    boolean collapseItem(MenuItemImpl item);
    int getId();
    void restoreState(Parcelable state);
    void setCallback(PresenterCallback cb);
    boolean expandItem(MenuItemImpl item);
    void initialize(Context context, MenuBuilder menuBuilder);
    Parcelable saveState();
}
