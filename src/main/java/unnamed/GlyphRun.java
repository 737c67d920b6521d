package unnamed;

/**
 * One paragraph of laid-out text in a LineTable: its chars, its offset in the whole text and its
 * source range, level and style flags.
 */
public final class GlyphRun {
    public char[] text;
    public int length;
    public int start;
    public int rangeStart;
    public int rangeEnd;
    public boolean prepared;
    public int depth;
    public int index;
    public int level;
    public long flags;
    public long extFlags;
    public long style;
    public int anchor;
    public int anchorType;
}
