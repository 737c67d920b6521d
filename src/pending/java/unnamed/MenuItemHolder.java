/*
 * Contract for objects that carry a menu item model with get and set.
 */
package unnamed;

public interface MenuItemHolder {
    MenuItemModel getItemData();

    void setItemData(MenuItemModel menuItemModel);
}
