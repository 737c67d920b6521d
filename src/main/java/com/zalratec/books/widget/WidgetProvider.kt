/*
 * Shows a home-screen widget with the covers of up to three recently used books whose files exist.
 * When there are no such books, it shows an empty-state image and text instead. onUpdate builds
 * one RemoteViews per widget id, switches between the list views and the empty-state views, and
 * hands each of the three slots to bindBookCover. That method attaches a tap intent for
 * MainActivity and starts an asynchronous Glide load that later pushes the cropped, rounded cover
 * bitmap into the same widget.
 */
package com.zalratec.books.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import com.zalratec.books.App
import com.zalratec.books.R
import com.zalratec.books.gui.activities.MainActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.AppWidgetTarget
import com.zalratec.books.data.book.BookInfo
import com.zalratec.books.data.book.BookListSortMode

open class WidgetProvider : AppWidgetProvider() {

    /**
     * The base class dispatches standard widget broadcasts, such as update requests, to onUpdate
     * and the other callbacks.
     */
    final override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)

        val act = intent?.action
        val bookId = intent?.getLongExtra(WidgetIntentHelper.PARAMETER_BOOK, WidgetIntentHelper.WIDGET_BOOK_ID_NA)
    }

    final override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (widgetId in appWidgetIds) {
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_layout)
            val app = context.applicationContext
            // If the application context is not App, the layout is pushed unchanged with its
            // default visibilities and no covers.
            if (app is App) {
                // Asks for up to four books, keeps those whose file exists and shows at most
                // three. For example, if four are returned and one file is missing, three remain;
                // if two are missing, only two slots get covers.
                val books = app.controller!!.getBookListSync(BookListSortMode.BY_LAST_ACTION_DATE, null, false, false, false, 4)
                    ?.asSequence()
                    ?.filter { it.isBookFileExists }
                    ?.take(3)
                    ?.toList()
                // A null result from getBookListSync counts as no data, which shows the empty-state
                // views.
                val hasData = books?.isNotEmpty() ?: false

                // Visibility is set for the whole list group here. A missing book later hides its
                // own slot inside bindBookCover, which overrides this VISIBLE.
                val dataVis = if (hasData) View.VISIBLE else View.GONE
                val noDataVis = if (hasData) View.GONE else View.VISIBLE

                // no data content
                remoteViews.setViewVisibility(R.id.tvEmptyBooks, noDataVis)
                remoteViews.setViewVisibility(R.id.imgEmptyBooks, noDataVis)

                // list content
                remoteViews.setViewVisibility(R.id.imgCoverLeft, dataVis)
                remoteViews.setViewVisibility(R.id.imgCoverCenter, dataVis)
                remoteViews.setViewVisibility(R.id.imgCoverRight, dataVis)
                remoteViews.setViewVisibility(R.id.tvWidgetListDescription, dataVis)

                // Slots fill left to right. getOrNull returns null for positions past the list's
                // end, and bindBookCover hides those slots. With two books, the right cover is
                // hidden.
                bindBookCover(app, remoteViews, widgetId, books?.getOrNull(0), R.id.imgCoverLeft)
                bindBookCover(app, remoteViews, widgetId, books?.getOrNull(1), R.id.imgCoverCenter)
                bindBookCover(app, remoteViews, widgetId, books?.getOrNull(2), R.id.imgCoverRight)
            }

            // Pushes the views right away. Covers arrive later, when AppWidgetTarget updates this
            // widget id on its own.
            appWidgetManager.updateAppWidget(widgetId, remoteViews)
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    companion object {
        @JvmStatic
        fun bindBookCover(app: App, remoteViews: RemoteViews, widgetId: Int, book: BookInfo?, coverViewId: Int) {
            if (book != null) {
                val intent = Intent(app, MainActivity::class.java)
                intent.putExtra(WidgetIntentHelper.PARAMETER_BOOK, book.id)
                // A distinct action per book keeps the three slots' PendingIntents apart.
                intent.action = book.id.toString()

                // FLAG_IMMUTABLE needs API 23. FLAG_UPDATE_CURRENT refreshes the extras of a
                // matching PendingIntent that already exists.
                val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
                // Every slot uses request code 0, so the intent's action is what keeps the slots
                // apart.
                val pendingIntent = PendingIntent.getActivity(app, 0, intent, flags)

                remoteViews.setOnClickPendingIntent(coverViewId, pendingIntent)
                // A view id of 0 still receives the click intent but no image load.
                if (coverViewId != 0) {
                    val request = createCoverRequest(app, book)
                    // The target size is in pixels; fractional dimension values are truncated.
                    val widthPx = app.resources.getDimension(R.dimen.widget_item_width).toInt()
                    val heightPx = app.resources.getDimension(R.dimen.widget_item_height).toInt()
                    val appWidgetTarget = AppWidgetTarget(app, widthPx, heightPx, coverViewId, remoteViews, widgetId)

                    val cropCenter = RequestOptions().centerCrop()

                    val transformation = MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(app.resources.getDimension(R.dimen.widget_book_corner_radius).toInt())
                    )

                    // transform replaces the earlier centerCrop option, so the crop happens once,
                    // inside MultiTransformation, before the corners are rounded.
                    val centerCropOptions = cropCenter.transform(transformation)
                    val croppedRequest = request.apply(centerCropOptions)
                    croppedRequest.into(appWidgetTarget)
                }
            } else {
                remoteViews.setViewVisibility(coverViewId, View.GONE)
            }
        }

        /**
         * Picks the cover source in order: the coverPage object first, then a non-empty image
         * path, then a bundled default drawable.
         */
        private fun createCoverRequest(app: App, book: BookInfo): RequestBuilder<Bitmap> {
            if (book.coverPage != null) {
                return tryCreateCoverRequest(app, book.coverPage)
            }

            if (!TextUtils.isEmpty(book.coverPageImagePath)) {
                return tryCreateCoverRequest(app, book.coverPageImagePath)
            }

            val res = if (book.isForPdfApp) R.drawable.cover_page_default_pdf else R.drawable.cover_page_default
            // A null model makes the load fail, so the error drawable reaches the widget. That
            // drawable is the PDF default when isForPdfApp is set.
            return Glide.with(app).asBitmap().error(res).load(null as Any?)
        }

        // Builds a bitmap request for the given model (cover object or cover path)
        private fun tryCreateCoverRequest(app: App, model: Any?): RequestBuilder<Bitmap> {
            return Glide.with(app).asBitmap().load(model)
        }

    }
}
