/*
 * Gathers static helpers and overridable hooks for text and font handling. The TextView helpers
 * choose a path by Build.VERSION.SDK_INT: they delegate to the TextViewApi helpers where the
 * platform offers the feature and compute padding or layout settings themselves otherwise. Other
 * statics convert strings to and from UTF-8 bytes, send errors that have no consumer to the
 * current thread's uncaught-exception handler, and validate lookup arguments. Instances load fonts
 * through temporary files and pick the font closest to a requested style, leaving margins,
 * offsets, swipe checks and typeface creation to subclasses.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TextCompat {

    public static CallbackFactory instance;

    public TextCompat() {
        new ConcurrentHashMap<>();
    }

    /**
     * Sets top padding so the first baseline sits height below the view's top. Below API 28 the
     * font's top (with font padding) or ascent, both negative, is added: height 40 with ascent -30
     * gives padding 10.
     */
    public static void setFirstBaselineToTopHeight(TextView view, int height) {
        GbkDecoder.checkNonNegative(height);
        if (Build.VERSION.SDK_INT >= 28) {
            TextViewApi28.setFirstBaselineToTopHeight(view, height);
            return;
        }
        Paint.FontMetricsInt fontMetricsInt = view.getPaint().getFontMetricsInt();
        int top;
        if (TextViewApi16.getIncludeFontPadding(view)) {
            top = fontMetricsInt.top;
        } else {
            top = fontMetricsInt.ascent;
        }
        // A height no larger than the font's own extent above the baseline would need zero or
        // negative padding, so the padding is left as it is.
        if (height > Math.abs(top)) {
            view.setPadding(view.getPaddingLeft(), height + top, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * Bottom counterpart with no API 28 branch: the font's bottom or descent, both positive, is
     * subtracted, so height 20 with descent 8 gives bottom padding 12.
     */
    public static void setLastBaselineToBottomHeight(TextView view, int height) {
        GbkDecoder.checkNonNegative(height);
        Paint.FontMetricsInt fontMetricsInt = view.getPaint().getFontMetricsInt();
        int bottom;
        if (TextViewApi16.getIncludeFontPadding(view)) {
            bottom = fontMetricsInt.bottom;
        } else {
            bottom = fontMetricsInt.descent;
        }
        if (height > Math.abs(bottom)) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), height - bottom);
        }
    }

    /**
     * Uses the single-argument setTextAppearance from API 23 on and the Context form before it.
     */
    public static void setTextAppearance(TextView view, int resId) {
        if (Build.VERSION.SDK_INT >= 23) {
            view.setTextAppearance(resId);
            return;
        }
        view.setTextAppearance(view.getContext(), resId);
    }

    /**
     * Returns the inner callback only on API 26 and later when given a WrappingActionModeCallback,
     * which undoes wrappers made by the method below; any other callback comes back as is.
     */
    public static ActionMode.Callback unwrapCustomSelectionActionModeCallback(ActionMode.Callback callback) {
        return callback instanceof WrappingActionModeCallback && Build.VERSION.SDK_INT >= 26
                ? ((WrappingActionModeCallback) callback).wrappedCallback : callback;
    }

    public static ActionMode.Callback wrapCustomSelectionActionModeCallback(ActionMode.Callback callback, TextView view) {
        int sdk = Build.VERSION.SDK_INT;
        // Wraps only on API 26 and 27, never null, and never a callback that is already wrapped,
        // so repeated calls don't nest wrappers.
        if (sdk >= 26 && sdk <= 27 && !(callback instanceof WrappingActionModeCallback) && callback != null) {
            return new WrappingActionModeCallback(callback, view);
        }
        return callback;
    }

    /**
     * Returns the value among 1..6 whose ordinal (value - 1) equals the given one, or 1 if none does.
     */
    public static int fromOrdinal(int ordinal) {
        int[] values = {1, 2, 3, 4, 5, 6};
        for (int index = 0; index < 6; index++) {
            int value = values[index];
            int valueOrdinal = value - 1;
            if (value == 0) {
                throw null;
            }
            if (valueOrdinal == ordinal) {
                return value;
            }
        }
        // Ordinals outside 0..5, such as 6 or -1, fall back to 1, while ordinal 2 returns 3.
        return 1;
    }

    /**
     * Any throwable from the call or from the null check ends in the catch, where
     * ExceptionUtils.wrapOrThrow builds what is thrown.
     */
    public static TaskScheduler callRequireNonNull(Callable callable) {
        try {
            Object result = callable.call();
            GbkDecoder.requireNonNull(result, "Scheduler Callable result can't be null");
            return (TaskScheduler) result;
        } catch (Throwable e) {
            throw ExceptionUtils.wrapOrThrow(e);
        }
    }

    /**
     * Null maps to null. Every Java platform supports UTF-8, so the checked exception is rethrown
     * unchecked rather than declared.
     */
    public static byte[] toUtf8Bytes(String s) {
        if (s == null) {
            return null;
        }
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8: " + e);
        }
    }

    /**
     * Below API 28 the params are built by hand from a copy of the view's paint and from its break
     * strategy and hyphenation frequency (read from API 23 on, 0 before). The direction heuristic
     * defaults to FIRSTSTRONG_LTR.
     */
    public static TextMetricsParams getTextMetricsParams(AppCompatTextView view) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 28) {
            return new TextMetricsParams(TextViewApi28.getTextMetricsParams(view));
        }
        TextPaint paint = new TextPaint(view.getPaint());
        int rtlLayout = 0;
        int breakStrategy;
        int hyphenationFrequency;
        if (sdk >= 23) {
            breakStrategy = 1;
            hyphenationFrequency = 1;
        } else {
            breakStrategy = 0;
            hyphenationFrequency = 0;
        }
        TextDirectionHeuristic heuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        if (sdk >= 23) {
            breakStrategy = TextViewApi23.getBreakStrategy(view);
            hyphenationFrequency = TextViewApi23.getHyphenationFrequency(view);
        }
        // Password transformations force LTR whatever the layout or text direction.
        if (view.getTransformationMethod() instanceof PasswordTransformationMethod) {
            heuristic = TextDirectionHeuristics.LTR;
        } else if (sdk >= 28 && (view.getInputType() & 0xf) == 3) {
            // Phone input: direction follows the locale's digits
            byte directionality = Character.getDirectionality(TextViewApi28.getDigitStrings(
                    DecimalFormatApi24.getInstance(TextViewApi17.getTextLocale(view)))[0].codePointAt(0));
            heuristic = directionality != 1 && directionality != 2 ? TextDirectionHeuristics.LTR
                    : TextDirectionHeuristics.RTL;
        } else {
            // The layout flag only matters in the default case below.
            if (TextViewApi17.getLayoutDirection(view) == 1) {
                rtlLayout = 1;
            }
            // Values 2 to 5 and 7 pick a fixed heuristic and 6 keeps FIRSTSTRONG_LTR; any other
            // value gives FIRSTSTRONG_RTL when the layout flag is set, else FIRSTSTRONG_LTR.
            switch (TextViewApi17.getTextDirection(view)) {
                case 2:
                    heuristic = TextDirectionHeuristics.ANYRTL_LTR;
                    break;
                case 3:
                    heuristic = TextDirectionHeuristics.LTR;
                    break;
                case 4:
                    heuristic = TextDirectionHeuristics.RTL;
                    break;
                case 5:
                    heuristic = TextDirectionHeuristics.LOCALE;
                    break;
                case 6:
                    break;
                case 7:
                    heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    break;
                default:
                    if (rtlLayout != 0) {
                        heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    }
                    break;
            }
        }
        return new TextMetricsParams(paint, heuristic, breakStrategy, hyphenationFrequency);
    }

    /**
     * Inverse of toUtf8Bytes, with the same null and exception handling.
     */
    public static String fromUtf8Bytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8: " + e);
        }
    }

    public static void onError(Throwable error) {
        // Null becomes a NullPointerException, errors of the listed kinds pass unchanged, and any
        // other kind is wrapped with the original as its cause. The result is printed and handed
        // to the current thread's uncaught-exception handler, which is its thread group when the
        // thread has none of its own.
        if (error == null) {
            error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else if (!(error instanceof ErrorNotImplementedException) && !(error instanceof BackpressureMissingException)
                && !(error instanceof IllegalStateException)
                && !(error instanceof NullPointerException) && !(error instanceof IllegalArgumentException)
                && !(error instanceof CompositeFailureException)) {
            error = new UndeliverableErrorException("The exception could not be delivered to the consumer because it has already canceled/disposed the flow or the exception has nowhere to go to begin with. Further reading: https://github.com/ReactiveX/RxJava/wiki/What's-different-in-2.0#error-handling | "
                    + error, error);
        }
        error.printStackTrace();
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }

    /**
     * Throws through Kotlin's Intrinsics when any argument or the name's string form is null, and
     * needs scopeOwner to be a PackageScopeOwner for the cast to succeed.
     */
    public static final void recordLookup(LookupRecorder recorder, LookupSource from, ScopeOwnerDescriptor scopeOwner,
            SymbolName name) {
        Intrinsics.checkNotNullParameter(recorder, "<this>");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(scopeOwner, "scopeOwner");
        Intrinsics.checkNotNullParameter(name, "name");
        ((PackageScopeOwner) scopeOwner).packageName.render();
        Intrinsics.checkNotNullExpressionValue(name.asString(), "asString(...)");
    }

    /**
     * Empty by default, for subclasses to override.
     */
    public void onStartFontLoad(boolean skipBackgroundLoading) {}

    public void onEndFontLoad(boolean skipBackgroundLoading) {}

    /**
     * Copies the stream to a temporary file and creates a typeface from it.
     */
    public Typeface createFontFromStream(Context context, InputStream inputStream) {
        // The typeface is read from the file before the finally block deletes it, so each
        // temporary copy is removed whether loading works or not. A missing temp file, a failed
        // copy or a RuntimeException gives null.
        final File tempFile = TypefaceFileUtils.getTempFile(context);
        if (tempFile == null) return null;
        try {
            if (TypefaceFileUtils.copyToFile(tempFile, inputStream)) {
                return Typeface.createFromFile(tempFile.getPath());
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            tempFile.delete();
        }
    }

    /**
     * Copies the resource to a temporary file and creates a typeface from it.
     */
    public Typeface createFontFromResource(Context context, Resources resources, int resId, String tmpDirName, int style) {
        // Same temp-file route and null results as createFontFromStream, with the bytes copied
        // from resource resId.
        File tempFile = TypefaceFileUtils.getTempFile(context);
        if (tempFile == null) return null;
        try {
            if (TypefaceFileUtils.copyResourceToFile(tempFile, resources, resId)) {
                return Typeface.createFromFile(tempFile.getPath());
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            tempFile.delete();
        }
    }

    /**
     * Returns the font closest to the requested weight and italic style, or null if there are none.
     */
    public FontRequestResult findBestFont(int style, FontRequestResult[] families) {
        new FontStyleSelector(11);
        // Plain maps to weight 400 and bold to 700.
        int weight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontRequestResult bestFont = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontRequestResult f : families) {
            // Weight distance counts double and an italic mismatch adds 1. For bold italic, a 600
            // italic font scores 200 and a 700 upright one scores 1, so the upright font wins.
            int score = (2 * Math.abs(f.weight - weight)) + (f.italic == italic ? 0 : 1);
            // The strict comparison keeps the first of equally scored fonts, and an empty array
            // returns null.
            if (bestFont == null || bestScore > score) {
                bestFont = f;
                bestScore = score;
            }
        }
        return bestFont;
    }

    /**
     * The default reports no fallback; subclasses may override it.
     */
    public boolean isFallbackEnabled() {
        return false;
    }

    /**
     * The abstract members below are left to subclasses; nothing in this class calls them.
     */
    public abstract void onReset();

    public abstract boolean isBeyondThreshold(View view, float value);

    public abstract void onValueChanged(int value);

    public abstract PendingResult process(InputSource source, OutputTarget target);

    public abstract void applyMargin(ViewGroup.MarginLayoutParams params, int margin);

    public abstract void applyMargins(ViewGroup.MarginLayoutParams params, int start, int end);

    public abstract int getMargin(ViewGroup.MarginLayoutParams params);

    public abstract float toFraction(int value);

    public abstract Typeface createTypefaceFromFamily(Context context, FontFamilyResource family, Resources resources, int style);

    public abstract Typeface createTypefaceFromFonts(Context context, FontRequestResult[] fonts, int style);

    public abstract int getAdjacentMargin(ViewGroup.MarginLayoutParams params);

    public abstract int getStartOffset();

    public abstract int getEndOffset();

    public abstract int getMinOffset();

    public abstract int getMaxOffset();

    public abstract int getViewEdge(View view);

    public abstract int getParentEdge(CoordinatorLayout parent);

    public abstract int getEdge();

    public abstract void setOffset(int offset);

    public abstract boolean isSignificant(float value);

    public abstract boolean shouldHandle(View view);

    public abstract boolean isSwipeSignificant(float x, float y);

    public TextCompat(int mode) {}

}
