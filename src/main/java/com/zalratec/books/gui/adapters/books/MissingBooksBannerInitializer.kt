/*
 * Groups the banner's three click listeners: more, delete all, and hide.
 */
package com.zalratec.books.gui.adapters.books

import android.view.View

data class MissingBooksBannerInitializer(
    val onMoreClickListener: View.OnClickListener,
    val onDeleteAllClickListener: View.OnClickListener,
    val onHideBannerClickListener: View.OnClickListener
)
