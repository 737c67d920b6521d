/*
 * Static helpers for screen geometry, unit conversion, view sizing and visibility, canvas
 * clipping, toasts and window settings. Several screen queries read the default display metrics
 * through WindowManager and return 0, null or a default when that service is unavailable. Notch
 * detection takes the real screen size from CompatibilityUtils and subtracts the window height and
 * the navigation bar height. getNotchHeight then limits that estimate to a margin range built from
 * dimension resources and screen-height percentages. findFirstChildViewWithClass is an instance
 * method, and the rest are static.
 */
package com.zalratec.books.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalratec.books.R;

import java.lang.reflect.Field;

import unnamed.ConsumeHoverListener;
import unnamed.ConsumeTouchListener;
import unnamed.DebugLog;

public class ViewUtils {

    /**
     * Example: a real height of 2340 and a window height of 2160 leave 180. That is more than a
     * 126-pixel nav bar, so the notch is 54. The result is 0 when the nav bar height is 0 or when
     * the difference does not exceed it.
     */
    public static int getTopNotchHeight(@NonNull Context context) {
        Point realResolution = CompatibilityUtils.getScreenSize(context);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point windowResolution = null;
        if (windowManager != null) {
            Display windowDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics windowDisplayMetrics = new DisplayMetrics();
            windowDisplay.getMetrics(windowDisplayMetrics);
            windowResolution = new Point(windowDisplayMetrics.widthPixels, windowDisplayMetrics.heightPixels);
        }

        int notchHeight = 0;
        // Without a WindowManager the window height counts as 0, so the difference becomes the
        // full real height.
        int windowResolutionVerticalSize = windowResolution != null ? windowResolution.y : 0;
        int navigationBarHeight = getNavBarHeight(context.getResources());
        int devicePotentialNotchHeight = realResolution.y - windowResolutionVerticalSize;
        if (navigationBarHeight > 0 && devicePotentialNotchHeight > navigationBarHeight) {
            notchHeight = devicePotentialNotchHeight - navigationBarHeight;
        }

        return notchHeight;
    }

    @Nullable
    public static Rect calculateScreenSizeExcludingDecorations(@NonNull Activity activity) {
        Rect screenRect = calculateScreenSizeViaWindowDecorView(activity);

        if (screenRect == null) {
            // Fall back to the default display metrics
            DisplayMetrics screenDisplayMetrics = null;

            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display screenDisplay = windowManager.getDefaultDisplay();
                screenDisplayMetrics = new DisplayMetrics();
                screenDisplay.getMetrics(screenDisplayMetrics);
            }

            if (screenDisplayMetrics != null) {
                screenRect = new Rect();
                screenRect.bottom = screenDisplayMetrics.heightPixels;
                screenRect.right = screenDisplayMetrics.widthPixels;
            }
        }

        if (screenRect != null) {
            String stringCoordinates = screenRect.left + " , " + screenRect.top + " , " + screenRect.right + " , " + screenRect.bottom;
        }

        return screenRect;
    }

    @Nullable
    public static Rect calculateScreenSizeViaWindowDecorView(@NonNull Activity activity) {
        View contentView = activity.getWindow() == null ? null : activity.getWindow().getDecorView();

        Rect screenRect = null;
        if (contentView != null) {
            screenRect = new Rect();
            // Fills the rect with the area of the window that is visible in screen coordinates,
            // which excludes space taken by system decorations such as the status bar.
            contentView.getWindowVisibleDisplayFrame(screenRect);
            Integer visibility = contentView.getWindowSystemUiVisibility();
            DebugLog.newStringBuilder("stbar: sl: ").append(screenRect.left)
                    .append("; st: ").append(screenRect.top)
                    .append("; sr: ").append(screenRect.right)
                    .append("; sb: ").append(screenRect.bottom)
                    .append("; ").append(visibility).toString();
        }

        return screenRect;
    }

    /**
     * Clips the canvas to the given path. If the accelerated canvas rejects the clip,
     * the view is switched to a software layer and the clip is retried.
     *
     * @param reader view whose hardware acceleration is disabled on failure
     * @param canvas layout canvas, on which clipping is done
     * @param clipPath clip path
     */
    public static void clipPath(@NonNull View reader, @NonNull Canvas canvas, @NonNull Path clipPath) {

        try {
            // When targeting Android P or later, ops other than INTERSECT and DIFFERENCE throw
            // IllegalArgumentException, which moves control to the catch. When the call succeeds,
            // the next line intersects with the same path, so the clip stays the same.
            canvas.clipPath(clipPath, Region.Op.REPLACE);
            canvas.clipPath(clipPath);
        } catch (UnsupportedOperationException | IllegalArgumentException e) {
            // Fall back to software rendering for this view
            reader.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // A second failure is ignored, and drawing goes on with whatever clip the canvas
            // already has.
            try {
                canvas.clipPath(clipPath);
            } catch (UnsupportedOperationException | IllegalArgumentException e2) {
                // No Need to handle, clip more or draw no more
                e2.getMessage();
            }
        }
    }

    /**
     * Changes the size of FAB button picture inside a FloatingActionButton
     * @param fab fab instance
     * @param iconSize max size for picture with in the fab button
     */
    public static void updateFabButtonIconSize(@NonNull FloatingActionButton fab, int iconSize) {
        try {
            // getDeclaredField only searches the runtime class itself. A subclass of
            // FloatingActionButton therefore lands in the catch, and both the size and the scale
            // type stay unchanged.
            Field field = fab.getClass().getDeclaredField("maxImageSize");
            field.setAccessible(true);
            field.set(fab, iconSize);
            fab.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } catch (NoSuchFieldException | IllegalAccessException ex) {
            // Unable to set custom max size for menu icon via reflection
        }
    }

    public static int getViewWidth(@NonNull View view) {
        int width = view.getWidth();
        // A width of 0 means the view has not been laid out or was laid out at zero width. In that
        // case it is measured with UNSPECIFIED specs to get its preferred width, which also
        // replaces the view's stored measured size.
        if (width == 0) {
            int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecifiedSpec, unspecifiedSpec);
            width = view.getMeasuredWidth();
        }

        return width;
    }

    /**
     * Sets the view's layout width and asks for a new layout.
     */
    public static void setViewWidth(@NonNull View view, int width) {
        // getLayoutParams must not be null, so the view needs to be in a parent or already have
        // params set.
        view.getLayoutParams().width = width;
        view.requestLayout();
    }

    /**
     * Sets the view's layout height and asks for a new layout.
     */
    public static void setViewHeight(@NonNull View view, int height) {
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    /**
     * Uses the system display density rather than the app's resources and truncates the result.
     * For example, 100 px at density 2.75 gives 36 dp.
     */
    public static int pxToDp(int px) {
        Resources resources = Resources.getSystem();
        float density = resources.getDisplayMetrics().density;

        return (int)(px / density);
    }

    /**
     * Truncates toward zero. For example, 10 dp at density 2.75 gives 27 px, not 28.
     */
    public static int dpToPx(int dp) {
        Resources resources = Resources.getSystem();
        float density = resources.getDisplayMetrics().density;

        return (int)(dp * density);
    }

    /**
     * The scaled value is cast, so the fractional part is truncated rather than rounded.
     */
    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources()
                .getDisplayMetrics());
    }

    public static String getColoredHtmlText(@NonNull String coloredText, @ColorInt int color) {
        // Alpha is masked off, and the color prints as six uppercase hex digits. For example,
        // 0xFF3366CC becomes "#3366CC". The text is inserted as given.
        return "<font color=" +
                String.format("#%06X", (0x00FFFFFF & color)) +
                ">" +
                coloredText +
                "</font>";
    }

    @Nullable
    public View findFirstChildViewWithClass(@Nullable View viewGroup,
                                            @Nullable Class<?> viewClass) {
        View viewWithSelectedClass = null;
        if (viewGroup != null) {
            // Only an exact class match counts, so subclasses do not match. The search is
            // depth-first and visits a parent before its children. A null viewClass never matches,
            // so the result is then null.
            if (viewGroup.getClass() == viewClass) {
                viewWithSelectedClass = viewGroup;
            } else if (viewGroup instanceof ViewGroup) {
                ViewGroup group = (ViewGroup)viewGroup;
                for (int i = 0; i < group.getChildCount(); i++) {
                    viewWithSelectedClass = findFirstChildViewWithClass(group.getChildAt(i), viewClass);
                    if (viewWithSelectedClass != null) {
                        break;
                    }
                }
            }
        }

        return viewWithSelectedClass;
    }

    public static void setOnClickListener(@NonNull View.OnClickListener onClickListener,
                                          @NonNull View... views) {
        for (View view : views) {
            view.setOnClickListener(onClickListener);
        }
    }

    public static void setImageViewColor(@NonNull Context context, @NonNull ImageView imageView, @ColorRes int colorId) {
        // SRC_IN paints the color only where the image has pixels and keeps the image's alpha.
        imageView.setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.SRC_IN);
    }

    public static void makeUntouchable(@NonNull View view) {
        view.setOnTouchListener(ConsumeTouchListener.INSTANCE);
        view.setOnHoverListener(ConsumeHoverListener.INSTANCE);
    }

    /**
     * Picks the child whose center is nearest to the event and recurses into a chosen group that
     * has children. On a tie the first child is kept because the comparison is strict. An empty
     * group makes getChildAt(0) return null, so the group itself is returned.
     */
    public static View getChildBeingTouched(@NonNull ViewGroup mViewGroup, @NonNull MotionEvent event) {
        int index = 0;
        float minDistanceFromEvent = Float.MAX_VALUE;
        // Determine which child is being touched
        for (int i = 0; i < mViewGroup.getChildCount(); i++) {
            View nextChild = mViewGroup.getChildAt(i);
            // getWidth()/2 is integer division, so odd sizes lose half a pixel before the position
            // is added.
            float centerX = nextChild.getX() + nextChild.getWidth() / 2;
            float centerY = nextChild.getY() + nextChild.getHeight() / 2;
            float distance = (float) Math.sqrt((event.getX() - centerX) * (event.getX() - centerX) + (event
                    .getY() - centerY) * (event.getY() - centerY));

            if (distance < minDistanceFromEvent) {
                index = i;
                minDistanceFromEvent = distance;
            }
        }

        View child = mViewGroup.getChildAt(index);

        if (child == null) {
            child = mViewGroup;
        } else if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
            child = getChildBeingTouched((ViewGroup)child, event);
        }

        return child;
    }

    public static int getScreenHeightPercent(@NonNull Context context, float percent) {
        // percent runs from 0 to 100. For example, 5 percent of a 2000-pixel height rounds to 100.
        return Math.round(percent * ViewUtils.getScreenHeight(context) / 100);
    }

    public static int getScreenWidthPercent(@NonNull Context context, float percent) {
        return Math.round(percent * ViewUtils.getScreenWidth(context) / 100);
    }

    public static int getScreenWidth(@NonNull Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            return metrics.widthPixels;
        } else {
            return 0;
        }
    }

    public static int getScreenHeight(@NonNull Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            return metrics.heightPixels;
        } else {
            return 0;
        }
    }

    public static float getScreenRatio(@NonNull Activity activity) {
        // Returns -1 when no rect is available and 1 for landscape or square. Portrait returns
        // width over height, so 1080x2160 gives 0.5.
        float screenRatio = -1;
        Rect screenRect = ViewUtils.calculateScreenSizeExcludingDecorations(activity);
        if (screenRect != null) {
            if (screenRect.height() > screenRect.width()) {
                screenRatio = ((float) screenRect.width()) / screenRect.height();
            } else {
                screenRatio = 1;
            }
        }

        return screenRatio;
    }

    public static float extractFloatResource(@NonNull Resources resources, @DimenRes int resourceId) {
        TypedValue typedValue = new TypedValue();
        // true resolves references to the final value. getFloat reads the raw float data, so the
        // resource must be stored as a plain float rather than a dimension with units.
        resources.getValue(resourceId, typedValue, true);

        return typedValue.getFloat();
    }

    public static boolean isLandscapeOrientation(@NonNull Resources resources) {
        // Read from boolean resources, so the result follows whichever resource qualifier set
        // matches the current configuration.
        return resources.getBoolean(R.bool.is_landscape);
    }

    public static boolean isTablet(@NonNull Resources resources) {
        return resources.getBoolean(R.bool.is_tablet);
    }

    public static boolean isNightModeActive(@NonNull Resources resources) {
        // From Q on, the uiMode of the configuration decides. On P and below only an explicit
        // AppCompat MODE_NIGHT_YES counts, so follow-system or auto modes report false there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        } else {
            return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
        }
    }

    public static int getNavBarHeight(@NonNull Resources resources) {
        int result = 0;
        // Looks up the platform's nav bar dimension by name and returns 0 when the resource does
        // not exist. It does not check whether the bar is actually shown.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void setVisibleIfNeed(@Nullable View view) {
        // Skips the call when the visibility already matches, and ignores a null view.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setGoneIfNeed(@Nullable View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Set custom screen brightness for activity main window
     * @param window instance of app window
     * @param screenBrightness value from 0 to 1
     */
    public static void setCustomBrightness(Window window, float screenBrightness) {
        // Values above 1 are ignored, and negative values pass through. -1 is the platform value
        // for no brightness override.
        if (window != null && screenBrightness <= 1.0f) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.screenBrightness = screenBrightness;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Reports true when the device has a permanent menu key, or when it has both a hardware back
     * key and a hardware home key. No text keyboard is checked.
     */
    public static boolean isHardwareKeyboardAvailable(@NonNull Context context) {
        boolean standardKeyboardAvailable = false;
        if (ViewConfiguration.get(context).hasPermanentMenuKey()) {
            standardKeyboardAvailable = true;
        } else {
            boolean deviceHasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean deviceHasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

            if (deviceHasBackKey && deviceHasHomeKey) {
                standardKeyboardAvailable = true;
            }
        }

        return standardKeyboardAvailable;
    }

    public static int getRotation(@Nullable Activity activity) {
        // Falls back to ROTATION_0 for a null activity or a missing WindowManager.
        int rotation = Surface.ROTATION_0;
        if (activity != null) {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                rotation = windowManager.getDefaultDisplay().getRotation();
            }
        }
        return rotation;
    }

    public static boolean deviceHasTopNotch(@NonNull Context context) {
        return getTopNotchHeight(context) > 0;
    }

    public static int getScreenHeightInFullscreenMode(@NonNull Activity activity) {
        // Uses the real screen size from CompatibilityUtils, which includes the space taken by
        // system bars.
        Point screenSize = CompatibilityUtils.getScreenSize(activity);

        return screenSize.y;
    }

    public static int getNotchHeight(@NonNull Context context) {
        // Both margins are float resources that give percentages of the screen height. Example: at
        // a height of 2000 with 2 and 6 percent, the bounds are 40 and 120, so a 54-pixel notch is
        // kept and a 0 notch becomes 40.
        float topMargin = ViewUtils.extractFloatResource(context.getResources(),
                R.dimen.page_margin_top_min);
        float topMarginMax = ViewUtils.extractFloatResource(context.getResources(),
                R.dimen.page_margin_top_max);
        int topMarginPixels = ViewUtils.getScreenHeightPercent(context, topMargin);
        int maxPossibleTopMarginPixels = ViewUtils.getScreenHeightPercent(context, topMarginMax);

        int notchHeight = ViewUtils.getTopNotchHeight(context);
        // The notch estimate must be strictly between the two bounds to be used.
        if (notchHeight <= topMarginPixels || notchHeight >= maxPossibleTopMarginPixels) {
            // Notch height out of the expected range, fallback to min margin value
            notchHeight = topMarginPixels;
        }

        return notchHeight;
    }

    public static void showCustomToast(@NonNull Activity activity, @NonNull String toastMessage, boolean showAsShort) {
        // The custom layout replaces the toast's default view. It is inflated with no parent
        // because the toast gets its own window.
        Toast toast = Toast.makeText(activity, toastMessage, (showAsShort) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        LayoutInflater inflater = activity.getLayoutInflater();

        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.layout_custom_dark_toast, null, false);

        TextView toastMessageTextView = (TextView) view.findViewById(R.id.tvMessage);
        toastMessageTextView.setText(toastMessage);

        toast.setView(view);
        toast.show();
    }

    /**
     * Returns the toast so that the caller can cancel it. A yOffset of zero or less keeps the
     * system's default position.
     */
    public static Toast showReaderToast(@NonNull Activity activity, @NonNull String toastMsg, boolean showAsShort, int yOffset) {
        Toast toast = Toast.makeText(activity, toastMsg, (showAsShort) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.layout_toast, null, false);

        TextView textView = (TextView) view.findViewById(R.id.tvMessage);
        textView.setText(toastMsg);

        toast.setView(view);
        if (yOffset > 0) {
            toast.setGravity(Gravity.BOTTOM, 0, yOffset);
        }
        toast.show();

        return toast;
    }
}
