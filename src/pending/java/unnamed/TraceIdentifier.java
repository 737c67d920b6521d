/*
 * Holds a namespace, a name and a two-part Guid, and formats them as one string.
 */
package unnamed;

public final class TraceIdentifier {
    public int hasNamespace;
    public long sequence;
    public final Guid guid;
    public String namespace;
    public String name;

    public TraceIdentifier() {
        this.hasNamespace = 0;
        this.sequence = 0L;
        this.guid = new Guid();
        this.namespace = null;
        this.name = null;
    }

    /**
     * Joins the namespace (only when hasNamespace is nonzero), then '.' and the name when it is
     * non-empty, then '=' and the four Guid halves as 16-digit hex. With no namespace and name
     * "a", the text starts ".a=".
     */
    public final String describe() {
        final StringBuilder sb = new StringBuilder();
        if (this.hasNamespace != 0) {
            sb.append(this.namespace);
        }
        if (this.name != null && !this.name.isEmpty()) {
            sb.append('.');
            sb.append(this.name);
        }
        final Guid guid = this.guid;
        sb.append(String.format("=%016x.%016x %016x.%016x", guid.firstHigh, guid.firstLow, guid.secondHigh,
                guid.secondLow));
        return sb.toString();
    }
}
