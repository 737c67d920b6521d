/*
 * Keeps one lazily created shared instance whose set starts with every Feature value, so isEnabled
 * answers true for each feature while the set stays unchanged.
 */
package unnamed;

import android.content.Context;

import java.util.EnumSet;

/**
 * The app's switchable features; this build enables all of them.
 */
public final class FeatureManager {

    private static FeatureManager instance;

    public final EnumSet<Feature> enabledFeatures = EnumSet.allOf(Feature.class);

    /**
     * Synchronized so that two threads can't each create an instance.
     */
    public static synchronized FeatureManager getInstance(Context context) {
        if (instance == null) {
            instance = new FeatureManager();
        }
        return instance;
    }

    public boolean isEnabled(Feature feature) {
        return enabledFeatures.contains(feature);
    }
}
