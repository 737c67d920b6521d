/*
 * Find-on-web row holding one web URL string, reported as WEB_URL type.
 */
package com.zalratec.books.gui.adapters.findonweb

class WebUrlListItem(val webUrlStr: String) : FindOnWebListItem {

    override val itemType: FindOnWebListItemType
        get() = FindOnWebListItemType.WEB_URL
}
