/*
 * A version value that carries a strictness flag and is compared against a reference version.
 * CURRENT is fixed at 1.9.0 and NEXT is derived from it once in the static block. isAtLeast picks
 * one of the two as a floor for the version it is given.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class MetadataVersion extends BaseVersion {
    public static final MetadataVersion NEXT;

    public static final MetadataVersion CURRENT = new MetadataVersion(new int[]{1, 9, 0}, false);

    public final boolean isStrict;

    static {
        int minor = CURRENT.minor;
        int major = CURRENT.major;
        // Minor 9 of major 1 rolls over to 2.0.0 rather than 1.10.0, while any other CURRENT would
        // only bump the minor, so NEXT is 2.0.0 here.
        NEXT = (major == 1 && minor == 9) ? new MetadataVersion(new int[]{2, 0, 0}) : new MetadataVersion(new int[]{major, minor + 1, 0});
        new MetadataVersion();
    }

    public MetadataVersion(int... versionArray) {
        this(versionArray, false);
    }

    public MetadataVersion(int[] versionArray, boolean isStrict) {
        // The array is copied before the superclass sees it, so later changes to the caller's
        // array leave this version unchanged.
        super(Arrays.copyOf(versionArray, versionArray.length));
        Intrinsics.checkNotNullParameter(versionArray, "versionArray");
        this.isStrict = isStrict;
    }

    public final boolean isAtLeast(MetadataVersion metadataVersionFromLanguageVersion) {
        Intrinsics.checkNotNullParameter(metadataVersionFromLanguageVersion, "metadataVersionFromLanguageVersion");
        BaseVersion expectedVersion = MetadataVersion.CURRENT;
        if (major == 2 && minor == 0 && expectedVersion.major == 1 && expectedVersion.minor == 8) {
            return true;
        } else {
            // Strict versions are measured against CURRENT and others against the later NEXT; if
            // that reference beats the argument on major then minor, it replaces the argument.
            // Example: a non-strict 1.9 against 1.5 raises the argument to 2.0, and 1.9 <= 2.0
            // gives true.
            BaseVersion currentVersion = this.isStrict ? CURRENT : NEXT;

            if ((currentVersion.major > metadataVersionFromLanguageVersion.major) || (currentVersion.major >= metadataVersionFromLanguageVersion.major && currentVersion.minor > metadataVersionFromLanguageVersion.minor)) {
                metadataVersionFromLanguageVersion = (MetadataVersion) currentVersion;
            }

            // Versions 1.0 and any 0.x give false; otherwise true means this major.minor does not
            // exceed the possibly raised argument, with the patch ignored.
            if ((major != 1 || minor != 0) && major != 0)
                return !(major > metadataVersionFromLanguageVersion.major || major >= metadataVersionFromLanguageVersion.major && minor > metadataVersionFromLanguageVersion.minor);
            else {
                return false;
            }
        }
    }
}
