/*
 * Holds an application's identity, versions, installation id and development platform as an
 * immutable value. Equality and hashing use all six fields. The text form also prints an
 * organization entry that is always null.
 */
package unnamed;

public final class ApplicationInfo2 extends Value {

    public final String identifier;
    public final String version;
    public final String displayVersion;

    public final String installationUuid;
    public final String developmentPlatform;
    public final String developmentPlatformVersion;

    /**
     * No field is checked here, but equals and hashCode call methods on identifier and version, so
     * those two must be non-null. The other four fields may be null.
     */
    public ApplicationInfo2(String identifier, String version, String displayVersion, String installationUuid, String developmentPlatform, String developmentPlatformVersion) {
        this.identifier = identifier;
        this.version = version;
        this.displayVersion = displayVersion;
        this.installationUuid = installationUuid;
        this.developmentPlatform = developmentPlatform;
        this.developmentPlatformVersion = developmentPlatformVersion;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        else if (obj instanceof ApplicationInfo2) {
            ApplicationInfo2 other = (ApplicationInfo2) obj;
            // identifier and version are compared directly. Each of the remaining four fields is
            // compared null-safely, so two nulls count as equal.
            if (this.identifier.equals(other.identifier)) {
                if (this.version.equals(other.version)) {
                    if (this.displayVersion == null ? other.displayVersion == null : this.displayVersion.equals(other.displayVersion)) {
                        if (this.installationUuid == null ? other.installationUuid == null : this.installationUuid.equals(other.installationUuid)) {
                            if (this.developmentPlatform == null ? other.developmentPlatform == null : this.developmentPlatform.equals(other.developmentPlatform)) {
                                if (this.developmentPlatformVersion == null ? other.developmentPlatformVersion == null : this.developmentPlatformVersion.equals(other.developmentPlatformVersion)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the same order that equals checks them. Each step XORs in a field's
        // hash and multiplies by 1000003, with null adding 0. Because the fields match those in
        // equals, equal objects get equal hashes.
        int h = ((this.identifier.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode()) * 1000003;
        String displayVersion = this.displayVersion;
        // -721379959 is 1000003 * 1000003: the always-null organization contributes 0 in between
        h = (h ^ (displayVersion == null ? 0 : displayVersion.hashCode())) * -721379959;
        String installationUuid = this.installationUuid;
        h = (h ^ (installationUuid == null ? 0 : installationUuid.hashCode())) * 1000003;
        String developmentPlatform = this.developmentPlatform;
        h = (h ^ (developmentPlatform == null ? 0 : developmentPlatform.hashCode())) * 1000003;
        String developmentPlatformVersion = this.developmentPlatformVersion;
        return h ^ (developmentPlatformVersion != null ? developmentPlatformVersion.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Application{identifier=");
        stringBuilder.append(this.identifier);
        stringBuilder.append(", version=");
        stringBuilder.append(this.version);
        stringBuilder.append(", displayVersion=");
        stringBuilder.append(this.displayVersion);
        // The organization entry is always printed as null, since the object has no such field.
        stringBuilder.append(", organization=");
        stringBuilder.append((String)null);
        stringBuilder.append(", installationUuid=");
        stringBuilder.append(this.installationUuid);
        stringBuilder.append(", developmentPlatform=");
        stringBuilder.append(this.developmentPlatform);
        stringBuilder.append(", developmentPlatformVersion=");
        // The last field and the closing brace go through Outlines.appendAndFinish, which produces
        // the finished string.
        return Outlines.appendAndFinish(stringBuilder, this.developmentPlatformVersion, "}");
    }
}
