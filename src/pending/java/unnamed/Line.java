/*
 * Holds layout data for one line: a list of Cell words counted by wordCount, a Padding, start and
 * end positions, and counts of spaces, hyphens, tabs and characters. init prepares a line for use,
 * and copyFrom makes this line a deep copy of another. copyFrom reuses this line's own Cell and
 * Padding objects, growing them as needed, instead of taking references to the source's.
 */
package unnamed;

import java.util.ArrayList;

public final class Line {
    public int index;
    public final Padding padding = new Padding();
    public final ArrayList<Cell> words = new ArrayList<>(0);
    public int wordCount;
    public int start;
    public int end;
    public int leadingSpaces;
    public int trailingSpaces;
    public int hyphens;
    public int tabs;
    public int charCount;
    public boolean justified;
    public int extra;
    public int width;

    /**
     * Resets the counters and sets start and end to -1 rather than 0. It appends one Cell without
     * clearing words.
     */
    public static void init(Line line, int index) {
        line.wordCount = 1;
        line.words.add(new Cell());
        line.start = -1;
        line.end = -1;
        line.leadingSpaces = 0;
        line.trailingSpaces = 0;
        line.hyphens = 0;
        line.tabs = 0;
        line.charCount = 0;
        line.justified = false;
        line.extra = 0;
        line.index = index;
    }

    public final void copyFrom(Line source) {
        ArrayList<Cell> targetWords = words;

        // Adds Cells until there are as many as the source has words, setting wordCount from the
        // list size after each add. wordCount is never lowered here, so a target with more words
        // keeps its extra Cells.
        while (this.wordCount < source.wordCount) {
            targetWords.add(new Cell());
            this.wordCount = targetWords.size();
        }

        for (int i = 0; i < source.wordCount; i++) {
            Cell target = targetWords.get(i);
            Cell input = source.words.get(i);

            // Cell.grow is called repeatedly until the target can hold all of the source's
            // entries.
            while (target.capacity < input.capacity) {
                Cell.grow(target);
            }

            // Only input.capacity entries of each of the four arrays are copied; target entries
            // past that keep their old contents.
            System.arraycopy(input.chars, 0, target.chars, 0, input.capacity);
            System.arraycopy(input.positions, 0, target.positions, 0, input.capacity);
            System.arraycopy(input.widths, 0, target.widths, 0, input.capacity);
            System.arraycopy(input.styles, 0, target.styles, 0, input.capacity);

            target.start = input.start;
            target.end = input.end;
            target.left = input.left;
            target.top = input.top;
            target.right = input.right;
            target.bottom = input.bottom;
            target.width = input.width;
            target.height = input.height;
            target.ascent = input.ascent;
            target.descent = input.descent;
            target.baseline = input.baseline;
            target.charCount = input.charCount;
            target.spaceCount = input.spaceCount;
            target.hyphenCount = input.hyphenCount;
            target.tabCount = input.tabCount;
            target.style = input.style;
            target.color = input.color;
            target.background = input.background;
            target.fontSize = input.fontSize;
            target.offsetX = input.offsetX;
            target.offsetY = input.offsetY;
            target.indent = input.indent;
            target.alignment = input.alignment;
            target.flags = input.flags;
            target.kind = input.kind;
            target.linkIndex = input.linkIndex;
            target.imageIndex = input.imageIndex;
            target.lineIndex = input.lineIndex;
            target.level = input.level;
            target.scale = input.scale;
            target.spacing = input.spacing;
        }

        // Values are copied into this line's final Padding instead of replacing the object.
        Padding sourcePadding = source.padding;

        Padding targetPadding = padding;

        targetPadding.top = sourcePadding.top;
        targetPadding.right = sourcePadding.right;
        targetPadding.left = sourcePadding.left;
        // index is not copied, so the target keeps its own position.
        this.start = source.start;
        end = source.end;
        leadingSpaces = source.leadingSpaces;
        trailingSpaces = source.trailingSpaces;
        hyphens = source.hyphens;
        tabs = source.tabs;
        charCount = source.charCount;
        justified = source.justified;
        extra = source.extra;
        width = source.width;
    }
}
