/*
 * Pairs a composite key with a Feature as a value object. Equality compares both fields through
 * ObjectsUtil.equal, and the hash is computed from the same two fields, so equal pairs hash alike.
 */
package unnamed;

import com.google.android.gms.common.Feature;

import java.util.Arrays;

public final class ApiFeatureKey {
    public final CompositeKey key;
    public final Feature feature;

    public ApiFeatureKey(CompositeKey key, Feature feature) {
        this.key = key;
        this.feature = feature;
    }

    @Override
    public final boolean equals(Object other) {
        if (other != null && other instanceof ApiFeatureKey) {
            ApiFeatureKey that = (ApiFeatureKey) other;
            return ObjectsUtil.equal(this.key, that.key) && ObjectsUtil.equal(this.feature, that.feature);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.key, this.feature});
    }

    @Override
    public final String toString() {
        // Builds the text by registering each field with its label on the helper and returning the
        // helper's string.
        CleanupCallback helper = new CleanupCallback(this);
        helper.add(this.key, "key");
        helper.add(this.feature, "feature");
        return helper.toString();
    }
}
