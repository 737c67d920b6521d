/*
 * Keeps process-wide delegate state in static fields and declares the abstract view and lifecycle
 * hooks that each delegate implements. Live delegates are tracked as weak references in
 * activeDelegates, and every walk over that set holds activeLock. setDefaultNightMode stores a new
 * global mode and pushes it to each delegate that is still reachable. removeFromActive prunes one
 * delegate along with any collected ones, and isAutoStoreLocalesEnabled resolves a service
 * metadata flag and caches it.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class AppDelegate2 {
    /**
     * Null means the metadata lookup has not produced an answer yet; once it is true or false,
     * that value is reused.
     */
    public static Boolean autoStoreLocales = null;
    public static LocaleSet requestedLocales = null;
    public static final WakeLockGuard contextHelper;
    /**
     * Starts at -100, outside the accepted set, so the first valid setDefaultNightMode call always
     * counts as a change.
     */
    public static int defaultNightMode = -100;
    public static boolean flag = false;
    public static LocaleSet sharedLocales = null;
    /**
     * Holds WeakReference entries, so delegates can be collected without being removed explicitly;
     * every iteration must hold activeLock.
     */
    public static final DelegateSet activeDelegates;
    public static final Object activeLock;
    public static final Object localeLock;

    static {
        WakeLockGuard wakeLockGuard = new WakeLockGuard(new TaskRunner(1));
        contextHelper = wakeLockGuard;
        activeDelegates = new DelegateSet(0);
        activeLock = new Object();
        localeLock = new Object();
    }

    public static boolean isAutoStoreLocalesEnabled(final Context context) {
        if (AppDelegate2.autoStoreLocales == null) {
            try {
                int marker = LocalesMetadataService.marker;
                final int sdkInt = Build.VERSION.SDK_INT;
                Bundle metaData;
                int n;
                // The flag set passed to getServiceInfo depends on the platform level: from API 24
                // it adds PackageFlags.disabledComponentFlag() to 0x80.
                if (sdkInt >= 24) {
                    n = PackageFlags.disabledComponentFlag() | 0x80;
                } else {
                    n = 640;
                }
                metaData = context.getPackageManager().getServiceInfo(new ComponentName(context, LocalesMetadataService.class), n).metaData;
                // If the service declares no metadata the field stays null, so the lookup runs
                // again on the next call.
                if (metaData != null) {
                    AppDelegate2.autoStoreLocales = metaData.getBoolean("autoStoreLocales");
                }
            }
            catch (PackageManager.NameNotFoundException ex) {
                // A missing service is cached as false, so later calls skip the package lookup.
                AppDelegate2.autoStoreLocales = false;
            }
        }
        return Boolean.TRUE.equals(AppDelegate2.autoStoreLocales);
    }

    public static void removeFromActive(final AppDelegate2 appDelegate2) {
        final Object activeLock = AppDelegate2.activeLock;
        synchronized (activeLock) {
            final Iterator iterator = AppDelegate2.activeDelegates.iterator();
            while (iterator.hasNext()) {
                final AppDelegate2 appDelegate3 = (AppDelegate2) ((WeakReference) iterator.next()).get();
                // Null referents belong to collected delegates and are dropped in the same pass.
                if (appDelegate3 == appDelegate2 || appDelegate3 == null) {
                    iterator.remove();
                }
            }
        }
    }

    public static void setDefaultNightMode(final int defaultNightMode) {
        // Values outside -1..3 are ignored silently; for example, 5 leaves the stored mode and
        // every delegate untouched.
        if (defaultNightMode != -1 && defaultNightMode != 0 && defaultNightMode != 1 && defaultNightMode != 2 && defaultNightMode != 3) {
            return;
        }
        if (AppDelegate2.defaultNightMode != defaultNightMode) {
            AppDelegate2.defaultNightMode = defaultNightMode;
            final Object activeLock = AppDelegate2.activeLock;
            synchronized (activeLock) {
                final Iterator iterator = AppDelegate2.activeDelegates.iterator();
                while (iterator.hasNext()) {
                    final AppDelegate2 appDelegate2 = (AppDelegate2) ((WeakReference) iterator.next()).get();
                    // Each live delegate must also be a BackCallback because the cast is
                    // unchecked; applyDayNight(true, true) re-applies the mode to it.
                    if (appDelegate2 != null) {
                        ((BackCallback) appDelegate2).applyDayNight(true, true);
                    }
                }
            }
        }
    }

    public abstract void addContentView(final View p0, final ViewGroup.LayoutParams p1);

    public abstract void onCreate();

    public abstract void onStart();

    public abstract void onStop();

    public abstract boolean requestFeature(final int p0);

    public abstract void setContentViewById(final int p0);

    public abstract void setContentViewView(final View p0);

    public abstract void setTitle(final CharSequence p0);

    public abstract ActionModeWrapper startSupportActionMode(final ActionModeListener p0);
}
