/*
 * Shows and hides the system navigation and status bars of an activity window. Most methods read
 * the decor view's system UI visibility flags, set or clear bits, and write the result back; below
 * KitKat, window layout flags are used instead. The navigationBarHidden field is shared state: the
 * hide and show methods set it directly, and the listener installed by onCreate updates it
 * whenever the system reports a change, so onCreate and onDestroy bracket an activity's life. The
 * two fullscreen-mode methods overwrite the whole flag value rather than editing it. A separate
 * method pads a view by the screen area that the display metrics leave out.
 */
package com.zalratec.books.gui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.zalratec.books.utils.CompatibilityUtils;


/**
 * This class helps to set transparent navigation and status bar
 */
public class NavigationBarHelper {

    /**
     * True from KitKat on, and only then does addViewContentOffsetsForOverlappingNavigationBar
     * compute and apply any offsets.
     */
    public static final boolean CAN_NAVIGATION_BAR_OVERLAY_CONTENT =
            android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    public static final String TAG = NavigationBarHelper.class.getSimpleName();

    /**
     * Holds whether the navigation bar was last hidden, as set by the hide and show methods and by
     * the visibility listener from onCreate.
     */
    public boolean navigationBarHidden = false;

    /**
     * Adds the screen area that lies outside the app display area to the view's padding, so the
     * content stays clear of a bar overlapping it.
     */
    public void addViewContentOffsetsForOverlappingNavigationBar(@NonNull Context context,
                                                                 @NonNull View view) {
        if (CAN_NAVIGATION_BAR_OVERLAY_CONTENT) {
            // The display metrics read below describe the app-usable area, so subtracting them
            // from this full screen size gives the space taken by system bars.
            Point screenSize = CompatibilityUtils.getScreenSize(context);

            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();

                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);

                int screenHeight = screenSize.y;

                // Example: a 1080×2340 screen with metrics of 1080×2214 gives leftOffset 0 and
                // bottomOffset 126, so only the bottom padding grows, by 126.
                int leftOffset = screenSize.x - displayMetrics.widthPixels;
                int bottomOffset = screenHeight - displayMetrics.heightPixels;
                // Padding changes only when at least one of the two differences is positive.
                if (bottomOffset > 0 || leftOffset > 0) {
                    int paddingLeft = view.getPaddingLeft();
                    int paddingTop = view.getPaddingTop();
                    int paddingRight = view.getPaddingRight();
                    int paddingBottom = view.getPaddingBottom();

                    // The width difference goes to the right padding and the height difference to
                    // the bottom. Both are added to the existing padding, so a second call adds
                    // the offsets a second time.
                    view.setPadding(paddingLeft, paddingTop, paddingRight + leftOffset,
                            paddingBottom + bottomOffset);
                }
            }
        }
    }

    /**
     * Replaces the decor view's flags outright, so that layout runs under both bars and the
     * navigation bar is hidden. Any flag set before, such as the light navigation bar flag, is
     * dropped.
     */
    public void enableNotchFullscreenMode(@NonNull Window window) {
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // IMMERSIVE keeps the navigation bar hidden while the user interacts, until an edge
            // swipe reveals it.
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Sets navigationBarHidden before changing any flags.
     */
    public void hideNavigationBar(Window window) {
        navigationBarHidden = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = window.getDecorView().getSystemUiVisibility();
            // The LAYOUT flags keep content laid out as if both bars were gone, so it does not
            // shift when they reappear. IMMERSIVE_STICKY makes bars revealed by a swipe show only
            // temporarily.
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            window.getDecorView().setSystemUiVisibility(uiOptions);
        } else {
            // Below KitKat, the window fullscreen flag is set in place of the system UI flags.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void onActivityWindowFocusChanged(@NonNull Activity activity, boolean hasFocus) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (hasFocus && navigationBarHidden) {
            }
        }
    }

    /**
     * Below KitKat, this must run before the activity's content is set, because requestFeature
     * cannot be called after that.
     */
    public void onCreate(@NonNull Activity activity) {
        Window window = activity.getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Keeps navigationBarHidden in step with the system; for example, when a swipe reveals
            // the bar, the listener clears the field.
            window.getDecorView().setOnSystemUiVisibilityChangeListener(
                    visibility -> navigationBarHidden = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        } else {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
    }

    public void onDestroy(@NonNull Activity activity) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The lambda installed in onCreate captures this helper, and removing it drops the
            // decor view's reference to it.
            decorView.setOnSystemUiVisibilityChangeListener(null);
        }
    }

    /**
     * Acts only on Android O and later with a non-null window; otherwise nothing changes.
     */
    public void setNavigationBarColor(@Nullable Window window, @ColorInt int color,
                                      boolean navigationBarContentDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && window != null) {
            window.setNavigationBarColor(color);

            View view = window.getDecorView();
            int flags = view.getSystemUiVisibility();

            // LIGHT_NAVIGATION_BAR asks the system to draw dark buttons. Passing true removes that
            // flag, false adds it, and every other bit is kept.
            if (navigationBarContentDark) {
                flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags = flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            view.setSystemUiVisibility(flags);
        }
    }

    /**
     * From KitKat, isFullscreen true clears all hiding and layout flags. False adds the status bar
     * hiding flag and the layout-under-status-bar flags without clearing any bit.
     */
    public void showNavigationBar(Window window, boolean isFullscreen) {
        navigationBarHidden = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = window.getDecorView().getSystemUiVisibility();

            if (isFullscreen) {
                // Clear hiding and layout flags
                uiOptions &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }

            window.getDecorView().setSystemUiVisibility(uiOptions);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // FLAG_LAYOUT_IN_SCREEN is added in both cases. FLAG_LAYOUT_NO_LIMITS is added when
            // isFullscreen is false and cleared when it is true.
            int status = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            if (!isFullscreen) {
                status = status | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            window.addFlags(status);
        }
    }

    /**
     * Decor view will be expanded to the navigation bar behind
     *
     * @param window handle from which navigation bar should be controlled
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showNavigationBarOverlayed(Window window) {
        // Lays content out behind both bars while keeping both visible: the layout flags are added
        // and the hiding flags removed.
        navigationBarHidden = false;

        int uiOptions = window.getDecorView().getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Remove hiding flags
        uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // IMMERSIVE_STICKY is cleared only from KitKat, the level that defines that constant.
            uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Decor view will be expanded to the navigation bar behind
     *
     * @param window handle from which navigation bar should be controlled
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showNavigationBarOverlayedWithoutStatusBar(Window window) {
        // Differs from showNavigationBarOverlayed only in leaving SYSTEM_UI_FLAG_FULLSCREEN as it
        // is, so a hidden status bar stays hidden.
        navigationBarHidden = false;

        int uiOptions = window.getDecorView().getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Remove hidden navigation bar flag
        uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * From KitKat, this mirrors showNavigationBar except that SYSTEM_UI_FLAG_FULLSCREEN is never
     * touched, so the status bar keeps its current state. Below KitKat, the two methods behave
     * identically.
     */
    public void showNavigationBarWithoutStatusBar(Window window, boolean isFullscreen) {
        navigationBarHidden = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = window.getDecorView().getSystemUiVisibility();

            if (isFullscreen) {
                // Clear hiding and layout flags
                uiOptions &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }

            window.getDecorView().setSystemUiVisibility(uiOptions);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            int status = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            if (!isFullscreen) {
                status = status | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            window.addFlags(status);
        }
    }

    /**
     * Builds exactly the same flags as enableNotchFullscreenMode, overwriting any set before.
     */
    public void showStatusBarWithoutNavBar(@NonNull Window window) {
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        window.getDecorView().setSystemUiVisibility(flags);

    }
}
