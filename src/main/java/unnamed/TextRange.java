/*
 * Holds a text span's start and end offsets plus optional text, null by default.
 */
package unnamed;

public class TextRange {
    public int startOffset;
    public int endOffset;
    public String text = null;
}
