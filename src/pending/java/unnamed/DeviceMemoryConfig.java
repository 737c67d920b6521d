/*
 * Captures the context, its activity manager and its display metrics, wrapped in AdapterBridge, at
 * construction time.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Holds the context, activity manager, display metrics and a scale factor that drops to zero
 * on low-RAM devices.
 */
public final class DeviceMemoryConfig {

    /**
     * Starting scale: 4 below API 26, 1 from API 26 on.
     */
    public static final int defaultScale = Build.VERSION.SDK_INT < 26 ? 4 : 1;

    public final Context context;
    public final ActivityManager activityManager;
    public final AdapterBridge screenSize;
    public float scale;

    public DeviceMemoryConfig(Context context) {
        this.scale = defaultScale;
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService("activity");
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.screenSize = new AdapterBridge(metrics);
        // The low-RAM check runs only on API 26 and later, so older devices keep scale 4 whatever
        // their memory.
        if (Build.VERSION.SDK_INT >= 26 && activityManager.isLowRamDevice()) {
            scale = 0.0f;
        }
    }
}
