/*
 * Static helpers for Android code, grouped around files, text, views and bytes. They copy raw
 * resources or streams into files and make uniquely named temp font files in the cache directory.
 * They also build text with one highlighted span, memory-map a content URI and suppress ViewGroup
 * layout across API levels. The remaining helpers mix int bits and decode two-, three- and
 * four-byte UTF-8 sequences into UTF-16 chars; those decoders share isNotTrailByte for
 * continuation checks and throw Utf8Exception on malformed input. The static flag
 * suppressLayoutSupported is shared by every caller in the process.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.ViewGroup;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public abstract class ResourceUtil {

    public static Method cachedMethod;
    public static boolean reflectionFailed;
    public static boolean suppressLayoutSupported;

    static {
        suppressLayoutSupported = true;
    }

    /**
     * A null argument is skipped and an IOException from close is swallowed, so callers can use
     * this in finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (IOException e) {}
        }
    }

    /**
     * Exceptions from openRawResource propagate, but any stream that was opened is closed in every
     * case; the result is whatever writeStreamToFile reports.
     */
    public static boolean copyRawResourceToFile(File outFile, Resources res, int id) {
        InputStream in = null;
        try {
            in = res.openRawResource(id);
            return writeStreamToFile(outFile, in);
        }
        finally {
            closeQuietly(in);
        }
    }

    public static boolean writeStreamToFile(File outFile, InputStream in) {
        // Disk writes are allowed on this thread's StrictMode policy only for the copy; the
        // previous policy is restored in finally even when the copy fails.
        StrictMode.ThreadPolicy old = StrictMode.allowThreadDiskWrites();
        FileOutputStream out = null;
        boolean success = false;

        try {
            // Passing false truncates any existing file instead of appending to it.
            out = new FileOutputStream(outFile, false);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            success = true;
        }
        catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
        }
        finally {
            closeQuietly(out);
            StrictMode.setThreadPolicy(old);
        }

        // This is false after an IOException, which is logged, not thrown; the input stream is
        // never closed here and stays the caller's to close.
        return success;
    }

    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // The process and thread ids in the prefix keep concurrent callers apart; suffixes 0 to 99
        // are tried in turn, and null comes back when all of them exist or creation fails.
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException ignored) {}
        }
        return null;
    }

    public static SpannableString createHighlightedSpan(boolean doubleSymbol, int highlightStart, int highlightEnd, String line, int appearColor) {
        SpannableString spannableString;
        // With doubleSymbol, the marker chars at highlightStart and highlightEnd are removed:
        // "a*bc*d" with start 1 and end 4 becomes "abcd", and spanLength 4 - 1 - 1 = 2 colours
        // "bc".
        int spanLength = highlightEnd - highlightStart;
        if (doubleSymbol) spanLength--;
        // A negative index yields an unmodified copy of the line with no span.
        if (highlightStart<0 || highlightEnd<0) spannableString = new SpannableString(line);
        else {
            spannableString = new SpannableString(
                    (line.substring(0, highlightStart)
                            +
                    line.substring(doubleSymbol ? highlightStart + 1 : highlightStart, highlightEnd))
                            +
                    line.substring(doubleSymbol ? highlightEnd + 1 : highlightEnd));

            spannableString.setSpan(new BackgroundColorSpan(appearColor),
                    highlightStart,
                    highlightStart + spanLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
    public abstract ImageEncoder decodeWithOptions(ForkingConfig forkingConfig, DecodeOptions decodeOptions);

    public static boolean isEmptyText(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static MappedByteBuffer mapUriToBuffer(Context context, Uri uri) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r", null);
            if (pfd == null) {
                if (pfd != null) pfd.close();
                return null;
            }
            MappedByteBuffer map;
            try {
                FileInputStream fd = new FileInputStream(pfd.getFileDescriptor());
                try {
                    FileChannel channel = fd.getChannel();
                    // The whole file is mapped read-only; the mapping stays usable after the
                    // stream and descriptor are closed below.
                    map = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                } catch (Throwable thr) {
                    try {
                        fd.close();
                    } catch (Throwable thrLike) {
                        // A failure while closing is attached as suppressed, so the original error
                        // is the one rethrown.
                        thr.addSuppressed(thrLike);
                    }
                    throw thr;
                }
                fd.close();
            } catch (Throwable thr) {
                try {
                    pfd.close();
                } catch (Throwable thrLike) {
                    thr.addSuppressed(thrLike);
                }
                throw thr;
            }
            pfd.close();
            return map;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * From API 29 the method is called directly. Below that it is tried once, and a
     * NoSuchMethodError clears the shared flag so later calls skip it.
     */
    public static void setSuppressLayout(ViewGroup viewGroup, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            viewGroup.suppressLayout(suppress);
        } else {
            if (ResourceUtil.suppressLayoutSupported) {
                /* Attempt to suppress layout on the view group */
                try {
                    viewGroup.suppressLayout(suppress);
                }
                catch (NoSuchMethodError e) {
                    ResourceUtil.suppressLayoutSupported = false;
                }
            }
        }
    }

    public static int hashInt(int input) {
        // It multiplies by one constant, rotates left 15 bits and multiplies by a second constant,
        // all in wrapping 32-bit arithmetic, to scramble the input's bits.
        return (int) (Integer.rotateLeft((int) (-862048943L * ((long) input)), 15) * 461845907L);
    }

    /**
     * The caller must leave two free slots at resultPos, because the result is a surrogate pair.
     */
    public static void decodeUtf8FourBytes(byte b1, byte b2, byte b3, byte b4, char[] resultArr, int resultPos) throws Utf8Exception {
        if (!isNotTrailByte(b2)) {
            // This accepts only lead and second-byte pairs whose code point lies in
            // U+10000..U+10FFFF; for example, an F0 lead needs a second byte of 0x90 or more, and
            // an F4 lead needs one below 0x90.
            if ((b2 + 112 + (b1 << 28)) >> 30 == 0) {
                if (!isNotTrailByte(b3)) {
                    if (!isNotTrailByte(b4)) {
                        int codePoint = ((b3 & 63) << 6) | ((b2 & 63) << 12) | ((b1 & 7) << 18) | (b4 & 63);
                        // For bytes F0 9F 98 80, codePoint is 0x1F600, which yields 55232 + 125 =
                        // 0xD83D here and 512 + 56320 = 0xDE00 below.
                        resultArr[resultPos] = (char) (55232 + (codePoint >>> 10));
                        resultArr[resultPos + 1] = (char) ((codePoint & 1023) + 56320);
                        return;
                    }
                    throw Utf8Exception.create();
                }
                throw Utf8Exception.create();
            }
            throw Utf8Exception.create();
        }
        throw Utf8Exception.create();
    }

    public static void decodeUtf8ThreeBytes(byte b1, byte b2, byte b3, char[] resultArr, int resultPos) throws Utf8Exception {
        if (!isNotTrailByte(b2)) {
            // An E0 lead with a second byte below 0xA0 is rejected as overlong, and an ED lead
            // with a second byte of 0xA0 or more is rejected as a surrogate.
            if (!(b1 == -32 && b2 < -96)) {
                if (b1 == -19 && b2 >= -96) {
                    throw Utf8Exception.create();
                }
                if (!isNotTrailByte(b3)) {
                    resultArr[resultPos] = (char) (((b1 & 15) << 12) | ((b2 & 63) << 6) | (b3 & 63));
                    return;
                }
                throw Utf8Exception.create();
            }
            throw Utf8Exception.create();
        }
        throw Utf8Exception.create();
    }

    public static void decodeUtf8TwoBytes(byte b1, byte b2, char[] resultArr, int resultPos) throws Utf8Exception {
        // Leads C0 and C1 are rejected because they could only encode ASCII in overlong form.
        if (b1 >= -62) {
            if (!isNotTrailByte(b2)) {
                resultArr[resultPos] = (char) (((b1 & 31) << 6) | (b2 & 63));
                return;
            }
            throw Utf8Exception.create();
        }
        throw Utf8Exception.create();
    }

    public static boolean isAsciiByte(byte b) {
        // The high bit is clear exactly for single-byte ASCII values.
        return b >= 0;
    }

    public static boolean isNotTrailByte(byte b) {
        // Continuation bytes 0x80..0xBF are -128..-65 as signed bytes, so this is true for
        // anything else.
        return b > -65;
    }
}
