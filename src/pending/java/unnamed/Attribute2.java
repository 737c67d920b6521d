/*
 * Immutable value that holds an attribute's name, namespace and value and is compared on all three
 * fields. equals checks name, then namespace, then value with Preconditions.areEqual, and hashCode
 * mixes the same three fields.
 */
package unnamed;

public final class Attribute2 {
    public final String name;
    public final String namespace;
    public final String value;

    public Attribute2(String name, String namespace, String value) {
        this.name = name;
        this.namespace = namespace;
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Attribute2)) {
            return false;
        } else {
            String name = ((Attribute2)other).name;

            if (!Preconditions.areEqual(this.name, name)) {
                return false;
            } else if (!Preconditions.areEqual(this.namespace, ((Attribute2)other).namespace)) {
                return false;
            } else {
                if (!Preconditions.areEqual(this.value, ((Attribute2)other).value)) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    @Override
    public final int hashCode() {
        // Passes name's hash times 31 and the namespace to combine, then adds value's hash; name
        // and value must be non-null here, because their hashCode is called directly.
        int hash = HashUtils.combine(this.name.hashCode() * 31, 31, this.namespace);
        return hash + this.value.hashCode();
    }

    @Override
    public final String toString() {
        // Builds text such as Attribute(name=a, namespace=n, value=v); the value and the closing
        // ')' are passed to appendAndFinish.
        return StringUtils.appendAndFinish(new StringBuilder("Attribute(name=").append(this.name).append(", namespace=").append(this.namespace).append(", value="),
                this.value, ')');
    }
}
