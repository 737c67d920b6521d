/*
 * Mutable parser state: a list of frames, padding, and counters for mode, index, depth, elements,
 * text length and offset.
 */
package unnamed;

import java.util.ArrayList;

public final class ParseState2 {
    public final ArrayList<ParseFrame> items = new ArrayList<ParseFrame>(0);
    public final Padding padding = new Padding();
    public int mode;
    public int currentIndex;
    public int depth;
    public int elementCount;

    public int textLength;
    public boolean inTag;
    public int offset;
    public int pendingEvent;

    /**
     * Sets mode to 1, zeroes the counters and appends a fresh frame without clearing earlier
     * frames. pendingEvent and padding are left unchanged.
     */
    public static void reset(ParseState2 parseState) {
        parseState.mode = 1;
        parseState.items.add(new ParseFrame());
        parseState.currentIndex = -1;
        parseState.depth = 0;
        parseState.elementCount = 0;
        parseState.textLength = 0;
        parseState.inTag = false;
        parseState.offset = 0;
    }
}
