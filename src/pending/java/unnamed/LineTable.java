package unnamed;

import java.util.ArrayList;

public final class LineTable {
	public final boolean sorted;
	public final ArrayList lines;
	public int totalLength;
	public final int baseOffset;
	public TextLayoutEngine parent;
	// Read by TextLayoutEngine (table nesting depth of new runs, segment closing); the recovered
	// sources set neither.
	public int nesting;
	public boolean complete;

	public LineTable() {
		sorted = true;
		lines = new ArrayList<>(512);
		totalLength = 0;
		baseOffset = 0;
	}

	/**
	 * Always ends with a NullPointerException.
	 */
	public final void addSegment(String chars, int charStart, int charEnd, int lastLineBreak, int forcedWidth, boolean manualLineBreak)
	{
		new ArrayList<>(256);

		if (!manualLineBreak) {
			this.totalLength += charEnd;
		}
		else {
			this.lines.size();
		}
		throw null;
	}
	
	/**
	 * Finds the line the passed text offset is included in.
	 * Offsets outside the text are clamped to it first.
	 */
	public final int findLineIndex(final int textOffset) {
		if (totalLength <= 0) { return 0; }
		final int searchOffset = textOffset >= totalLength ? totalLength - 1 : textOffset < 0 ? 0 : textOffset;
		return binarySearchLine(0, lines.size(), searchOffset);
	}

	/**
	 * Custom binary search to find line containing a text offset
	 * @return index of a line containing the search offset
	 */
	public final int binarySearchLine(final int lo, final int hi, final int searchOffset) {
		// Normal binary search code
 		final int half = (lo+hi) >> 1;
 		final GlyphRun lineInfo = (GlyphRun) lines.get(half);
 		
 		// Switch between recursive calls for first half and second half of range that needs to be searched
 		if (lineInfo.start > searchOffset) { return binarySearchLine(lo, half, searchOffset); }
		if ((lineInfo.start + lineInfo.length) <= searchOffset) { return binarySearchLine(half, hi, searchOffset); }

		return half;
	}
	
	/**
	 Performs binary search over the lines' ranges and returns the text offset of the matching line
	 */
	public final int findStartOffset(final int min, final int max, final int index) {
		final int pos = ( max + min ) >> 1;
		final ArrayList lines = this.lines;
		final GlyphRun lineNo = (GlyphRun) lines.get(pos);
		if (lineNo.rangeStart >= index) {
			if (pos == 0) { return lineNo.start; }
			// An index strictly between the previous line's rangeStart and rangeEnd resolves to
			// that previous line.
			if (((GlyphRun) lines.get(pos - 1)).rangeStart < index) {
				if (((GlyphRun) lines.get(pos - 1)).rangeEnd > index) { return ((GlyphRun) lines.get(pos - 1)).start; }
				return lineNo.start;
				
			}
			if (pos == max) { return lineNo.start; }
			return findStartOffset(min, pos, index);
		}
		if (pos == min) { return lineNo.start; }
		return findStartOffset(pos, max, index);
	}

	public final int lastBreakBefore(int line) {

		// Requires at least one line; only the last line is scanned.
		int i = lines.size() - 1;
		int back = line;

		// If the last line starts at or after the given offset, that offset is returned unchanged.
		if (((GlyphRun) lines.get(i)).start < line) {

			int j;
			boolean lastLetter = false;
			j = ((GlyphRun) lines.get(i)).length - 1;
			while (j > 0) {
				char cback = ((GlyphRun) lines.get(i)).text[j];
				if (cback != 0) {
					if (cback == 1 || cback == 2 || cback == '\n' || cback == 0xE)
						return Math.min(((GlyphRun) lines.get(i)).start + j, line);

					// Scanning backwards, a space counts only after a non-space char to its right;
					// zero chars are ignored and index 0 is never checked.
					if (cback == ' ') {
						if (lastLetter)
							return Math.min(((GlyphRun) lines.get(i)).start + j, line);
					} else
						lastLetter = true;
				}
				j--;
			}

			// No break was found, so fall back to the last line's start.
			back = ((GlyphRun) lines.get(i)).start;
		}
		return back;
	}

	public final void trimLeadingMarker() {

		// A three-char first line with '*' in the middle is the marker line; totalLength is left
		// unchanged.
		if (this.totalLength > 0 && this.lines.size() >= 2 && ((GlyphRun) this.lines.get(0)).length == 3
				&& ((GlyphRun) this.lines.get(0)).text[1] == '*') {

			((GlyphRun) this.lines.get(1)).start = 0;

			// The next line takes offset 0 and gains three zero chars, e.g. length 10 becomes 13.
			char[] n = new char[((GlyphRun) this.lines.get(1)).length + 3];
			System.arraycopy(((GlyphRun) this.lines.get(1)).text, 0, n, 0,
					((GlyphRun) this.lines.get(1)).length);
			((GlyphRun) this.lines.get(1)).text = n;
			((GlyphRun) this.lines.get(1)).text[((GlyphRun) this.lines.get(1)).length++] = 0;
			((GlyphRun) this.lines.get(1)).text[((GlyphRun) this.lines.get(1)).length++] = 0;
			((GlyphRun) this.lines.get(1)).text[((GlyphRun) this.lines.get(1)).length++] = 0;

			this.lines.remove(0);
		}
	}


}
