/*
 * Mutable holder of public fields; anchorIndex starts at -10, sections null and flags 0 until
 * callers assign them.
 */
package unnamed;

import java.util.ArrayList;

public final class MeasureState {
    public int anchorIndex = -10;
    public final ArrayList items = new ArrayList();
    public ParseState2[] sections = null;
    public int flags = 0;
    public int startOffset;
    public int endOffset;
}
