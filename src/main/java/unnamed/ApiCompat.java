/*
 * Stateless static wrappers over Android framework calls: they obtain and configure a
 * StaticLayout.Builder, fetch the UserManager service, set a media URI on a
 * MediaDescription.Builder and request runtime permissions through a shadow activity.
 */
package unnamed;

import android.content.Context;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.UserManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

import com.zalratec.books.common.rxpermissions.RxPermissionShadowActivity;

public abstract class ApiCompat {
    public static StaticLayout.Builder createLayoutBuilder(CharSequence text, int end, TextPaint paint, int width) {
        // The layout always starts at index 0 and stops before end, so end must lie between 0 and
        // text.length().
        return StaticLayout.Builder.obtain(text, 0, end, paint, width);
    }

    public static Object getUserManager(Context context) {
        return context.getSystemService(UserManager.class);
    }

    public static void setMediaUri(MediaDescription.Builder builder, Uri mediaUri) {
        builder.setMediaUri(mediaUri);
    }

    public static void setAlignment(StaticLayout.Builder builder, Layout.Alignment alignment) {
        builder.setAlignment(alignment);
    }

    public static void setTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic textDirection) {
        builder.setTextDirection(textDirection);
    }

    public static void setIncludePad(StaticLayout.Builder builder, boolean pad) {
        builder.setIncludePad(pad);
    }

    public static void requestPermissions(RxPermissionShadowActivity rxPermissionShadowActivity, String[] permissions) {
        // 42 is the request code that comes back with the result of this permission request.
        rxPermissionShadowActivity.requestPermissions(permissions, 42);
    }
}
