package unnamed;

import java.util.HashMap;

// Lays out text runs into line boxes, switches between reading modes and applies colour palettes.
public final class LineLayout {
	public int keptLines;
	public int state;
	public long stamp;
	public final ByteRange revision = new ByteRange(0, 3);
	public ReaderCallbacks callbacks = null;
	public final ByteRange loadState;
	public final FontMetrics fontMetrics;
	public WordTextReader reader;
	public final Painter painter;
	public final RenderState renderState;
	public final DocumentInfo documentInfo;
	public final CharSink charSink;
	public final PageSlot[] pages;
	public final CacheStore cache;
	public final PaintMetrics metrics;
	public final StyleApplier styles;
	public final StyleApplier altStyles;
	public final LayoutSettings settings;
	public final FlowFlags flowFlags;
	public final AdviceHolder colorHolder;
	public PageSlot prevPage;
	public PageSlot curPage;
	public PageSlot nextPage;
	public final TextStyle linkStyle;
	public final GlyphCache glyphs;
	public final RunBuffer runBuffer;
	public final LineBox[][] boxGrid;
	public final ModeState modeState;
	public final ViewState viewState;
	public final TileData tileData;
	public int width;
	public int height;
	public boolean fineMeasure;
	public int layoutPass;

	public final void addSegment(TextRun nr, LineBox lineBox, int pass, int align) {
		if (nr.length == 0) {
			return;
		}
		int orig = lineBox.width;
		final boolean IS_OVER = lineBox.indent.active;

		// A run with a wide leading gap starts a hanging indent for the following lines
		if (!IS_OVER && !settings.noHangingIndent &&
				nr.hangingAllowed && !nr.wrapped && nr.leadLength > 0 && nr.length > nr.leadLength
				&& !IS_OVER
				&& nr.width > nr.minWidth * 2) {
			int lead = 0;
			boolean space = true;
			for (int m = 0; m < nr.length; m++) {
				switch (nr.chars[m]) {
					case '\u0003':
						if (space) {
							lead += nr.widths[m];
						} else {
							lead = 0;
						}
						break;
					case ' ': case '\u00a0':
						if (space) {
							lead += nr.widths[m];
						}
						break;
					default:
						space = false;
				}
			}
			if (lead > 0) {
				if (nr.fullWidth - lead > metrics.charWidth << 4) {
					lineBox.indent.active = true;
					lineBox.indent.offset = nr.startX + lead + nr.gap;
					if (metrics.charWidth >= nr.gap) {
						lineBox.indent.offset += metrics.charWidth << 1;
					}
					lineBox.indent.target = 0;
					nr.overflow = nr.width - nr.minWidth;
					nr.width = nr.minWidth;
				}
			}
		}

		lineBox.width += nr.leading;
		lineBox.width += nr.padding;

		//Add the word to the line
		lineBox.width += nr.width;

		if (pass == 2) { //	If justify, all spacing (between normal words) must be equal
			if (lineBox.justified) {
				if (nr.spacing < 0) {
					lineBox.width += nr.spacing; //Reduce spaces which can be wider
				}
			}
			if (!lineBox.justified) {
				lineBox.width += lineBox.justifySpacing;
			}
			lineBox.justified = true;
		} else {
			lineBox.width += nr.spacing;
		}

		// Check to see if this was an empty word (and that the line wasn't empty before this word)
		if (lineBox.width - orig < 5 && !(settings.scaleEmbedded && lineBox.runIndex > 0
				&& (0x800000000L & ((TextRun) lineBox.runs.get(lineBox.runIndex - 1)).tags[0]) != 0L)) {
			// If this was an empty word, then add some width so the cursor can go between any words
			int extra = 5 - lineBox.width + orig;
			nr.padding += extra;
			lineBox.width += extra;
		}

		if (!nr.wrapped) {
			lineBox.contentWidth += lineBox.width - orig;
		}

		if (lineBox.indent.active) {
			if (lineBox.indent.target == 0) {
				lineBox.indent.target = lineBox.contentWidth + nr.overflow + nr.padding;
			}
			if (nr.complete && !nr.wrapped || lineBox.indent.target <= lineBox.contentWidth) {
				// Pad the run up to the indent position and end the hanging indent
				int d = lineBox.indent.target - lineBox.contentWidth;
				if (d > 0) {
					nr.padding += d;
					lineBox.contentWidth += d;
					lineBox.width += d;
				}
				lineBox.indent.active = false;
			}
		}

		int previous = lineBox.runIndex;
		lineBox.runIndex++;

		//Add a new TextRun to keep using
		if (lineBox.runIndex >= lineBox.capacity) {
			lineBox.runs.add(new TextRun());
			lineBox.capacity = lineBox.runs.size();
		}

		((TextRun) lineBox.runs.get(lineBox.runIndex)).length = 0; //Just make sure we don't add characters to an existing run

		// Lay out the text of linked targets right after the run that refers to them
		if (pass == 1 && flowFlags.inlineLinks && reader.hasLinks()) {
			TextRun previousRun = (TextRun) lineBox.runs.get(previous);
			for (int slot = 0; slot < previousRun.length; slot++) {
				if ((previousRun.tags[slot] & 0x8000000000L) == 0L) {
					continue;
				}
				String name = reader.linkAt(previousRun.positions[slot], 1);
				LinkTarget target;
				if (name != null) {
					target = reader.findTarget(name);
				} else {
					target = null;
				}
				if (target == null || target.kind != 1) {
					continue;
				}
				int end = target.end;
				if (end == -1 || target.pass == layoutPass) {
					continue;
				}
				int runsBefore = lineBox.runIndex;
				keptLines = 0;
				int position = target.start;
				glyphs.flags = 0;
				glyphs.count = 0;
				glyphs.breaks[0] = 48;
				boolean lineFull = false;
				scan:
				while (position < end) {
					int chunkEnd = reader.fill(position, runBuffer, reader.content, revision.value, settings);
					for (int k = position - (position & ~0xffff); k < chunkEnd && position < end; k++, position++) {
						char ch = ((char[]) runBuffer.chars)[k];
						if (ch == '\0') {
							continue;
						}
						if ((((long[]) runBuffer.tags)[k] & 0x8000L) != 0L && glyphs.count != 0
								&& breakLine(glyphs, lineBox, align, 2)) {
							lineFull = true;
							break scan;
						}
						if (ch == ' ') {
							if (glyphs.count != 0 && breakLine(glyphs, lineBox, align, 2)) {
								lineFull = true;
								break scan;
							}
							continue;
						}
						if ('\u00ad' == ch) {
							// Soft hyphen only marks a break opportunity
							glyphs.breaks[glyphs.count] = 45;
							continue;
						}
						char[] chars = glyphs.chars;
						int at = glyphs.count;
						chars[at] = ((char[]) runBuffer.chars)[k];
						glyphs.tags[at] = ((long[]) runBuffer.tags)[k];
						glyphs.positions[at] = position;
						int count = at + 1;
						glyphs.count = count;
						glyphs.breaks[count] = 48;
						if (count < 384) {
							if (count < 24 || ch < '\u3000') {
								continue;
							}
							HashMap table = CharClass.table;
							// In long wide-character text, break after closing punctuation
							switch (ch) {
								case '\u2019':
								case '\u201d':
								case '\u2024':
								case '\u2025':
								case '\u2026':
								case '\u3000':
								case '\u3001':
								case '\u3002':
								case '\u300b':
								case '\u3011':
								case '\uff01':
								case '\uff02':
								case '\uff07':
								case '\uff09':
								case '\uff0c':
								case '\uff0e':
								case '\uff1a':
								case '\uff1b':
								case '\uff1f':
									continue;
								default:
									switch (chars[at - 1]) {
										case '\u2019':
										case '\u201d':
										case '\u2024':
										case '\u2025':
										case '\u2026':
										case '\u3000':
										case '\u3001':
										case '\u3002':
										case '\u300b':
										case '\u3011':
										case '\uff01':
										case '\uff02':
										case '\uff07':
										case '\uff09':
										case '\uff0c':
										case '\uff0e':
										case '\uff1a':
										case '\uff1b':
										case '\uff1f':
											break;
										default:
											continue;
									}
									break;
							}
						}
						glyphs.flags = glyphs.flags | 2;
						if (breakLine(glyphs, lineBox, align, 2)) {
							lineFull = true;
							break scan;
						}
						glyphs.flags = glyphs.flags & ~2;
					}
				}
				boolean fitted = !lineFull
						&& (glyphs.count == 0 || !breakLine(glyphs, lineBox, align, 2))
						&& !breakLine(glyphs, lineBox, align, 2);

				if (flowFlags.maxWrapLines == 1 && keptLines == 0 && lineBox.runIndex > 1) {
					// Fold the added runs back into the run before the link
					for (int last = lineBox.runIndex - 1; last >= previous; last--) {
						TextRun host = (TextRun) lineBox.runs.get(previous - 1);
						TextRun added = (TextRun) lineBox.runs.get(last);
						host.padding = added.leading + added.padding + added.width + host.padding;
					}
					lineBox.runIndex = previous;
				} else if (runsBefore < lineBox.runIndex) {
					target.pass = layoutPass;
					if (!fitted) {
						// The target text was cut off: end its last run with an ellipsis
						TextRun tail = (TextRun) lineBox.runs.get(lineBox.runIndex - 1);
						int linkPosition = previousRun.positions[slot];
						int at = tail.length;
						int lastIndex = at - 1;
						int lastSpace = 0;
						boolean hasLetters = false;
						int spaces = 0;
						for (int k = lastIndex; k >= 0; k--) {
							char ch = tail.chars[k];
							if (ch == ' ') {
								if (lastSpace == 0) {
									lastSpace = k;
								}
								spaces++;
							}
							if (CharClass.isLetter(ch)) {
								hasLetters = true;
							}
						}
						if (lastIndex < 0) {
							tail.length = 1;
							tail.tags[0] = 0L;
						} else {
							at = lastIndex;
						}
						if (at < 1) {
							tail.widths[at] *= 2;
						} else if (hasLetters && lastSpace > 0 && spaces > 2) {
							at = lastSpace + 1;
							int removed = 0;
							for (int k = at; k < tail.length; k++) {
								removed += tail.widths[k];
								tail.widths[k] = 0;
							}
							int limit = metrics.dotWidth << 1;
							if (removed > limit) {
								tail.widths[at] = limit;
								tail.widths[lastSpace] += removed - limit;
							} else {
								tail.widths[at] = removed;
							}
							tail.length = lastSpace + 2;
						} else {
							int before = at - 1;
							tail.widths[before] += tail.widths[at];
							tail.length--;
							at = before;
						}
						tail.tags[at] = (tail.tags[at] & ~0x70000018L) | 0x20000004L;
						tail.positions[at] = linkPosition;
						tail.chars[at] = '\u2026';
					}
				}
			}
		}
	}

	public final synchronized int applyMode(int newMode) {
		if (flowFlags.locked) {
			return getMode();
		}
		if (loadState.state() != 3) {
			return 1;
		}

		if (newMode == 5) {
			newMode = 1;
		}
		if (newMode == 1) {
			revision.value++;
		}

		int mode = modeState.mode;
		if (newMode == mode) {
			return mode;
		} else if (newMode == 1 && mode == 5) {
			return 1;
		}

		switch (AdviceUtils.kindOf(mode)) {
			case 0:
				switch (AdviceUtils.kindOf(newMode)) {
					case 1: case 2: {
						LineBox first = boxGrid[0][0];
						TextRun firstRun = (TextRun) first.runs.get(0);
						int start = first.start;
						if (start < firstRun.positions[0]) {
							start = firstRun.positions[0];
						}
						if (first.runIndex > 0 && firstRun.length == 1 && firstRun.chars[0] == '\u000f') {
							int bookID = firstRun.bookmarkId;
							if (bookID != -1) {
								BookmarkRef b = reader.bookmark(bookID);
								if (b != null) {
									int entryStart = ((BookmarkEntry) b.entries.get(firstRun.entryIndex)).position;
									if (entryStart < start) {
										start = entryStart;
									}
								}
							}
						}
						setCursor(newMode, start, tileData.endPosition);
						break;
					}
					case 3: {
						LineBox first = boxGrid[0][0];
						TextRun firstRun = (TextRun) first.runs.get(0);
						int start = first.start;
						TextRun curRun = null;
						if (first.runIndex > 0 && firstRun.length == 1 && firstRun.chars[0] == '\u000f') {
							int bookID = firstRun.bookmarkId;
							if (bookID != -1) {
								BookmarkRef b = reader.bookmark(bookID);
								if (b != null) {
									int entryStart = ((BookmarkEntry) b.entries.get(firstRun.entryIndex)).position;
									if (entryStart < start) {
										// Use the first non-empty box of the bookmark entries
										boolean found = false;
										for (int i2 = firstRun.entryIndex; i2 < b.entries.size() && !found; i2++) {
											BookmarkEntry entry = (BookmarkEntry) b.entries.get(i2);
											for (int m = 0; m < entry.items.size(); m++) {
												if (((BookmarkItem) entry.items.get(m)).index >= 0
														&& entry.boxes[m].runIndex >= 0
														&& ((TextRun) entry.boxes[m].runs.get(0)).length > 0) {
													curRun = (TextRun) entry.boxes[m].runs.get(0);
													found = true;
													break;
												}
											}
										}
										start = entryStart;
									}
								}
							}
						}
						if (curRun == null) {
							curRun = (TextRun) boxGrid[0][0].runs.get(0);
						}

						int end = start;
						for (int i2 = 0; i2 < curRun.length && curRun.chars[i2] != ' '; i2++) {
							int position = curRun.positions[i2];
							if (position >= 0) {
								if (start > position) {
									start = position;
								}
								if (end < position) {
									end = position;
								}
							}
						}
						setCursor(newMode, start, end);
						break;
					}
					default:
				}
				return modeState.mode;
			case 1: case 2:
				switch (AdviceUtils.kindOf(newMode)) {
					case 0:
						setCursor(5, -100, -100);
						return 1;
					case 1: case 2:
						TextRange range = modeState.range;
						setCursor(newMode, range.start, range.end);
						break;
					default:
				}
				return modeState.mode;
			case 3:
				if (AdviceUtils.kindOf(newMode) != 0) {
					return modeState.mode;
				}
				setCursor(5, -100, -100);
				return 1;
			default:
		}

		return 1;
	}

	public final synchronized void setPageSet(PageSlot aPage, PageSlot currentPage,
											  PageSlot nPage) {
		if (flowFlags.locked) {
			return;
		}

		this.prevPage = aPage;
		this.curPage = currentPage;
		this.nextPage = nPage;
	}

	public final boolean breakLine(GlyphCache event, LineBox lineBox, int align, int pass) {
		Integer flags = event.flags;
		final int[] advances = event.advances;
		final int[] ascents = event.ascents;
		final int[] heights = event.heights;
		final char[] ch = event.chars;
		final long[] tags = event.tags;
		event.flags = flags & ~1; //Clear "full line" flag
		event.consumed = 0;
		boolean full = false;

		do {
			int consumed = event.consumed;
			int count = event.count;
			if (consumed != count || count == 0) {
				if (consumed != 0) {
					// Move the glyphs left over from the previous line to the front
					int to = 0;
					for (int from = consumed; from < event.count; from++, to++) {
						ch[to] = ch[from];
						tags[to] = tags[from];
						event.positions[to] = event.positions[from];
						advances[to] = advances[from];
						heights[to] = heights[from];
						ascents[to] = ascents[from];
						event.breaks[to] = event.breaks[from];
					}
					event.count -= event.consumed;
					event.consumed = 0;
					if (advances[0] == 0 && CharClass.isMark(ch[0])) {
						measureGlyphs(event, lineBox, align, pass, fineMeasure);
					}
					if (CharClass.isLineStartForbidden(ch[0]) && (event.flags & 2) != 0) {
						return false;
					}
					full = fitLine(event, lineBox, align, pass);
					if (full) {
						event.count = 0;
						return full;
					}
					continue;
				}

				TextStyle style = linkStyle;
				LayoutSettings layoutSettings = settings;

				if (pass == 2) { //Change colors for fancy character positions as well
					for (int a = 0; a < event.count; a++) {
						tags[a] = (tags[a] & 0x80L) == 0L ? (tags[a] & 0x7c008bffL) : //Transparent or regular
								(tags[a] & 0x70008bffL); //Solid
						tags[a] |= (long) layoutSettings.colors[4] << 16; /*Text color*/
					}
				} else {
					for (int a = 0; a < event.count; a++) {
						if ((tags[a] & 0x800000000L) != 0L && pass == 1) {
							if (!CharClass.isMark(ch[a]) && Character.getType(ch[a]) != 6) {
								if (layoutSettings.scaleEmbedded) {
									tags[a] = (tags[a] & ~0x8dff0083L) | style.colorBits & 0xdff0000L;
								}
							} else {
								tags[a] = ((tags[a] & ~0x8dff0083L) | style.colorBits) & ~3L;
								tags[a] |= style.flagBits;
							}
						}
					}
				}

				if (event.count != 0) {
					measureGlyphs(event, lineBox, align, pass, fineMeasure);

					// Size an embedded glyph before the surrounding glyphs are placed
					if ((tags[0] & 0x800000000L) != 0L) {
						PaintMetrics m2 = metrics;
						if (layoutSettings.scaleEmbedded) {
							heights[0] = m2.maxHeight;
							int size = m2.fontSize;
							ascents[0] = size - m2.descent;
							heights[0] = layoutSettings.scales[0] * size / 100 + size + heights[0];
						} else if (heights[0] > m2.maxHeight) {
							heights[0] = m2.maxHeight;
						}
						for (int a = 1; a < event.count && (tags[a] & 0x800000000L) != 0L; a++) {
							heights[a] = heights[0];
							ascents[a] = ascents[0];
						}
					}

					full = fitLine(event, lineBox, align, pass);
					if (full) {
						event.count = 0;
						return full;
					}
					continue;
				}

				//No more text, close the current run
				TextRun nr = (TextRun) lineBox.runs.get(lineBox.runIndex);
				nr.complete = true;

				if (nr.length == 0) {
					return false;
				}

				int extra = 0;
				if (nr.length == 1 && nr.chars[0] == '\u000f') {
					extra = adjustRunOffset(lineBox, nr, false);
				}
				computeSpanWidth(nr, lineBox);

				FlowFlags conf = flowFlags;
				if (pass != 2 || keptLines < conf.maxWrapLines) {
					int width = lineBox.width + nr.leading + nr.padding + nr.width;
					if (nr.spacing > 0) {
						width += nr.spacing;
					}
					if (pass == 2 && !lineBox.justified) {
						width += lineBox.justifySpacing;
					}
					if (width - (conf.locked ? 0 : style.margin) <= lineBox.maxWidth + extra || lineBox.runIndex == 0) {
						if (extra > 0) {
							adjustRunOffset(lineBox, nr, true);
						}
						int d = lineBox.runIndex;
						addSegment(nr, lineBox, pass, align);
						if (((TextRun) lineBox.runs.get(d)).wrapped) {
							keptLines++; //Keep track of # of broken paragraph lines on current line
						}
						continue;
					}
				}
				if (nr.wrapped) { //If it is a broken word, just tie it back to the first new line (by deleting)
					nr.length = 0;
				} else {
					lineBox.breakPosition = nr.startPosition;
				}
				full = true;
				continue;
			}
			event.consumed = 0;
			full = fitLine(event, lineBox, align, pass);
			if (full) {
				event.count = 0;
				return full;
			}
		} while (event.consumed != 0);
		event.count = 0;
		return full;
	}

	public final synchronized void applyPalette(FormatState p, int bg) {
		if (flowFlags.locked) {
			return;
		}
		if (p == null) {
			setColorScheme();
		} else {
			int[] values = (int[]) colorHolder.values;
			values[9] = p.textColor;
			values[8] = p.backgroundColor;
			values[11] = 205 << 16 | 92 << 8 | 92;
			values[12] = p.linkColor;
			values[13] = p.selectionColor;
			values[14] = 250 << 8 | 154;
			values[15] = p.markColor;
			values[16] = 255 << 8 | 255;
			settings.palette[9] = p.textColor;
			settings.palette[8] = p.backgroundColor;
			settings.palette[11] = 205 << 16 | 92 << 8 | 92;
			settings.palette[12] = p.linkColor;
			settings.palette[13] = p.selectionColor;
			settings.palette[14] = 250 << 8 | 154;
			settings.palette[15] = p.markColor;
			settings.palette[16] = 255 << 8 | 255;
		}
		resetStyles();
		if (bg != 0) {
			cache.invalidate(bg);
		}
		revision.value++;
		notifyChanged();
	}

}
