/*
 * Blurs bitmaps with a RenderScript blur intrinsic, either synchronously through blurBitmap or on
 * a background AsyncTask whose result reaches a listener on the main thread. One RenderScript
 * context is created per instance and reused by every blur. Results can be cached under a caller
 * identifier combined with the radius, held by weak references so they stay collectible. Only one
 * asynchronous blur runs at a time: the blurTask field gates new requests. Static helpers pick and
 * apply a BlurView overlay color by reader theme and API level.
 */
package com.zalratec.books.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.ReaderColorThemeType;

import eightbitlab.com.blurview.BlurView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

public class ImageBlurringUtils {
    public static final int BLUR_RADIUS_DEFAULT = 16;
    /**
     * Upper bound for the radius; ScriptIntrinsicBlur accepts radii above 0 up to 25, and both
     * blur entry points reject larger values.
     */
    public static final float BLUR_RADIUS_MAX = 25;
    @NonNull
    public final HashMap<String, WeakReference<Bitmap>> cache = new HashMap<>();
    @NonNull
    public final RenderScript renderScript;
    @Nullable
    public BlurTask blurTask;

    public ImageBlurringUtils(@NonNull Context context) {
        renderScript = RenderScript.create(context);
    }

    /**
     * Returns a blurred mutable copy of bitmap, a cached result, or null. Null comes back for a
     * null context or bitmap, a recycled bitmap, a radius outside 0.1 to 25, or any failure while
     * blurring, since exceptions are swallowed.
     */
    public Bitmap blurBitmap(Context context, Bitmap bitmap, float radius, @Nullable String cacheIdentifier) {
        Bitmap bitmapCache = null;
        Bitmap output = null;
        if (context == null || bitmap == null || bitmap.isRecycled()
              || radius < 0.1f || radius > BLUR_RADIUS_MAX) {
            return null;
        }
        String cacheKey = null;
        if (cacheIdentifier != null) {
            // Locale.US keeps the decimal point fixed across device locales; identifier "cover"
            // with radius 16 gives "cover16.00000", so each radius gets its own entry.
            cacheKey = cacheIdentifier + String.format(Locale.US, "%.5f", radius);
        }
        if (cacheKey != null) {
            synchronized (cache) {
                WeakReference<Bitmap> bitmapWeakReference = cache.get(cacheKey);
                if (bitmapWeakReference != null) {
                    bitmapCache = bitmapWeakReference.get();
                    // An entry whose bitmap was recycled elsewhere is dropped so a fresh blur is
                    // made; a cleared weak reference just yields null and is overwritten by the
                    // later put.
                    if (bitmapCache != null && bitmapCache.isRecycled()) {
                        cache.remove(cacheKey);
                        bitmapCache = null;
                    }
                }
            }
        }
        Allocation rsInputAllocation = null;
        Allocation rsOutputAllocation = null;
        ScriptIntrinsicBlur script = null;
        try {
            // A cache hit returns the cached instance itself, so callers sharing an identifier
            // share one bitmap.
            if (bitmapCache != null || bitmap.isRecycled()) {
                return bitmapCache;
            }
            rsInputAllocation = Allocation.createFromBitmap(
                  renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            // The source may be recycled by another thread during the RenderScript steps; each
            // check throws IllegalStateException, which the catch below turns into a null result.
            ensureNotRecycled(bitmap);
            rsOutputAllocation = Allocation.createTyped(renderScript, rsInputAllocation.getType());
            ensureNotRecycled(bitmap);
            script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            ensureNotRecycled(bitmap);
            script.setRadius(radius);
            ensureNotRecycled(bitmap);
            script.setInput(rsInputAllocation);
            ensureNotRecycled(bitmap);
            script.forEach(rsOutputAllocation);
            if (!bitmap.isRecycled()) {
                // The mutable copy supplies an output bitmap of the same size and config, whose
                // pixels are then overwritten from the blurred allocation.
                output = bitmap.copy(bitmap.getConfig(), true);
                rsOutputAllocation.copyTo(output);
                if (cacheKey != null) {
                    synchronized (cache) {
                        cache.put(cacheKey, new WeakReference<>(output));
                    }
                }
            }
        } catch (Exception e) {
            // Ignore
        } finally {
            // Scripts and allocations hold native memory, so they are released on every path,
            // including cache hits and failures; each is null-checked because a failure may come
            // before it was created.
            if (script != null) {
                script.destroy();
            }
            if (rsOutputAllocation != null) {
                rsOutputAllocation.destroy();
            }
            if (rsInputAllocation != null) {
                rsInputAllocation.destroy();
            }
        }
        return output;
    }

    public final void ensureNotRecycled(@NonNull Bitmap bitmap) throws IllegalStateException {
        if (bitmap.isRecycled()) {
            throw new IllegalStateException("Bitmap is recycled");
        }
    }

    /**
     * blurTask is reset here and when the task finishes, which allows a new
     * generateBlurredImageAsync request to start.
     */
    public void cancelBlurringAsyncProcess() {
        if (hasRunningBlurringAsyncProcess()) {
            // Once cancelled, the task does not call its listener.
            blurTask.cancel(true);
            blurTask = null;
        }
    }

    public void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    @UiThread
    public void generateBlurredImageAsync(@NonNull final Context context, @NonNull final Bitmap bitmap, final float radius,
                                           final @Nullable String cacheIdentifier,
                                           @NonNull ICompleteListener callback) {
        // A radius between 0 and 0.1 passes here but blurBitmap rejects it, so the callback then
        // gets null; a radius of 0 or less, or above 25, returns without ever calling back.
        if (!(radius > 0 && radius <= BLUR_RADIUS_MAX)) {
            return;
        }
        // While blurTask is set, further requests are ignored and their callbacks never run. The
        // field is cleared when the task finishes or by cancelBlurringAsyncProcess.
        if (blurTask == null) {
            // BlurTask is abstract, hence the empty anonymous subclass; as an inner class it calls
            // blurBitmap and clears blurTask on this instance.
            blurTask = new BlurTask(callback) {
            };
            blurTask.context = context;
            blurTask.bitmap = bitmap;
            blurTask.radius = radius;
            blurTask.key = cacheIdentifier;
            // doInBackground casts its params to Void[]
            blurTask.execute(new Void[0]);
        }
    }

    /**
     * True from the start of a blur until it finishes or cancelBlurringAsyncProcess is called.
     */
    public boolean hasRunningBlurringAsyncProcess() {
        return blurTask != null;
    }

    /**
     * DARK selects the dark-theme colors and any other theme the bright ones, with the _v21
     * variants from Lollipop on. With no activity it returns 0, a fully transparent color.
     */
    public static int getBlurColor(@Nullable Activity activity, @NonNull ReaderColorThemeType readerColorThemeType) {
        if (activity != null) {
            return readerColorThemeType == ReaderColorThemeType.DARK ?
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                            activity.getResources().getColor(R.color.read_progress_panel_background_dark_theme_v21)
                            : activity.getResources().getColor(R.color.read_progress_panel_background_dark_theme))
                    :
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                            activity.getResources().getColor(R.color.read_progress_panel_background_bright_theme_v21)
                            : activity.getResources().getColor(R.color.read_progress_panel_background_bright_theme));
        } else {
            return 0x00000000;
        }
    }

    /**
     * @param view  BlurView instance
     * @param color color to overlay the blurred image
     */
    public static void setBlurColor(@NonNull BlurView view, int color) {
        // From Lollipop the color overlays the blurred content; earlier releases get it as the
        // view background instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setOverlayColor(color);
        } else {
            view.setBackgroundColor(color);
        }
    }

    public void setBlurredImageAsync(@NonNull Context context, @NonNull View viewToSetBlurredBitmap, @NonNull Bitmap bitmapToBlur, float blurRadius) {
        setBlurredImageAsync(context, viewToSetBlurredBitmap, bitmapToBlur, blurRadius, null);
    }

    @UiThread
    public void setBlurredImageAsync(@NonNull Context context, @NonNull View viewToSetBlurredBitmap, @NonNull Bitmap bitmapToBlur,
                                     float blurRadius, String cacheIdentifier) {
        // The listener runs from onPostExecute on the main thread; a null or recycled result
        // leaves the background unchanged.
        generateBlurredImageAsync(context, bitmapToBlur, blurRadius, cacheIdentifier, resultBlurredBitmap -> {
            if (resultBlurredBitmap != null && !resultBlurredBitmap.isRecycled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewToSetBlurredBitmap.setBackground(new BitmapDrawable(context.getResources(), resultBlurredBitmap));
                } else {
                    viewToSetBlurredBitmap.setBackgroundDrawable(new BitmapDrawable(context.getResources(), resultBlurredBitmap));
                }
            }
        });
    }

    public interface ICompleteListener {
        /**
         * Receives null when the blur failed or the input was rejected.
         */
        void onCompete(@Nullable Bitmap resultBlurredBitmap);
    }

    /**
     * Raw-typed AsyncTask whose inputs are public fields assigned before execute, which is called
     * with an empty parameter array.
     */
    public abstract class BlurTask extends AsyncTask {
        public Context context;
        public Bitmap bitmap;
        public float radius;
        public String key;
        private final ICompleteListener callback;

        public BlurTask(ICompleteListener callback) {
            this.callback = callback;
        }

        @Override
        public Object doInBackground(Object[] params) {
            Void[] arg = (Void[]) params;
            Bitmap output = null;
            try {
                // Runs on a worker thread; this catch also covers failures outside blurBitmap's
                // own try, so the task ends with a bitmap or null.
                output = blurBitmap(context, bitmap, radius, key);
            } catch (Exception e) {
                // Ignore
            }
            return output;
        }

        @Override
        public void onPostExecute(Object resultBlurredBitmap) {
            final Bitmap result = (Bitmap) resultBlurredBitmap;
            // Clearing blurTask before the callback lets the listener start another blur; a
            // cancelled task does neither.
            if (!isCancelled()) {
                blurTask = null;
                callback.onCompete(result);
            }
        }
    }
}
