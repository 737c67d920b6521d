/*
 * Bitmap helpers for scaling, rendering and saving images. An image can be shrunk after decoding,
 * by a proportional resize to a maximum side, or while decoding from a file, by a power-of-two
 * sample size. A laid-out view group can be drawn into a new bitmap. saveBitmapToFile writes a
 * bitmap to disk and first flattens it onto white when the format is JPEG.
 */
package com.zalratec.books.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.annotation.Nonnegative;

public class BitmapUtils {

    /**
     * Returns the same bitmap when both sides fit within maxSize. Otherwise the longer side is
     * scaled to maxSize and the other kept in proportion; e.g. 2000x1000 with maxSize 500 gives
     * scale 0.25 and 500x250.
     */
    public static Bitmap getDownscaledBitmapFromBitmapIfNeed(@NonNull Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width > maxSize || height > maxSize) {
            float scale;
            if (width > height) {
                scale = ((float) maxSize) / width;
            } else {
                scale = ((float) maxSize) / height;
            }

            // The compound assignment casts the float product back to int, dropping any fraction.
            width *= scale;
            height *= scale;

            // The false flag turns off bilinear filtering for the resize.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }

        return bitmap;
    }

    @NonNull
    public final Bitmap flattenOnWhiteBackground(@NonNull Bitmap transparent) {
        // A new ARGB_8888 bitmap of the same size is filled white and the source drawn over it, so
        // transparent pixels come out white.
        Bitmap bitmap = Bitmap.createBitmap(
                transparent.getWidth(), transparent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint fillBackgroundPaint = new Paint();
        fillBackgroundPaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, transparent.getWidth(), transparent.getHeight(), fillBackgroundPaint);
        canvas.drawBitmap(transparent, 0, 0, fillBackgroundPaint);
        return bitmap;
    }

    @Nullable
    public Bitmap createBitmapFromLayout(@NonNull ViewGroup layoutView, @Nonnegative int height,
                                         @Nonnegative int width) {
        // The requested size is written into the layout params and forced with EXACTLY measure
        // specs, so the children are measured and laid out for exactly that size.
        ViewGroup.LayoutParams layoutParams = layoutView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        layoutView.setLayoutParams(layoutParams);
        layoutView.measure(View.MeasureSpec.makeMeasureSpec(
                width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        );
        layoutView.layout(0, 0, layoutView.getMeasuredWidth(), layoutView.getMeasuredHeight());

        int layoutWidth = layoutView.getMeasuredWidth();
        Bitmap bitmap;
        // A zero measured side would make createBitmap throw, so such a layout yields null
        // instead.
        if (layoutView.getMeasuredHeight() > 0 && layoutWidth > 0) {
            bitmap = Bitmap.createBitmap(
                    layoutView.getMeasuredWidth(),
                    layoutView.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            layoutView.layout(
                    layoutView.getLeft(), layoutView.getTop(),
                    layoutView.getRight(), layoutView.getBottom()
            );
            layoutView.draw(canvas);
        } else {
            bitmap = null;
        }

        return bitmap;
    }

    @Nullable
    public Bitmap getBitmapFromFile(@NonNull File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Decodes at reduced resolution. The sample size doubles while both halved dimensions divided
     * by it still meet the requested size. E.g. 4000x3000 for 1000x1000 gives halves 2000 and
     * 1500; at 1 both meet the target, so it becomes 2; at 2, 1500/2 = 750 is below 1000, so
     * decoding uses 2 and yields about 2000x1500. A missing or unreadable file returns null.
     */
    public Bitmap getDownscaledBitmapFromFile(@NonNull File file, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        if (file.exists() && file.canRead()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);

            int inSampleSize = 1;
            int height = options.outHeight;
            int width = options.outWidth;
            if (height > reqHeight || width > reqWidth) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;

                while ((halfHeight / inSampleSize) >= reqHeight
                        && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2;
                }
            }

            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        }

        return bitmap;
    }

    /**
     * JPEG has no alpha, so the bitmap is first flattened on white. Write errors are swallowed,
     * and the result is null unless compression succeeded and the file is readable afterwards.
     */
    @WorkerThread
    @Nullable
    public File saveBitmapToFile(@NonNull Bitmap bitmap,
                                 @NonNull File outFile,
                                 @NonNull Bitmap.CompressFormat compressFormat,
                                 int compressQuality) {
        FileOutputStream outputStream = null;
        boolean saved = false;
        try {
            // Missing parent folders are created. A failure here or while opening the stream is
            // caught below and leaves saved false.
            File folder = outFile.getParentFile();
            if (!folder.exists()) {
                folder.mkdirs();
            }

            outputStream = new FileOutputStream(outFile);


            Bitmap bitmapToCompress = bitmap;
            if (compressFormat == Bitmap.CompressFormat.JPEG) {
                bitmapToCompress = flattenOnWhiteBackground(bitmap);
            }

            saved = bitmapToCompress.compress(compressFormat, compressQuality, outputStream);
            String outFileName = outFile.getPath();
        } catch (Exception ignored) {

        } finally {
            // The stream is closed on every path and close errors are ignored; the return check
            // then relies on the file existing and being readable.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ignored) {

            }
        }

        return (saved && outFile.exists() && outFile.canRead()) ? outFile : null;
    }

}
