/*
 * Plain mutable record for one node: range, children, depth, sections and flags, with index
 * defaulting to -10.
 */
package unnamed;

import java.util.ArrayList;

public final class NodeState {
    public int index = -10;
    public int start;
    public int end;
    public final ArrayList children = new ArrayList<>();
    public int depth = 0;
    public Line[] sections = null;
    public int flags;
}
