/*
 * Mutable parse progress in public fields with starting values: line -1, code page 1251, position
 * 0, both flags false.
 */
package unnamed;

public final class ParserState {
    public int lineNumber = -1;
    public int codePage = 1251;
    public int position = 0;
    public boolean done = false;
    public boolean finished = false;

    public synchronized void acquire() {}

    public synchronized void release() {}
}
