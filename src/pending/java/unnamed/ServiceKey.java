/*
 * Immutable lookup key for a service binding. It is built either from a ComponentName or from a
 * name string paired with a fixed package, and both constructors set flags to 4225. equals
 * compares all five fields and hashCode hashes the same five, so equal keys hash alike.
 */
package unnamed;

import android.content.ComponentName;
import android.net.Uri;

import java.util.Arrays;

public final class ServiceKey {
    public static final Uri CHIMERA_URI = new Uri.Builder().scheme("content").authority("com.google.android.gms.chimera").build();
    public final ComponentName component;
    public final int flags;
    public final boolean local;
    public final String name;
    public final String packageName;

    public ServiceKey(ComponentName componentName) {
        this.name = null;
        this.packageName = null;
        // Component keys leave name and packageName null, so toString falls back to the flattened
        // component.
        Checks.checkNotNull(componentName);
        this.component = componentName;
        this.flags = 4225;
        this.local = false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServiceKey)) {
            return false;
        }
        ServiceKey other = (ServiceKey) obj;
        // The nullable fields go through Cp949Decoder.equal, and the local flag takes part as
        // well, so two name keys that differ only in local are different keys.
        return Cp949Decoder.equal(this.name, other.name) && Cp949Decoder.equal(this.packageName, other.packageName) && Cp949Decoder.equal(this.component, other.component) && this.flags == other.flags && this.local == other.local;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.name, this.packageName, this.component, Integer.valueOf(this.flags), Boolean.valueOf(this.local)});
    }

    @Override
    public final String toString() {
        String str = this.name;
        // The name wins when present; otherwise the component, checked non-null, is flattened to
        // its package/class string.
        if (str != null) {
            return str;
        }
        ComponentName componentName = this.component;
        Checks.checkNotNull(componentName);
        return componentName.flattenToString();
    }

    public ServiceKey(String str, boolean local) {
        Checks.checkNotEmpty(str);
        this.name = str;
        // Name keys always use the fixed package constant and no component.
        Checks.checkNotEmpty("com.google.android.gms");
        this.packageName = "com.google.android.gms";
        this.component = null;
        this.flags = 4225;
        this.local = local;
    }
}
