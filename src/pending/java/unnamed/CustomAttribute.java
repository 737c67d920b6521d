/*
 * Immutable key/value pair whose equality compares both strings and whose hash mixes them.
 */
package unnamed;

public final class CustomAttribute extends CustomAttributeBase {
    public final String key;
    public final String value;

    public CustomAttribute(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Equality needs both key and value to match. A null key or value makes equals and hashCode
     * throw.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CustomAttributeBase)) {
            return false;
        }
        CustomAttributeBase other = (CustomAttributeBase) obj;
        return this.key.equals(((CustomAttribute) other).key) && this.value.equals(((CustomAttribute) other).value);
    }

    public final int hashCode() {
        // The key's hash is XORed with 1000003, multiplied by 1000003, and then XORed with the
        // value's hash.
        return ((this.key.hashCode() ^ 1000003) * 1000003) ^ this.value.hashCode();
    }

    public final String toString() {
        return ZoomHelper.appendAndBuild(new StringBuilder("CustomAttribute{key=").append(this.key).append(", value="), this.value, "}");
    }
}
