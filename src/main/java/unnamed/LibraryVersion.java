/*
 * Immutable value pairing a library name with a version string. equals, hashCode and toString all
 * use both fields, so two instances with the same name and version are interchangeable as map keys
 * or set entries.
 */
package unnamed;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        // version must be non-null: a null version throws NullPointerException with the message
        // "Null version" before the object exists, while libraryName is stored as given.
        if (version != null) {
            this.version = version;
            return;
        }
        throw new NullPointerException("Null version");
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof LibraryVersion) {
            LibraryVersion libraryVersion = (LibraryVersion) obj;
            return this.libraryName.equals(libraryVersion.libraryName) && this.version.equals(libraryVersion.version);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the name hash into the high bits with the multiplier 1000003 and XORs in the
        // version hash; int overflow wraps silently.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("LibraryVersion{libraryName=");
        builder.append(this.libraryName);
        builder.append(", version=");
        builder.append(this.version);
        builder.append("}");
        return builder.toString();
    }
}
