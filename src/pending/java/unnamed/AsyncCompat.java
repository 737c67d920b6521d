/*
 * Static one-line wrappers over Android platform APIs and future completion: comparing locale
 * lists, reading the first locale, parsing HTML in legacy mode, fetching the system hand pointer
 * icon, and completing a CompletionFuture or CompletableFuture either normally or with an
 * exception.
 */
package unnamed;

import android.content.Context;
import android.os.LocaleList;
import android.text.Html;
import android.text.Spanned;
import android.view.PointerIcon;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public abstract class AsyncCompat {
    /**
     * equals is invoked on localeListCompat, so that argument must be non-null while localeList
     * may be any object.
     */
    public static boolean isLocaleListEqual(Object localeList, LocaleList localeListCompat) {
        boolean result = localeListCompat
                .equals(localeList);
        return result;
    }

    public static void completeWith(CompletionFuture completionFuture, Object value) {
        completionFuture.complete(value);
    }

    public static Spanned fromHtml(String source) {
        // Legacy mode keeps the older parsing behaviour in which block-level elements are
        // separated by blank lines.
        Spanned result = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);

        return result;
    }

    public static PointerIcon getSystemPointerIcon(Context context) {
        return PointerIcon.getSystemIcon(context, PointerIcon.TYPE_HAND);
    }

    public static Locale getFirstLocale(LocaleList localeList) {
        Locale result = localeList.get(0);
        return result;
    }

    /**
     * Same effect as completeWith; the final parameters change nothing at runtime.
     */
    public static void completeWithValue(final CompletionFuture completionFuture, final Object value) {
        completionFuture.complete(value);
    }

    public static void failCompletableFuture(CompletableFuture completableFuture, Throwable throwable) {
        completableFuture.completeExceptionally(throwable);
    }

    public static void failFuture(CompletionFuture completionFuture, HttpException responseCode) {
        completionFuture.completeExceptionally(responseCode);
    }
}
