/*
 * Provides one class that implements many small interfaces, with the behaviour of each instance
 * picked by the kind number fixed in the constructor. Four shared instances cover kinds 0 to 3.
 * Only getValue, createCollection and toString branch on kind; the other interface methods act the
 * same for every kind, mostly as no-ops, fresh allocations or direct releases. Static helpers copy
 * to the clipboard, collect the book formats, delete text around a caret while respecting code
 * points and atomic spans, check ranges and extensions, and open the store, a browser or a share
 * chooser.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.zalratec.books.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class ReaderUtils implements ValueSupplier, ErrorReporter, BitmapPool, ModelLoaderProvider, ByteDecoder, Subscribable, ResultCollector, Acceptor, Factory {
    /**
     * getValue uses 0 to 3, createCollection tests for 10 and toString tests for 23.
     */
    public final int kind;
    /**
     * On these shared instances getValue reads FlagCategoryE.COUNT for TWO, FlagCategoryD.ENABLED
     * for THREE, FlagCategoryB.VALUE for ONE and FlagCategoryA.ENABLED for ZERO.
     */
    public static final ReaderUtils TWO = new ReaderUtils(2);
    public static final ReaderUtils THREE = new ReaderUtils(3);
    public static final ReaderUtils ONE = new ReaderUtils(1);
    public static final ReaderUtils ZERO = new ReaderUtils(0);

    /**
     * Nothing is pooled, because get and getDirty allocate new bitmaps and put recycles them, so
     * there is no memory to clear.
     */
    @Override
    public void clearMemory() {
    }

    @Override
    public DataLoader createRenderer(TaggedHolder tag) {
        switch (this.kind) {
            default:
                return new DelegatingDataLoader(new SharedCallbacks(8), 0);
        }
    }

    @Override
    public Object getValue() {
        switch (this.kind) {
            case 0: {
                List list = ConfigRegistry.ENTRIES;
                ((FlagCategoryA) FlagCategoryR12.INSTANCE.get()).getClass();
                Boolean b = (Boolean) FlagCategoryA.ENABLED.get();
                b.getClass();
                return b;
            }
            case 1: {
                List list2 = ConfigRegistry.ENTRIES;
                ((FlagCategoryB) FlagCategoryR.INSTANCE.get()).getClass();
                Long l = (Long) FlagCategoryB.VALUE.get();
                l.getClass();
                return l;
            }
            case 2: {
                List list3 = ConfigRegistry.ENTRIES;
                ((FlagCategoryE) FlagCategoryR22.INSTANCE.get()).getClass();
                // The Long is narrowed to int, so values outside the int range wrap; for example,
                // 4294967297 becomes 1.
                return (int) ((Long) FlagCategoryE.COUNT.get()).longValue();
            }
            default: {
                List list4 = ConfigRegistry.ENTRIES;
                ((FlagCategoryD) FlagCategoryHolder.INSTANCE.get()).getClass();
                Boolean b3 = (Boolean) FlagCategoryD.ENABLED.get();
                b3.getClass();
                return b3;
            }
        }
    }

    @Override
    public Object createCollection() {
        switch (this.kind) {
            case 10:
                return new TreeMap();
            default:
                return new ArrayDeque();
        }
    }

    @Override
    public int decodeBytes(byte[] bytes, int offset, int length) {
        switch (this.kind) {
            default:
                return length;
        }
    }

    @Override
    public void dispose(Request request) {
        switch (this.kind) {
            default:
                request.release();
                return;
        }
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        switch (this.kind) {
            default:
                return Bitmap.createBitmap(width, height, config);
        }
    }

    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        switch (this.kind) {
            default:
                return Bitmap.createBitmap(width, height, config);
        }
    }

    @Override
    public Object load(ListenerTask task) {
        switch (this.kind) {
            default:
                return null;
        }
    }

    @Override
    public void reportCannotInferVisibility(DeclarationBase descriptor) {
        if (descriptor == null) {
            throwIllegalArgument(2);
            throw null;
        }
    }

    @Override
    public void reportIncompleteHierarchy(ClassDescriptor descriptor, ArrayList unresolvedSuperClasses) {
        if (descriptor == null) {
            throwIllegalArgument(0);
            throw null;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 23:
                return "EmptyConsumer";
            default:
                return super.toString();
        }
    }

    @Override
    public void trimMemory(int level) {
    }

    public ReaderUtils(int kind) {
        this.kind = kind;
    }

    public static void throwIllegalArgument(int i) {
        Object[] objArr = new Object[3];
        objArr[0] = i != 1 ? "descriptor" : "unresolvedSuperClasses";
        objArr[1] = "kotlin/reflect/jvm/internal/impl/serialization/deserialization/ErrorReporter$1";
        objArr[2] = i != 2 ? "reportIncompleteHierarchy" : "reportCannotInferVisibility";
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objArr));
    }

    @Override
    public void cancel(Request request) {
    }

    @Override
    public void accept(Object key) {
    }

    @Override
    public void put(Bitmap bitmap) {
        switch (this.kind) {
            default:
                bitmap.recycle();
                return;
        }
    }

    /**
     * Returns false, copying nothing, when the clipboard service is unavailable. The clip label is
     * built from the application's name.
     */
    public static boolean copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
        ClipData newPlainText = ClipData.newPlainText("Text from " + context.getApplicationInfo().name + " app", text);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(newPlainText);
        }
        return clipboardManager != null;
    }

    /**
     * Keeps each ScanSettings constant whose category is BOOK. The result is an unordered set with
     * no duplicates.
     */
    public static HashSet getBookFormats() {
        HashSet hashSet = new HashSet();
        ArrayList arrayList = new ArrayList();
        for (ScanSettings scanSettings : ScanSettings.values()) {
            if (scanSettings.category == FormatCategory.BOOK) {
                arrayList.add(scanSettings);
            }
        }
        hashSet.addAll(arrayList);
        return hashSet;
    }

    /**
     * Acts only on a non-null editable and connection, non-negative lengths and a collapsed caret;
     * anything else returns false. With deleteWholeGrapheme the lengths count code points, so a
     * surrogate pair counts as one; otherwise they count chars clamped to the text. Text is
     * deleted only when at least one AtomicSpan touches the range, and the range then grows to
     * cover those spans whole; with no such span it returns false and the text is unchanged.
     */
    public static boolean deleteAroundCursor(InputConnection ic, Editable editable, int beforeLength, int afterLength, boolean deleteWholeGrapheme) {
        if (editable != null && ic != null && beforeLength >= 0 && afterLength >= 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            // A value of -1 means there is no selection, and differing ends mean a range is
            // selected; both return false.
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                int end;
                if (deleteWholeGrapheme) {
                    // Step back over whole code points; an unpaired surrogate gives -1
                    int remaining = Math.max(beforeLength, 0);
                    int length = editable.length();
                    backward: {
                        // A caret outside the text falls through to -1.
                        if (selectionStart >= 0 && length >= selectionStart && remaining >= 0) {
                            invalid: while (true) {
                                boolean pendingLow = false;
                                while (true) {
                                    if (remaining == 0) {
                                        break backward;
                                    }
                                    // Running past the start in the middle of a pair counts as
                                    // invalid. Otherwise the start clamps to 0, so a beforeLength
                                    // longer than the text reaches the beginning.
                                    if (--selectionStart < 0) {
                                        if (pendingLow) {
                                            break invalid;
                                        }
                                        selectionStart = 0;
                                        break backward;
                                    }
                                    char charAt = editable.charAt(selectionStart);
                                    if (pendingLow) {
                                        if (!Character.isHighSurrogate(charAt)) {
                                            break invalid;
                                        }
                                        remaining--;
                                        break;
                                    }
                                    // An ordinary char counts as one code point.
                                    if (!Character.isSurrogate(charAt)) {
                                        remaining--;
                                        continue;
                                    }
                                    // A high surrogate met first has no low surrogate after it, so
                                    // the pair is broken.
                                    if (Character.isHighSurrogate(charAt)) {
                                        break invalid;
                                    }
                                    pendingLow = true;
                                }
                            }
                        }
                        // Reached only through an invalid pair or a failed bounds check, and the
                        // -1 makes the method return false.
                        selectionStart = -1;
                    }
                    // Step forward over whole code points; an unpaired surrogate gives -1
                    int afterRemaining = Math.max(afterLength, 0);
                    // The text length serves as the forward bound and stays the result if the scan
                    // hits the end.
                    end = editable.length();
                    forward: {
                        if (selectionEnd >= 0 && end >= selectionEnd && afterRemaining >= 0) {
                            invalid: while (true) {
                                boolean pendingHigh = false;
                                while (true) {
                                    if (afterRemaining == 0) {
                                        end = selectionEnd;
                                        break forward;
                                    }
                                    // Reaching the end mid-pair is invalid; otherwise end keeps
                                    // the text length, which is where the scan stopped.
                                    if (selectionEnd >= end) {
                                        if (pendingHigh) {
                                            break invalid;
                                        }
                                        break forward;
                                    }
                                    char charAt = editable.charAt(selectionEnd);
                                    if (pendingHigh) {
                                        if (!Character.isLowSurrogate(charAt)) {
                                            break invalid;
                                        }
                                        afterRemaining--;
                                        selectionEnd++;
                                        break;
                                    }
                                    if (!Character.isSurrogate(charAt)) {
                                        afterRemaining--;
                                        selectionEnd++;
                                        continue;
                                    }
                                    // A low surrogate with no high surrogate before it is
                                    // unpaired.
                                    if (Character.isLowSurrogate(charAt)) {
                                        break invalid;
                                    }
                                    // A high surrogate moves one step and then requires a low
                                    // surrogate next.
                                    selectionEnd++;
                                    pendingHigh = true;
                                }
                            }
                        }
                        end = -1;
                    }
                } else {
                    // For example, with a caret at 5, beforeLength 10, afterLength 3 and length 6,
                    // the range becomes 0 to 6.
                    selectionStart = Math.max(selectionStart - beforeLength, 0);
                    end = Math.min(selectionEnd + afterLength, editable.length());
                }
                if (selectionStart == -1 || end == -1) {
                    return false;
                }
                // The spans found may stick out past the range, so its edges move outward to cover
                // them. For example, a range of 4 to 5 with a span from 2 to 8 deletes 2 to 8.
                AtomicSpan[] spans = editable.getSpans(selectionStart, end, AtomicSpan.class);
                if (spans != null && spans.length > 0) {
                    for (AtomicSpan span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        selectionStart = Math.min(spanStart, selectionStart);
                        end = Math.max(spanEnd, end);
                    }
                    int deleteStart = Math.max(selectionStart, 0);
                    int deleteEnd = Math.min(end, editable.length());
                    // The batch groups the deletion into a single update for the input connection.
                    ic.beginBatchEdit();
                    editable.delete(deleteStart, deleteEnd);
                    ic.endBatchEdit();
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * The range is half-open: the start is included and the end is not, so 1.0 in the range 0 to 1
     * gives false.
     */
    public static boolean isInRange(double value, float rangeStart, float rangeEnd) {
        return value >= rangeStart && value < rangeEnd;
    }

    public static boolean isFontFile(String extension) {
        // Lowercasing uses Locale.ROOT so the result does not depend on the device language. A
        // match needs the stored OTF or TTF extension to be lower case, and null gives false.
        return extension != null && (extension.toLowerCase(Locale.ROOT).equals(ScanSettings.OTF.extension) || extension.toLowerCase(Locale.ROOT).equals(ScanSettings.TTF.extension));
    }

    public static boolean isZipFile(String format) {
        // Same rule as isFontFile, but against the ZIP extension.
        return format != null && format.toLowerCase(Locale.ROOT).equals(ScanSettings.ZIP.extension);
    }

    /**
     * Tries the store app's market URI first, then the web page, and shows a short toast only when
     * both fail.
     */
    public static void openPlayStorePage(Context context, String appId) {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException unused) {
            try {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
            } catch (ActivityNotFoundException unused2) {
                Toast.makeText(context, R.string.err_failed_to_open_app_page_in_play_store, 0).show();
            }
        }
    }

    /**
     * Starts the activity only if at least one activity resolves the intent; it returns false with
     * no package manager or no match.
     */
    public static boolean openUrlInBrowser(Context context, String url) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> queryIntentActivities = packageManager != null ? packageManager.queryIntentActivities(intent, 0) : null;
        if (queryIntentActivities != null && queryIntentActivities.size() > 0) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * The chooser lets the user pick a target app, with title as its heading.
     */
    public static void shareText(Context context, String text, String title) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", text);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
