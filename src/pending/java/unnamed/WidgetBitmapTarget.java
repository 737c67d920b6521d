/*
 * Image target that puts a loaded bitmap into one view of a home-screen widget layout and pushes
 * that layout to the given widgets.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.zalratec.books.App;

public final class WidgetBitmapTarget extends SizedTarget {

    public final RemoteViews WidgetRemoteView;

    public final int[] widgetIds;

    public final Context app;

    public final int viewId;

    public WidgetBitmapTarget(App app, int width, int height, int viewId, RemoteViews views, int... widgetIds) {
        super(width, height);
        // Varargs accept zero arguments, so an empty id array is rejected here.
        if (widgetIds.length == 0) {
            throw new IllegalArgumentException("WidgetIds must have length > 0");
        }
        this.app = app;
        this.WidgetRemoteView = views;
        this.widgetIds = widgetIds;
        this.viewId = viewId;
    }

    @Override
    public final void onResourceReady(Object resource, ResourceTransition transition) {
        Bitmap bitmap = (Bitmap) resource;
        WidgetRemoteView.setImageViewBitmap(viewId, bitmap);
        // One RemoteViews update goes to every id in widgetIds. The resource must be a Bitmap, or
        // the cast above throws.
        AppWidgetManager.getInstance(app).updateAppWidget(widgetIds, WidgetRemoteView);
    }

}
