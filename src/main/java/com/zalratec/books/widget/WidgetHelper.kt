/*
 * Asks every placed widget of WidgetProvider to redraw by broadcasting the standard widget-update
 * intent to that provider, carrying the ids of all its widgets.
 */
package com.zalratec.books.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

fun updateWidgets(context: Context) {
    val intent = Intent(context, WidgetProvider::class.java)
    intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE

    // Pass all widget ids of this provider as an array in EXTRA_APPWIDGET_IDS
    val appWidgetManager = AppWidgetManager.getInstance(context.applicationContext)
    val ids = appWidgetManager.getAppWidgetIds(
        ComponentName(
            context.applicationContext,
            WidgetProvider::class.java
        )
    )
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
    // If no widgets are placed, the id array is empty and the broadcast is still sent.
    context.sendBroadcast(intent)
}
