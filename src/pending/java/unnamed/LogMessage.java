/*
 * Value object that wraps one log string, with equality and hash based only on that string.
 */
package unnamed;

public final class LogMessage extends LogEntry {
    public final String content;

    /**
     * content must not be null, because equals and hashCode dereference it.
     */
    public LogMessage(String str) {
        this.content = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return (obj instanceof LogMessage) && this.content.equals(((LogMessage) obj).content);
    }

    @Override
    public final int hashCode() {
        return this.content.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return ZoomHelper.appendTwo(new StringBuilder("Log{content="), this.content, "}");
    }
}
