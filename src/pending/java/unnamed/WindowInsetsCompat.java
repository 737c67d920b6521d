/*
 * Version-aware wrapper over platform window insets that keeps all its state in an impl object
 * chosen by the running SDK level. Platform insets come in through the WindowInsets constructor or
 * forView; forView also records root-view data when the view is attached. Copies go through the
 * copy constructor, and inset builds a new instance through a version-matched builder. Accessors,
 * equality and hashing all delegate to the impl.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;
import java.util.WeakHashMap;

public final class WindowInsetsCompat {
    /**
     * Set once in the static block below to a consumed-insets constant for the SDK level.
     */
    public static WindowInsetsCompat EMPTY;
    public final WindowInsetsImpl2 impl;

    public WindowInsetsCompat(WindowInsetsCompat windowInsetsCompat) {
        WindowInsetsImpl2 windowInsetsImpl2;
        if (windowInsetsCompat != null) {
            WindowInsetsImpl2 sourceImpl = windowInsetsCompat.impl;
            int sdkInt = Build.VERSION.SDK_INT;
            // Checks run newest level first. The copy uses the most specific impl that both the
            // device level allows and the source's impl type matches, falling through to older
            // types; an impl of none of these types gets a plain base impl.
            if (sdkInt < 30 || !(sourceImpl instanceof WindowInsetsApi30)) {
                if (sdkInt < 29 || !(sourceImpl instanceof WindowInsetsImplApi29)) {
                    if (sdkInt < 28 || !(sourceImpl instanceof WindowInsetsImplApi28)) {
                        if (sourceImpl instanceof WindowInsetsImpl) {
                            windowInsetsImpl2 = new WindowInsetsImpl(this, (WindowInsetsImpl) sourceImpl);
                        } else if (sourceImpl instanceof WindowInsetsBase) {
                            windowInsetsImpl2 = new WindowInsetsBase(this, (WindowInsetsBase) sourceImpl);
                        } else {
                            windowInsetsImpl2 = new WindowInsetsImpl2(this);
                        }
                    } else {
                        windowInsetsImpl2 = new WindowInsetsImplApi28(this, (WindowInsetsImplApi28) sourceImpl);
                    }
                } else {
                    windowInsetsImpl2 = new WindowInsetsImplApi29(this, (WindowInsetsImplApi29) sourceImpl);
                }
            } else {
                windowInsetsImpl2 = new WindowInsetsApi30(this, (WindowInsetsApi30) sourceImpl);
            }
            this.impl = windowInsetsImpl2;
            // Copying runs after impl is assigned, since the source writes into this new instance.
            sourceImpl.copyWindowDataInto(this);
            return;
        }
        // A null source gives an empty base impl and nothing is copied.
        this.impl = new WindowInsetsImpl2(this);
    }

    public static Insets2 subtractInsets(Insets2 insets, int left, int top, int right, int bottom) {
        // Each side is reduced and clamped at zero. Example: (10,20,0,5) minus (4,30,0,0) gives
        // (6,0,0,5); if no side changes, the same instance is returned.
        int max = Math.max(0, insets.left - left);
        int max2 = Math.max(0, insets.top - top);
        int max3 = Math.max(0, insets.right - right);
        int max4 = Math.max(0, insets.bottom - bottom);
        return (max == insets.left && max2 == insets.top && max3 == insets.right && max4 == insets.bottom) ? insets : Insets2.of(max, max2, max3, max4);
    }

    public static WindowInsetsCompat forView(View view, WindowInsets windowInsets) {
        // Null platform insets throw here; a null view only skips the root data.
        WindowInsetsCompat windowInsetsCompat = new WindowInsetsCompat((WindowInsets) Objects.requireNonNull(windowInsets));
        if (view != null) {
            WeakHashMap weakHashMap = ViewCompat.viewMap;
            // Root insets and root view bounds are recorded only for a view attached to a window.
            if (ViewLayoutHelper.isAttachedToWindow(view)) {
                WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(view);
                WindowInsetsImpl2 windowInsetsImpl2 = windowInsetsCompat.impl;
                windowInsetsImpl2.setRootWindowInsets(rootInsets);
                windowInsetsImpl2.copyRootViewBounds(view.getRootView());
            }
        }
        return windowInsetsCompat;
    }

    public final int getSystemWindowInsetBottom() {
        return this.impl.getSystemWindowInsets().bottom;
    }

    public final int getSystemWindowInsetLeft() {
        return this.impl.getSystemWindowInsets().left;
    }

    public final int getSystemWindowInsetRight() {
        return this.impl.getSystemWindowInsets().right;
    }

    public final int getSystemWindowInsetTop() {
        return this.impl.getSystemWindowInsets().top;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WindowInsetsCompat)) {
            return false;
        }
        return ObjectsCompat.equals(this.impl, ((WindowInsetsCompat) obj).impl);
    }

    public final WindowInsetsCompat inset(int left, int top, int right, int bottom) {
        int sdkInt = Build.VERSION.SDK_INT;
        WindowInsetsBuilderImpl windowInsetsBuilderImpl;
        if (sdkInt >= 30) {
            windowInsetsBuilderImpl = new WindowInsetsBuilderApi30(this);
        } else if (sdkInt >= 29) {
            windowInsetsBuilderImpl = new WindowInsetsBuilderApi29(this);
        } else {
            windowInsetsBuilderImpl = new WindowInsetsBuilderBase(this);
        }
        // The four values replace the system window insets in the built copy rather than being
        // subtracted from them.
        windowInsetsBuilderImpl.setSystemWindowInsets(Insets2.of(left, top, right, bottom));
        return windowInsetsBuilderImpl.build();
    }

    public final WindowInsets toWindowInsets() {
        WindowInsetsImpl2 windowInsetsImpl2 = this.impl;
        // Only an impl of type WindowInsetsBase holds a platform object; otherwise this returns
        // null.
        if (windowInsetsImpl2 instanceof WindowInsetsBase) {
            return ((WindowInsetsBase) windowInsetsImpl2).platformInsets;
        }
        return null;
    }

    @Override
    public final int hashCode() {
        WindowInsetsImpl2 windowInsetsImpl2 = this.impl;
        if (windowInsetsImpl2 == null) {
            return 0;
        }
        return windowInsetsImpl2.hashCode();
    }

    static {
        if (Build.VERSION.SDK_INT >= 30) {
            EMPTY = WindowInsetsApi30.CONSUMED_INSETS;
        } else {
            EMPTY = WindowInsetsImpl2.CONSUMED_INSETS;
        }
    }

    public WindowInsetsCompat(WindowInsets windowInsets) {
        WindowInsetsImpl2 windowInsetsImpl2;
        int sdkInt = Build.VERSION.SDK_INT;
        // Picks the newest impl the running level supports; below 28 the oldest WindowInsetsImpl
        // is used.
        if (sdkInt >= 30) {
            windowInsetsImpl2 = new WindowInsetsApi30(this, windowInsets);
        } else if (sdkInt >= 29) {
            windowInsetsImpl2 = new WindowInsetsImplApi29(this, windowInsets);
        } else if (sdkInt >= 28) {
            windowInsetsImpl2 = new WindowInsetsImplApi28(this, windowInsets);
        } else {
            windowInsetsImpl2 = new WindowInsetsImpl(this, windowInsets);
        }
        this.impl = windowInsetsImpl2;
    }
}
