package unnamed;

import android.content.Context;
import android.os.Parcelable;

/**
 * saveState and restoreState are a pair: restoreState receives the Parcelable that saveState
 * produced.
 */
public interface MenuPresenter {
    void updateMenuView(boolean cleared);
    void initForMenu(MenuBuilder menu, boolean flag);
    boolean onSubMenuSelected(SubMenuModel subMenu);
    boolean isShowingMenu();
    boolean collapseItem(MenuItemModel item);
    int getId();
    void restoreState(Parcelable state);
    void setCallback(PresenterCallback cb);
    boolean expandItem(MenuItemModel item);
    void initialize(Context context, MenuBuilder menuBuilder);
    Parcelable saveState();
}
