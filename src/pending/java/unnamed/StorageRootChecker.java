/*
 * Collects storage root paths that are readable directories, up to five. canAccess first rejects
 * empty, already-collected and primary-root-related paths, then tests the path with File reads. On
 * API 29 and later, an unreadable path can still qualify if its last segment matches a MediaStore
 * external volume name. An accepted path is added to accessibleRoots, and canAccess returns true
 * only when that add fills the list to maxVolumes.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public final class StorageRootChecker {
    public final Context context;
    public final String primaryRoot;
    public final boolean primaryOnly;
    public final int maxVolumes;
    public final ArrayList accessibleRoots;

    public StorageRootChecker(Context context) {
        Preconditions.checkNotNullParameter(context, "context");
        this.context = context;
        this.primaryOnly = false;
        this.maxVolumes = 5;
        this.accessibleRoots = new ArrayList();
        // The list is still empty here, so isComplete is false and primaryRoot is always the
        // external storage directory path.
        this.primaryRoot = isComplete() ? null : Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public final boolean isComplete() {
        // Uses exact equality, so this is true only while exactly maxVolumes roots are collected.
        return this.accessibleRoots.size() == this.maxVolumes;
    }

    public final boolean canAccess(String path) {
        Preconditions.checkNotNullParameter(path, "path");
        String primaryRoot = this.primaryRoot;
        boolean isPrimaryRoot = path.equals(primaryRoot);
        // Rejects an empty path, a duplicate, the primary root itself (primaryOnly is false), and
        // any other path for which StringUtils2.startsWith(primaryRoot, path) holds.
        if (TextUtils.isEmpty(path) ||
                this.accessibleRoots.contains(path) ||
                (!this.primaryOnly && isPrimaryRoot) ||
                (!isPrimaryRoot && primaryRoot != null && StringUtils2.startsWith(primaryRoot, path))) {
            return false;
        }
        File file = new File(path);
        boolean readable = file.canRead();
        if (readable && file.isDirectory()) {
            // A directory that passes canRead but whose listFiles returns null is treated as
            // unreadable.
            readable = file.listFiles() != null;
        }
        // On API 29+ a volume root may be unreadable directly; match it against the known volume names
        if (!readable && Build.VERSION.SDK_INT >= 29) {
            // Splits on "/" and lowercases only the last segment with the default locale; for
            // example, "/storage/ABCD-1234" ends in "abcd-1234", which matches a volume named
            // "ABCD-1234" once that name is lowercased too.
            String[] segments = (String[]) ((Collection) StringUtils2.split(path, new String[] { "/" })).toArray(new String[0]);
            if (segments.length != 0) {
                int lastIdx = segments.length - 1;
                String last = segments[segments.length - 1];
                Locale def = Locale.getDefault();
                Preconditions.checkNotNullExpressionValue(def, "getDefault(...)");
                String lowerCase = last.toLowerCase(def);
                Preconditions.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                segments[lastIdx] = lowerCase;
                Set<String> volumeNames = MediaStore.getExternalVolumeNames(this.context);
                Preconditions.checkNotNullExpressionValue(volumeNames, "getExternalVolumeNames(...)");
                Iterator volumeIterator = ((Iterable) volumeNames).iterator();
                while (true) {
                    if (!volumeIterator.hasNext()) {
                        // If no name matches, API 29 exactly still accepts the path when
                        // "external_primary" is among the volume names; later API levels get no
                        // such fallback.
                        if (Build.VERSION.SDK_INT == 29 && volumeNames.contains("external_primary")) {
                            readable = true;
                        }
                        break;
                    } else {
                        String name = (String) volumeIterator.next();
                        String pathSeg = segments[segments.length - 1];
                        Preconditions.checkNotNull(name);
                        String volLower = name.toLowerCase(Locale.getDefault());
                        Preconditions.checkNotNullExpressionValue(volLower, "toLowerCase(...)");
                        // compareTo returning 0 means the two lowercased strings are equal.
                        if (pathSeg.compareTo(volLower) == 0) {
                            readable = true;
                            break;
                        }
                    }
                }
            }
        }
        // The path must also be a directory, so a volume-name match alone is not enough. Because
        // isComplete uses exact equality, true comes back only from the add that reaches the fifth
        // root.
        if (readable && file.isDirectory()) {
            this.accessibleRoots.add(path);
            return isComplete();
        }
        return false;
    }
}
