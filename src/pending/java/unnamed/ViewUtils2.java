/*
 * Gathers unrelated static helpers: reverse lookup across parallel string arrays, canvas clipping
 * with a software-layer retry, and RecyclerView scroll extent, offset and range estimates built
 * from the first and last visible children. It also holds a change-position animator, screen and
 * resource measurements, UTF-8 validation that reports partial trailing sequences, theme rebasing,
 * and small view tweaks. The class keeps no state of its own; rebaseTheme caches a reflected
 * method in fields on ri1 under ri1's lock. The three scroll helpers share their inputs and return
 * 0 when the layout manager has no children, the state reports zero items, or either view is null.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.j;
import androidx.recyclerview.widget.k;
import androidx.transition.Visibility;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalratec.books.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class ViewUtils2 {

    public static final int DEFAULT_MODE = 0x00;

    /**
     * Scans only the shorter array's length, so extra entries in the longer one are never matched;
     * a null key matches a null entry. The first match wins, so duplicate keys resolve to the
     * earliest index. Example: key "b" with from {"a","b"} and to {"x"} gives count 1, so the
     * result is null.
     */
    public static String findMapping(final String key, final String[] from, final String[] to) {
        int count = Math.min(from.length, to.length);
        for (int i = 0; i < count; i++) {
            String source = from[i];
            if (key == null ? source == null : key.equals(source)) {
                return to[i];
            }
        }
        return null;
    }

    /**
     * Clips twice on the first try: once replacing the clip with the path, then intersecting with
     * it. If either call throws, the retry uses only the intersecting form, after moving the
     * container to a software layer; a second failure is swallowed and the canvas stays unclipped.
     */
    public static void clipCanvasPath(ConstraintLayout llMainContainerLayout,Canvas canvas, Path finalClipPath) {
        // Retry on a software layer if clipping fails
        try {
            canvas.clipPath(finalClipPath, Region.Op.REPLACE);
            canvas.clipPath(finalClipPath);
        } catch (UnsupportedOperationException | IllegalArgumentException e) {
            llMainContainerLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            try {
                canvas.clipPath(finalClipPath);
            } catch (UnsupportedOperationException | IllegalArgumentException e1) {
                e1.getMessage();
            }
        }
    }

    /**
     * Scroll extent of the visible span. When not exclusive, it counts from one view's k.F value
     * to the other's inclusively, in either order: values 7 and 3 give |7 - 3| + 1 = 5. When
     * exclusive, it returns gp0.b(last) minus gp0.e(first), capped at gp0.l().
     */
    public static int countItemsBetween(RecyclerViewState mState, gp0 mPrimaryOrientation, View firstVisibleItem,
                                        View lastVisibleItem, androidx.recyclerview.widget.k layoutManager, boolean isExclusive) {
        if (layoutManager.v() == 0 || mState.b() == 0 || firstVisibleItem == null || lastVisibleItem == null) {
            return 0;
        }

        if (!isExclusive) {
            return Math.abs(k.F(firstVisibleItem) -
                    k.F(lastVisibleItem)) + 1;
        }

        final int count = mPrimaryOrientation.b(lastVisibleItem) -
                mPrimaryOrientation.e(firstVisibleItem);
        return Math.min(mPrimaryOrientation.l(), count);
    }

    /**
     * Scroll offset. First it counts the items outside the visible span, before it or after it
     * depending on isMaxScrollRange. When not exclusive, that count is returned as is; when
     * exclusive, it is turned into pixels using the average visible item size.
     */
    public static int getOffsetForItem(RecyclerViewState mState, gp0 mPrimaryOrientation, View firstVisibleItem,
                                       View lastVisibleItem, androidx.recyclerview.widget.k layoutManager,
                                       boolean isExclusive, boolean isMaxScrollRange) {
        if (layoutManager.v() == 0 || mState.b() == 0 || firstVisibleItem == null || lastVisibleItem == null) {
            return 0;
        }

        int index;
        // Example: b() of 50 with k.F values 10 and 14 gives 50 - 14 - 1 = 35 items after the
        // span, or 10 before it; the outer max keeps either count from going negative.
        if (isMaxScrollRange) {
            // Items after the last visible one
            index = Math.max(0, mState.b() - Math.max(k.F(firstVisibleItem),
                    k.F(lastVisibleItem)) - 1);
        } else {
            // Items before the first visible one
            index = Math.max(0, Math.min(k.F(firstVisibleItem),
                    k.F(lastVisibleItem)));
        }

        if (isExclusive) {
            // The float cast makes this a true division, and the divisor is at least 1. Example: a
            // span of 500 over k.F values 10 to 14 gives 500 / 5 = 100.
            float avgSizePerRow = (float) Math.abs(mPrimaryOrientation.b(lastVisibleItem) -
                    mPrimaryOrientation.e(firstVisibleItem))
                    / (Math.abs(k.F(firstVisibleItem) -
                    k.F(lastVisibleItem)) + 1);
            // Adds how far gp0.e(first) sits from gp0.k(). Example: index 10, average 100, k() of
            // 0 and e(first) of -30 give 1000 + 30 = 1030.
            return Math.round((index * avgSizePerRow)
                    + (mPrimaryOrientation.k() - mPrimaryOrientation.e(firstVisibleItem)));
        }

        return index;
    }

    /**
     * Scroll range. When not exclusive, it is simply the item count from mState.b(). When
     * exclusive, it is the average visible item size times that count, so the total range follows
     * the same scale as getOffsetForItem.
     */
    public static int getScrollRange(RecyclerViewState mState, gp0 mPrimaryOrientation, View firstVisibleItem,
                                     View lastVisibleItem, androidx.recyclerview.widget.k layoutManager,
                                     boolean isExclusive) {
        if (layoutManager.v() == 0 || mState.b() == 0 || firstVisibleItem == null || lastVisibleItem == null) {
            return 0;
        }

        if (isExclusive) {
            float avgSizePerRow = (float) (mPrimaryOrientation.b(lastVisibleItem) -
                    mPrimaryOrientation.e(firstVisibleItem))
                    / (Math.abs(k.F(firstVisibleItem) -
                    k.F(lastVisibleItem)) + 1);
            // Truncated, not rounded: an average of 100.4 with 50 items gives 5020.
            return (int) (avgSizePerRow * mState.b());
        }

        return mState.b();
    }

    /**
     * Maps by ordinal, so the result depends on the declaration order of VarianceKind's constants:
     * 0 gives INV, 1 gives IN and 2 gives OUT. Reordering the constants changes the mapping, and
     * any other ordinal throws NoWhenBranchException.
     */
    public static final ProjectionKind toProjectionKind(VarianceKind variance) {
        ProjectionKind kind;
        switch (variance.ordinal()) {
            case 0:
                kind = ProjectionKind.INV;
                break;
            case 1:
                kind = ProjectionKind.IN;
                break;
            case 2:
                kind = ProjectionKind.OUT;
                break;
            default:
                throw new NoWhenBranchException(0);
        }

        return kind;
    }

    /**
     * Builds a translation animator that moves the view from its old spot to the end translation.
     * The old spot is either the given start translation or one derived from a saved position
     * tagged on viewHolderInfo.b. The returned animator is not started. The same listener is
     * attached to the transition, to the animator's lifecycle events and to its pause events, and
     * it receives the layout position and current translation so they can be restored.
     */
    public static ObjectAnimator createTransitionAnimator(
            final View view,
            final ViewHolderRef viewHolderInfo,
            final int left,
            final int top,
            final float startTranslationX,
            final float startTranslationY,
            final float endTranslationX,
            final float endTranslationY,
            final TimeInterpolator positionInterpolator,
            final Visibility transitionSet) {

        // First, find out where the existing Views are so we can animate from their
        // position.
        final float currTranslationX = view.getTranslationX();
        final float currTranslationY = view.getTranslationY();

        final int[] startingPos = (int[]) viewHolderInfo.b.getTag(R.id.transition_position);
        float finalStartTranslationX = startTranslationX;
        float finalStartTranslationY = startTranslationY;
        if (startingPos != null) {
            // Converts the saved position into a translation relative to the new layout. Example:
            // saved [100, 200], left 80, top 150 and current translation 0 give a start of (20,
            // 50).
            finalStartTranslationX = startingPos[0] - left + currTranslationX;
            finalStartTranslationY = startingPos[1] - top + currTranslationY;
        }
        // Calculate relative change.
        final int layoutLeft = left + Math.round(finalStartTranslationX - currTranslationX);
        // With that example, layoutLeft is 80 + 20 = 100 and layoutTop is 150 + 50 = 200, which is
        // back at the saved position.
        final int layoutTop = top + Math.round(finalStartTranslationY - currTranslationY);

        // The view jumps to the start translation even when no animator is returned below.
        view.setTranslationX(finalStartTranslationX);
        view.setTranslationY(finalStartTranslationY);
        if (finalStartTranslationX == endTranslationX && finalStartTranslationY == endTranslationY) {
            // No movement is needed, so callers get null and must check for it; the view keeps the
            // start translation just applied.
            return null;
        }

        // Animation from current to final.
        final ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X,
                        finalStartTranslationX, endTranslationX),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
                        finalStartTranslationY, endTranslationY));

        final PositionTransitionListener positionListener = new PositionTransitionListener(view,
                viewHolderInfo.b, layoutLeft, layoutTop, currTranslationX, currTranslationY);

        // One listener object serves the transition and the animator.
        transitionSet.a(positionListener);
        anim.addListener(positionListener);
        anim.addPauseListener(positionListener);
        anim.setInterpolator(positionInterpolator);
        return anim;
    }

    /**
     * Uses the system density rather than a context's, and truncates toward zero: 10 dp at density
     * 2.75 gives 27 px.
     */
    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Resolves references before reading. getFloat reinterprets the raw data as a float, so the
     * resource must hold a float-typed value.
     */
    public static float getFloatResource(Resources res, int resourceId) {
        TypedValue value = new TypedValue();
        res.getValue(resourceId, value, true);
        return value.getFloat();
    }

    /**
     * Both dimens are percentages of screen height. The navigation bar inset is used only when it
     * lies strictly between the two limits; otherwise the minimum is used. Example: a 2000 px
     * screen with 2% and 5% gives 40 and 100, so an inset of 60 gives 60, while 120 or 0 gives 40.
     */
    public static int getMarginTopPixels(Context context) {
        float percentMarginTopMin = getFloatResource(context.getResources(), R.dimen.page_margin_top_min);
        float percentMarginTopMax = getFloatResource(context.getResources(), R.dimen.page_margin_top_max);
        int pixelsMarginTopMin = ViewUtils.percentOfScreenHeight(context, percentMarginTopMin);
        int pixelsMarginTopMax = ViewUtils.percentOfScreenHeight(context, percentMarginTopMax);
        int pixelsMarginTop = pixelsMarginTopMin;

        int navigationBarHeight = getNavigationBarInset(context);
        // Both ends are exclusive: an inset equal to either limit falls back to the minimum.
        if(navigationBarHeight > pixelsMarginTopMin && navigationBarHeight < pixelsMarginTopMax) {
            pixelsMarginTop = navigationBarHeight;
        }
        return pixelsMarginTop;
    }

    /**
     * Returns how much the usable screen height exceeds the window manager's display height,
     * minus the navigation bar height.
     *
     * @param context The Context to use.
     * @return the inset if it is larger than the navigation bar height, 0 otherwise
     */
    public static int getNavigationBarInset(final Context context) {
        Point appUsableSize = DisplayUtils.getScreenSize(context);
        Point realScreenSize = null;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getMetrics(realMetrics);
            realScreenSize = new Point(realMetrics.widthPixels, realMetrics.heightPixels);
        }
        // Display height from the window manager
        int realScreenHeight = realScreenSize == null ? 0 : realScreenSize.y;

        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimen, so the bar height then
        // stays 0 and the inset is 0.
        int navigationBarHeightResId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

        int navigationBarHeight = 0;
        if (navigationBarHeightResId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(navigationBarHeightResId);
        }

        // Without a window manager, realScreenHeight is 0 and the whole usable height counts here.
        // Example: usable 2340 minus display 2200 is 140; with a 126 px bar the inset is 14, and
        // any difference of 126 or less gives 0.
        int physicalDisplayHeight = appUsableSize.y - realScreenHeight;
        int inset = 0;
        if (navigationBarHeight > 0 && physicalDisplayHeight > navigationBarHeight) {
            inset = physicalDisplayHeight - navigationBarHeight;
        }
        return inset;
    }

    /**
     * Falls back to 0 when no window manager service is available, and so does getScreenWidth.
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            return metrics.heightPixels;
        } else {
            return 0;
        }
    }

    /**
     * percent is on a 0 to 100 scale and rounded: 2000 px at 2.5 gives 50. It returns 0 when the
     * screen height is unavailable.
     */
    public static int percentOfScreenHeight(Context context, float percent) {
        int screenHeight = getScreenHeight(context);
        float value = screenHeight * percent / 100;
        return Math.round(value);
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            return metrics.widthPixels;
        } else {
            return 0;
        }
    }

    /**
     * Bytes arrive sign-extended, so the comparisons are signed: the lead must be in 0x80..0xF4
     * and the second byte in 0x80..0xBF. Both operands are then negative, so their sign bits
     * cancel and the result is positive, never 0 or -1. Example: 0xE2 and 0x82 give 0x7DE2.
     */
    public static int utf8TwoByte(int b0, int b1) {
        if (b0 <= (byte) 0xf4 && b1 <= (byte) 0xbf) {
            return b0 ^ (b1 << 8);
        } else {
            return -1;
        }
    }

    /** Returns the state of an incomplete UTF-8 sequence at the end of the range, or -1 if malformed. */
    public static int utf8PartialCodePoint(byte[] bytes, int pos, int size) {
        // pos points just past the lead byte, and size - pos is how many bytes follow it before
        // the end. findInvalidUtf8 calls this only with 0, 1 or 2, so the AssertionError marks any
        // other count as a misuse.
        int b0 = bytes[pos - 1];
        switch (size - pos) {
            case 0:
                // Lone lead byte
                return (b0 > (byte) 0xf4) ? -1 : b0;
            case 1:
                // One continuation byte is left, as in a three- or four-byte sequence cut short.
                return utf8TwoByte(b0, bytes[pos]);
            // Two continuation bytes are left. Only the general lead and continuation ranges are
            // checked here; the packed state keeps all three bytes.
            case 2:
                int b1 = bytes[pos];
                int b2 = bytes[pos + 1];
                if (b0 <= (byte) 0xf4 && b1 <= (byte) 0xbf && b2 <= (byte) 0xbf) {
                    return (b2 << 16) ^ ((b1 << 8) ^ b0);
                }
                return -1;
            default:
                throw new AssertionError();
        }
    }

    /**
     * Through Android P the answer comes only from comparing sh.b with 2. From Q on, the night
     * bits of uiMode are masked, so both the undefined and the not-night values give false.
     */
    public static boolean isNightMode(Resources resources) {
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
            return sh.b == 2;
        } else {
            return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES;
        }
    }

    /**
     * Replaces any touch and hover listeners already set on the view.
     */
    public static void setConsumingListeners(View view) {
        view.setOnTouchListener(new SwitchingTouchListener(3));
        view.setOnHoverListener(new HoverListener());
    }

    /**
     * Returns 0 if the range is valid UTF-8, -1 if it is malformed, or the state of an
     * incomplete sequence at the end of the range.
     */
    public static int findInvalidUtf8(byte[] bytes, int pos, int limit) {
        // Skip leading ASCII
        while (pos < limit && bytes[pos] >= 0) {
            // All-ASCII input never enters the main loop and returns 0 from the check below.
            pos++;
        }
        if (pos >= limit) {
            return 0;
        }

        while (pos < limit) {
            // Non-negative bytes are ASCII and fall through to the next loop pass.
            final int b0 = bytes[pos++];
            if (b0 < 0) {
                // Signed comparison: this branch takes 0x80..0xDF, so stray continuation bytes
                // land here too. They fail the 0xC2 check, as do the overlong leads 0xC0 and 0xC1.
                if (b0 < (byte) 0xe0) {
                    // 2 byte sequence
                    if (pos >= limit) {
                        // The sequence is one byte short, and the state returned is the negative
                        // lead byte itself.
                        return b0;
                    }
                    // Because of short-circuiting, the second byte is consumed only when the lead
                    // passes; any failure falls through to return -1.
                    if (b0 >= (byte) 0xc2 && bytes[pos++] <= (byte) 0xbf) {
                        continue;
                    }
                } else if (b0 < (byte) 0xf0) {
                    // 3 byte sequence
                    if (pos >= limit - 1) {
                        // Fewer than two bytes follow the lead, so the partial state is built
                        // instead of reading past limit.
                        return utf8PartialCodePoint(bytes, pos, limit);
                    }
                    final int b1 = bytes[pos++];
                    // After 0xE0 the second byte must be at least 0xA0, which rejects overlong
                    // forms; after 0xED it must be below 0xA0, which rejects surrogates.
                    if (b1 <= (byte) 0xbf
                            && (b0 != (byte) 0xe0 || b1 >= (byte) 0xa0)
                            && (b0 != (byte) 0xed || b1 < (byte) 0xa0)
                            && bytes[pos++] <= (byte) 0xbf) {
                        continue;
                    }
                } else {
                    // 4 byte sequence
                    if (pos >= limit - 2) {
                        return utf8PartialCodePoint(bytes, pos, limit);
                    }
                    final int b1 = bytes[pos++];
                    // + binds before >>, so this shifts the sum of the lead's low nibble placed at
                    // bit 28 and b1 + 0x70 (as a signed byte, 0x90 is -112). Example: F0 90 gives
                    // 0 and passes; F0 8F gives -1 and is rejected as overlong; F4 90 gives
                    // 0x40000000 >> 30 = 1 and is rejected as too high. Leads 0xF8 and above set
                    // the sign bit and fail.
                    if (b1 <= (byte) 0xbf
                            && (b0 << 28) + (b1 - (byte) 0x90) >> 30 == 0
                            && bytes[pos++] <= (byte) 0xbf
                            && bytes[pos++] <= (byte) 0xbf) {
                        continue;
                    }
                }
                // Reached by every failed check in the three branches.
                return -1;
            }
        }
        return 0;
    }

    /**
     * Rebases the given theme, using the platform method on Q and later and reflection on M to P.
     *
     * @param theme the theme to rebase
     */
    static public void rebaseTheme(Resources.Theme theme) {
        // Below Android M neither branch runs, and the theme is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ThemeApi30.rebase(theme);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The lock makes the reflective lookup and the cached fields consistent across
            // threads.
            synchronized (ri1.rebaseMethodLock) {
                if (!ri1.rebaseMethodFetched) {
                    try {
                        ri1.rebaseMethod = Resources.Theme.class.getDeclaredMethod("rebase");
                        ri1.rebaseMethod.setAccessible(true);
                    } catch (NoSuchMethodException e) {
                        // Not available on this platform
                    }
                    // The flag is set even when the lookup fails, so the lookup happens at most
                    // once per process.
                    ri1.rebaseMethodFetched = true;
                }
                Method rebaseMethod = ri1.rebaseMethod;
                if (rebaseMethod != null) {
                    try {
                        rebaseMethod.invoke(theme);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // A failed call clears the cached method while the flag stays set, so
                        // later calls skip reflection entirely.
                        ri1.rebaseMethod = null;
                    }
                }
            }
        }
    }

    /**
     * Values above 1.0 are ignored. Any value at or below it is applied, including negative ones,
     * which the platform treats as no override.
     */
    public static void setScreenBrightness(Window window, float value) {
        if(window != null && value <= 1.0f) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.screenBrightness = value;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Null-tolerant, and it skips the call when the view is already GONE.
     */
    public static void hideView(View v) {
        if(v != null && v.getVisibility() != View.GONE) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * The toast is created with the message and then has its view replaced by the inflated dark
     * layout, so the text is set again on that layout. Inflating with a null root drops the
     * layout's root layout params.
     */
    public static void showDarkToast(j activity, String message, boolean isShortMessage) {
        Toast toast = Toast.makeText(activity,
                message,
                isShortMessage ? Toast.LENGTH_SHORT: Toast.LENGTH_LONG);
        @SuppressLint({"ShowToast", "InflateParams"}) View toastLayout =
                activity.getLayoutInflater().inflate(R.layout.layout_custom_dark_toast,
                        null, false);
        TextView tvToastMessage =
                (TextView) toastLayout.findViewById(R.id.tvMessage);
        tvToastMessage.setText(message);
        toast.setView(toastLayout);
        toast.show();
    }

    /**
     * Builds a star projection for a type parameter from the parameters of its container. The
     * container is either a ClassDescriptor2, using its type constructor's parameters, or a
     * TypeParameterContainer; any other container throws. Every parameter's type constructor goes
     * into an sa3 substitution, which is applied with OUT_VARIANCE to the bound that z60.v0 picks
     * from upperBounds. A null result falls back to the built-ins default bound.
     */
    public static final as1 createStarProjection(TypeParameterWrapper typeParameter) {
        ri1.k(typeParameter, "<this>");
        zf0 container = typeParameter.getContainingDeclaration();
        ri1.j(container, "getContainingDeclaration(...)");
        if (container instanceof ClassDescriptor2) {
            List parameters = ((ClassDescriptor2) container).getTypeConstructor().getParameters();
            ri1.j(parameters, "getParameters(...)");
            Iterable iterable = (Iterable) parameters;
            ArrayList constructors = new ArrayList<>(b70.k0(iterable));
            for (TypeParameterWrapper parameter : (Iterable<TypeParameterWrapper>) iterable) {
                lj3 constructor = parameter.getTypeConstructor();
                ri1.j(constructor, "getTypeConstructor(...)");
                constructors.add(constructor);
            }
            List upperBounds = typeParameter.getUpperBounds();
            ri1.j(upperBounds, "getUpperBounds(...)");
            BuiltInsModuleBase builtIns = rj0.e(typeParameter);
            sa3 substitution = new sa3(constructors, 0);
            as1 result = new StarProjectionSubstitutor(substitution)
                    .substitute((as1) z60.v0(upperBounds), VarianceKind.OUT_VARIANCE);
            if (result == null) {
                return builtIns.getDefaultBound();
            }
            return result;
        }
        // Both supported containers run the same steps and differ only in where the parameter list
        // comes from.
        if (!(container instanceof TypeParameterContainer)) {
            throw new IllegalArgumentException("Unsupported descriptor type to build star projection type based on type parameters of it");
        }

        List typeParameters = ((TypeParameterContainer) container).getTypeParameters();
        ri1.j(typeParameters, "getTypeParameters(...)");
        Iterable iterable = (Iterable) typeParameters;
        ArrayList constructors = new ArrayList<>(b70.k0(iterable));
        for (TypeParameterWrapper parameter : (Iterable<TypeParameterWrapper>) iterable) {
            lj3 constructor = parameter.getTypeConstructor();
            ri1.j(constructor, "getTypeConstructor(...)");
            constructors.add(constructor);
        }
        List upperBounds = typeParameter.getUpperBounds();
        ri1.j(upperBounds, "getUpperBounds(...)");
        BuiltInsModuleBase builtIns = rj0.e(typeParameter);
        sa3 substitution = new sa3(constructors, 0);
        as1 result = new StarProjectionSubstitutor(substitution)
                .substitute((as1) z60.v0(upperBounds), VarianceKind.OUT_VARIANCE);
        if (result == null) {
            return builtIns.getDefaultBound();
        }
        return result;
    }

    public static void setMaxImageSize(FloatingActionButton fab, int size) {
        Field field;
        try {
            // getDeclaredField looks only at the exact runtime class, so for a subclass of
            // FloatingActionButton the lookup throws and nothing changes. The scale type is set
            // only after the write succeeds.
            field = fab.getClass().getDeclaredField("maxImageSize");
            field.setAccessible(true);
            field.set(fab,size);
            fab.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Field not available; leave the button as is
        }
    }

    /**
     * Returns null when no google_app_id string exists, or when a lookup throws
     * Resources.NotFoundException.
     */
    public static String getGoogleAppId(Context context) {
        try {
            Big5Decoder2.initialize(context);
            final Resources resources = context.getResources();
            final int resourceId =
                    resources.getIdentifier(
                            "google_app_id", "string", resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue));
            // The identifier is searched in the package that owns
            // R.string.common_google_play_services_unknown_issue; getIdentifier returns 0 when
            // nothing matches.
            if (resourceId != 0) {
                return resources.getString(resourceId);
            } else {
                return null;
            }
        } catch (Resources.NotFoundException e) {
            // Ignore
            return null;
        }
    }

    /**
     * Left to subclasses; nothing in this class calls it.
     */
    public abstract void releaseResources();
}
