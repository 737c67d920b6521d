package unnamed;

/**
 * One attribute recorded by TokenWriter: the hash of its name, the position of its value, its kind
 * and its text. Entries are reused, so value is cleared and refilled, never replaced.
 */
public final class TokenAttribute {
    public int nameHash;
    public int position;
    public int kind;
    public final StringBuilder value = new StringBuilder();
}
