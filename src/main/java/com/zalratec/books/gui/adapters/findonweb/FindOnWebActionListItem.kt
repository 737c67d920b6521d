/*
 * Button row for the find-on-web list: text and icon resources, the action it triggers, and
 * whether it shows as active.
 */
package com.zalratec.books.gui.adapters.findonweb

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class FindOnWebActionListItem(
    @StringRes val actionTextId: Int,
    @DrawableRes val actionIcon: Int,
    val actionItemType: ActionItemType,
    val isActive: Boolean
) : FindOnWebListItem {

    override val itemType: FindOnWebListItemType
        get() = FindOnWebListItemType.ACTION_ITEM
}
