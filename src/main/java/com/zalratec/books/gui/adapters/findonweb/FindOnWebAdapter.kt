/*
 * Feeds a RecyclerView that shows action buttons on top and, when the favorite list is visible,
 * the loaded URL rows below them. Loaded rows are kept in items, while displayedItems is rebuilt
 * from scratch by refreshItems on each load or visibility change and then fully redrawn. Each
 * row's item type ordinal is its view type, which selects the URL or action holder factory
 * registered up front.
 */
package com.zalratec.books.gui.adapters.findonweb

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.books.R
import com.zalratec.books.gui.adapters.OnItemClickListener
import com.zalratec.books.gui.adapters.viewholderfactory.CommonViewHolderFactory
import com.zalratec.books.gui.adapters.viewholderfactory.findonweb.FindOnWebActionViewHolderFactory
import com.zalratec.books.gui.adapters.viewholderfactory.findonweb.WebUrlViewHolderFactory
import com.zalratec.books.gui.adapters.viewholders.findonweb.FindOnWebBaseViewHolder
import com.zalratec.books.gui.views.swipereveallayout.ViewBinderHelper

class FindOnWebAdapter(
    onActionItemClickListener: OnItemClickListener<ActionItemType>,
    onUrlClickListener: OnItemClickListener<String>,
    onDeleteClickListener: OnItemClickListener<String>,
    // Determines, if we should display favorite url list below the navigation buttons
    private var isFavoriteUrlListVisible: Boolean,
    // Determines, if we should show a navigation button to the app's book shop
    private val allowToShowBookShopLink: Boolean
) : RecyclerView.Adapter<FindOnWebBaseViewHolder>() {

    /**
     * Last loaded rows, kept while the favorite list is hidden so showing it again needs no
     * reload.
     */
    private val items: MutableList<FindOnWebListItem> = ArrayList()
    /**
     * What the RecyclerView actually shows; stays empty until refreshItems first runs, so nothing
     * appears before a load or a visibility change.
     */
    private val displayedItems: MutableList<FindOnWebListItem> = ArrayList()
    /**
     * One helper instance shared by every URL view holder the factory creates.
     */
    private val viewBinderHelper = ViewBinderHelper(true)
    private var viewHolderFactory =
        CommonViewHolderFactory<FindOnWebBaseViewHolder>(
            FindOnWebListItemType.WEB_URL.ordinal,
            WebUrlViewHolderFactory(
                onUrlClickListener,
                onDeleteClickListener,
                viewBinderHelper
            )
        )

    init {
        viewHolderFactory.putFactory(
            FindOnWebListItemType.ACTION_ITEM.ordinal,
            FindOnWebActionViewHolderFactory(onActionItemClickListener)
        )
    }

    /**
     * With the shop link disallowed, the list visible and three loaded URLs, this yields two
     * action rows plus three URL rows, five in all; with the list hidden, just the two action
     * rows.
     */
    private fun refreshItems() {
        displayedItems.clear()
        displayedItems.addAll(
            createActionItems(isFavoriteUrlListVisible)
        )

        if (isFavoriteUrlListVisible) {
            displayedItems.addAll(items)
        }

        notifyDataSetChanged()
    }

    fun changeFavoriteUrlListVisibility(isVisible: Boolean) {
        // Skipping equal values avoids a needless full redraw.
        if (isFavoriteUrlListVisible != isVisible) {
            isFavoriteUrlListVisible = isVisible
            refreshItems()
        }
    }

    override fun getItemCount(): Int {
        return displayedItems.size
    }

    override fun getItemViewType(position: Int): Int {
        return displayedItems[position].itemType.ordinal
    }

    /**
     * Copies the rows into the adapter's own list, so later changes to the caller's list don't
     * show up until the next load.
     */
    fun onNewItemsLoaded(
        items: List<FindOnWebListItem>
    ) {
        this.items.clear()
        this.items.addAll(items)
        refreshItems()
    }

    override fun onBindViewHolder(baseViewHolder: FindOnWebBaseViewHolder, position: Int) {
        baseViewHolder.bindViewHolder(displayedItems[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FindOnWebBaseViewHolder {
        return viewHolderFactory.createViewHolder(parent, viewType)
    }

    /**
     * The shop row comes first if allowed, then the catalogue, then the favorite toggle, whose
     * isActive mirrors the given visibility so its look matches the list state.
     */
    private fun createActionItems(isFavoriteUrlListEnabled: Boolean): List<FindOnWebActionListItem> {
        val resultList: MutableList<FindOnWebActionListItem> = ArrayList()
        if (allowToShowBookShopLink) {
            resultList.add(
                FindOnWebActionListItem(
                    R.string.tvBookShop,
                    R.drawable.ic_star_grey,
                    ActionItemType.BOOK_SHOP_NAVIGATE,
                    false
                )
            )
        }
        resultList.add(
            FindOnWebActionListItem(
                R.string.menu_item_books_catalogs,
                R.drawable.ic_download_round,
                ActionItemType.BOOK_CATALOGUE_NAVIGATE,
                false
            )
        )
        resultList.add(
            FindOnWebActionListItem(
                R.string.tvFavorite,
                R.drawable.ic_heart,
                ActionItemType.FAVORITE_URL_LIST_TOGGLE,
                isFavoriteUrlListEnabled
            )
        )
        return resultList
    }
}
