package unnamed;
import java.util.ArrayList;

public final class LineBreaker {

	public final DualLockCounter handler;
	public final Measurer painter;
	public final Breaker bitmapCache;
	public final GlyphWriter bounds2;
	public final Cache metrics;
	public final Sink2 lines;
	public final DualLockCounter counter = new DualLockCounter(0, 3);
	public final Bounds2 bounds;
	public final CharClassTable cursor;
	public final DisplayInfo settings;
	public final Attributes3 options;
	public final Edge cache2;
	public final Edge limits;
	public final DualLockCounter bounds3;
	public final ArrayList lines2;

	public Callback2 callback = null;
	public int w;
	public int lineCount2;
	public long styleBits;
	public CharBuffer callback3;

	public final void justifyLine(Chunk chunk) {
		int cellCount = chunk.count;
		ArrayList<Cell> cells = chunk.cells;
		if (this.lineCount2 != -1) {
			boolean overflow = false;
			// Cut the line at the first visible cell whose width reaches the limit
			for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
				Cell cell = cells.get(cellIndex);
				if (!overflow && !cell.collapsed) {
					int width = contentWidth(cell);
					applySpacing(cell);
					overflow |= width >= this.lineCount2;
				}
				if (overflow) {
					// Trim off the extra cells
					for (int j = cellIndex; j < cellCount; j++) {
						Cell rest = cells.get(j);
						chunk.start -= rest.leftIndent + rest.innerWidth + rest.rightIndent + rest.advance;
					}
					chunk.count = cellIndex;
					cellCount = cellIndex;
					break;
				}
			}
		}
		Attributes3 options = this.options;
		// Also process the cell after the break when it qualifies
		boolean needsTrailingCell;
		if (options.alignEnd || (this.settings.stretchable && !this.settings.fixedWidth)) {
			needsTrailingCell = false;
			Cell it = cells.get(cellCount);
			if (it.length > 0 && it.starts[0] >= chunk.startLimit && ((this.settings.reversed || it.hardBreak
					|| (it.flags[0] & 0x800000000L) == 0))) {
				needsTrailingCell = true;
			}
			if (needsTrailingCell) {
				cellCount++;
			}
		} else {
			needsTrailingCell = false;
		}

		boolean needsAuto = true;
		for (int i = 0; i < cellCount; i++) {
			Cell current = cells.get(i);
			if (current.processed) {
				continue;
			}
			current.processed = true;
			int length = current.length;
			// Trim off any spacing after the last character of a chunk
			int trailing = current.trailing;
			if (trailing != 0) {
				current.right -= trailing;
				current.trailing = 0;
			}
			if (this.settings.reversed && current.leftIndent < 0) {
				Cell anchor = null;
				for (int j = i - 1; j >= 0; j--) {
					if (cells.get(j).collapsed)
						continue;
					anchor = cells.get(j);
					break;
				}
				// Move the spacing out of the previous visible cell into this one
				if (anchor != null && (anchor.flags[0] & 0x800000000L) != 0) {
					anchor.innerWidth -= current.advance + this.metrics.spaceWidth;
					current.leftIndent += current.advance + this.metrics.spaceWidth;
				}
			}

			int nonWhite = 0;
			int spacesCount = 0;
			for (int j = 0; j < length; j++) {
				char spec = current.chars[j];
				// Count the non-control characters
				if (spec >= 32)
					nonWhite++;
				// Count the '\u0003' marker characters
				if (spec == '\u0003') {
					spacesCount++;
				}
			}
			if (spacesCount > 0) {
				if (nonWhite == 1 && spacesCount == 1 && current.chars[1] == '-' 
					&& current.starts[1] < 0) {
					// Drop the hyphen after the marker
					--length;
					--current.length;
					current.right -= current.offsets[1];
					nonWhite = 0;
				}
				if (nonWhite == 0 && spacesCount == 1) {
					Cell anchor = null;
					if (current.length == 1 && this.settings.reversed) {
						for (int j = i - 1; j >= 0; j--) {
							if (!cells.get(j).collapsed) {
								anchor = cells.get(j);
								break;
							}
						}
					}
					if (anchor != null && (anchor.flags[0] & 0x800000000L) != 0) {
						// Keep the marker within the target width
						int[] offsets = current.offsets;
						if (offsets[0] > current.target) {
							offsets[0] = current.target;
							current.right = current.target;
						}
					} else {
						current.kind = 3377699720527872L;
						if (current.right <= current.target) {
							current.target += current.gapA;
							current.gapA = 0;
						} else {
							current.target += current.gapA + current.gapB + current.gapC;
							current.gapB = 0;
							current.gapA = 0;
							current.gapC = 0;
						}
						current.target += current.gapA + current.gapB + current.gapC;
						current.gapB = 0;
						current.gapA = 0;
						current.gapC = 0;
						// The only cell of the chunk
						if (chunk.count == 1) {
							if (current.splitEvenly) {
								current.leftIndent += current.innerWidth >> 1;
								current.innerWidth >>= 1;
							} else {
								current.leftIndent -= current.shrink;
								if (chunk.end > chunk.start
										&& (!this.settings.stretchable || (current.flags[0] & 0x100000000L) != 0)) {
									int slack = chunk.end - chunk.start;
									current.leftIndent += slack >> 1;
									chunk.start += slack;
								}
							}
							needsAuto = false;
						}
					}
				} else {
					if (chunk.count == 1)
						needsAuto = false;
				}
			}
			if (this.settings.scale != 1f 
				&& (current.hardBreak || current.kind != 0 || !options.justify)) {
				// Widen plain spaces by the scale, at most by an even share of the free width
				int spacesCount1 = 0;
				for (int j = 0; j < length; j++) {
					if (current.chars[j] == 32 && (current.flags[j] & 0xc000000L) == 0) {
						spacesCount1++;
					}
				}
				if (spacesCount1 != 0) {
					float perSpace = (current.target - current.right) / spacesCount1;
					for (int j = 0; j < length; j++) {
						if (current.chars[j] == 32 && (current.flags[j] & 0xc000000L) == 0) {
							float width = current.offsets[j];
							float delta = width / this.settings.scale - width;
							if (delta > perSpace) {
								current.offsets[j] = (int) (current.offsets[j] + perSpace);
								current.right = (int) (current.right + perSpace);
							} else {
								current.offsets[j] = (int) (current.offsets[j] + delta);
								current.right = (int) (current.right + delta);
							}
						}
					}
				}
			}
			for (int j = 0; j < length; j++) {
				// Look for CJK characters
				if (!CharTypes.isIdeograph(current.chars[j])) {
					continue;
				}
				// Prepare the type and block buffer
				if (this.callback3 == null)
					this.callback3 = new CharBuffer(6);
				CharBuffer typeBuffer = this.callback3;
				Cell target = current;
				int numChars = target.length;
				int charClass;
				int prevClass;
				boolean needsMerge = false;
				ArrayList<CounterSet> results = (ArrayList<CounterSet>) typeBuffer.segments;
				results.clear();
				CounterSet cjk = null;
				prevClass = 0;
				for (int pos = 0; pos < numChars; pos++) {
					char cjkCode = target.chars[pos];
					if (CharTypes.isIdeograph(cjkCode)) {
						charClass = 1;
					} else if (CharTypes.isSymbol(cjkCode)) {
						charClass = 4;
						needsMerge = true;
					} else {
						switch (cjkCode) {
							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
								charClass = 5;
								break;
							default:
								if (cjkCode < 32) {
									charClass = 6;
								} else if (cjkCode == 32) {
									charClass = 2;
								} else {
									charClass = 3;
								}
								break;
						}
					}
					if (prevClass != charClass) {
						if (prevClass != 0) {
							results.add(cjk);
						}
						cjk = new CounterSet();
						cjk.firstValue = pos;
						cjk.secondValue = pos;
						cjk.thirdValue = charClass;
					} else {
						cjk.secondValue = pos;
					}
					if (charClass == 1 || charClass == 4 || charClass == 5) {
						if (pos == numChars - 1) {
							results.add(cjk);
						}
						prevClass = charClass;
					} else {
						results.add(cjk);
						prevClass = 0;
					}
				}
				if (results.size() > 0) {
					while (target.length >= ((Cell) typeBuffer.spare).minLength) {
						Cell.recycle((Cell) typeBuffer.spare);
					}
					// Join numbers written with separators into one run
					while (true) {
						StringBuilder pattern = (StringBuilder) typeBuffer.pattern;
						pattern.setLength(0);
						for (int k = 0; k < results.size(); k++) {
							switch (results.get(k).thirdValue) {
								case 1:
									pattern.append('a');
									break;
								case 2:
									pattern.append(' ');
									break;
								case 3: {
									char punc = target.chars[(int) results.get(k).firstValue];
									switch (punc) {
										case '%':
											pattern.append('%');
											break;
										case '-':
											pattern.append('-');
											break;
										case '.':
											pattern.append('.');
											break;
										case '/':
											pattern.append('/');
											break;
										case ',':
											pattern.append(',');
											break;
										default:
											pattern.append('!');
											break;
									}
									break;
								}
								case 4:
									pattern.append('n');
									break;
								case 5:
									pattern.append('d');
									break;
								case 6:
									pattern.append('o');
									break;
							}
						}
						int found = pattern.indexOf("d%");
						if (found != -1) {
							results.get(found).secondValue = results.get(found + 1).secondValue;
							results.remove(found + 1);
							continue;
						}
						found = pattern.indexOf("d.d");
						if (found != -1) {
							results.get(found).secondValue = results.get(found + 2).secondValue;
							results.remove(found + 1);
							results.remove(found + 1);
							continue;
						}
						found = pattern.indexOf("d/d");
						if (found != -1) {
							results.get(found).secondValue = results.get(found + 2).secondValue;
							results.remove(found + 1);
							results.remove(found + 1);
							continue;
						}
						found = pattern.indexOf("d-d");
						if (found != -1) {
							results.get(found).secondValue = results.get(found + 2).secondValue;
							results.remove(found + 1);
							results.remove(found + 1);
							continue;
						}
						found = pattern.indexOf("d,d");
						if (found != -1) {
							results.get(found).secondValue = results.get(found + 2).secondValue;
							results.remove(found + 1);
							results.remove(found + 1);
							continue;
						}
						break;
					}
					if (needsMerge) {
						int gapIndex = -1;
						int runCount = 0;
						int runStart = -1;
						for (int k = 0; k < results.size(); k++) {
							if (runStart != -1 && results.get(k).thirdValue == 1) {
								runCount++;
								gapIndex = -1;
							}
							if (runStart == -1 && results.get(k).thirdValue == 1) {
								runStart = k;
								for (; runStart > 0; runStart--) {
									CounterSet segment;
									if ((segment = results.get(runStart - 1)).thirdValue == 2)
										break;
									if (segment.thirdValue == 3) {
										if (target.chars[segment.firstValue] == '<' 
											|| target.chars[segment.firstValue] == '>')
											break;
									} else if (segment.thirdValue == 4) {
										break;
									}
								}
								runCount = 1;
							} else {
								if (runStart != -1 && (results.get(k).thirdValue == 2)) {
									gapIndex = k;
									continue;
								}
								if (runStart != -1 && (results.get(k).thirdValue == 3)) {
									CounterSet segment = results.get(k);
									if (target.chars[segment.firstValue] == '<' 
										|| target.chars[segment.firstValue] == '>') {
										if (gapIndex == -1)
											gapIndex = k;
									}
								} else if (runStart != -1 && (results.get(k).thirdValue == 4)) {
									int runEnd = gapIndex != -1 ? gapIndex - 1 : k - 1;
									if (runCount > 1) {
										typeBuffer.mergeRun(target, runStart, runEnd);
									}
									runStart = -1;
								}
							}
						}
						if (runStart != -1) {
							int runEnd = results.size() - 1;
							if (runCount > 1) {
								typeBuffer.mergeRun(target, runStart, runEnd);
							}
						}
						target.endsLine = false;
					} else {
						if (results.size() > 0) {
							typeBuffer.mergeRun(target, 0, results.size() - 1);
							target.endsLine = true;
						} else
							target.endsLine = false;
					}
				} else {
					target.endsLine = false;
				}
				break;
			}
			long kind = current.kind;

			if (kind != 0L && (!this.options.hyphenate || !this.options.justify
					|| kind != 1125899906842624L || (current.flags[0] & 0x200000000L) != 0L)) {
				if (kind == 1125899906842624L) {
					if ((current.bits2 & 0xf00000000000000L) == 0) {
						int type = Character.getType(current.chars[0]);
						if (type == 21 || type == 29) {
							// Opening bracket or initial quote
							current.gapB -= this.bounds.startAdvance;
						}
					}
				} else if (kind == 3377699720527872L) {
					// Center within the free width
					int endGap = (current.target - current.right) >> 1;
					current.gapB += endGap;
				} else if (kind == 2251799813685248L && current.tag == 0) {
					int type = Character.getType(current.chars[current.length - 1]);
					if (type == 20 || type == 22) {
						// Dash or closing bracket
						current.gapB += this.bounds.endAdvance;
					} else if (type == 24) {
						char last = current.chars[--length];
						if (last == ',' || last == ';' || last == ':') {
							// Pull punctuation over the right margin
							current.right -= this.bounds.endAdvance;
						} else if (last == '!' || last == '.' || last == '*' || last == '"' 
								|| last == '\'' || last == (char) 894) {
							// Pull punctuation over the right margin
							current.right -= this.bounds.endAdvance;
						}
					} else if (type == 30) {
						// Final quote
						current.gapB += this.bounds.endAdvance;
					}
					// Push to the end of the free width
					int endGap = current.target - current.right;
					current.gapB += endGap;
				}
			} else {
				if (current.length > 0 && (current.flags[0] & 0xf00000000000000L) >> 56 == 0L) {
					int type = Character.getType(current.chars[0]);
					if (type == 21 || type == 29) {
						// Opening bracket or initial quote
						current.target += this.bounds.startAdvance;
						current.gapB -= this.bounds.startAdvance;
					}
				}
				if (this.options.justify) {
					if (!current.hardBreak) {
						int gapCount = 0;
						for (int j = 0; j < length - 1; j++) {
							char c = current.chars[j];
							if (c == 32 || CharTypes.isSpaceLike(c))
								gapCount++;
						}
						if (gapCount > 0) {
							int type = Character.getType(current.chars[length - 1]);
							if (type == 20 || type == 22) {
								// Dash or closing bracket
								current.right -= this.bounds.endAdvance;
							} else if (type == 24) {
								char last = current.chars[length - 1];
								if (last == ',' || last == ';' || last == ':') {
									// Pull punctuation over the right margin
									current.right -= this.bounds.endAdvance;
								} else if (last == '!' || last == '.' || last == '*' || last == '"' 
										|| last == '\'' || last == (char) 894) {
									// Pull punctuation over the right margin
									current.right -= this.bounds.endAdvance;
								} else if (last == '\u2022' || last == '\u2023' || last == '\u2024'
										|| last == '\u2025' || last == '\u2026' || last == '\u2027') {
									// Bullets, leaders and ellipsis
									current.right -= this.bounds.endAdvance;
								}
							} else if (type == 30) {
								// Final quote
								current.right -= this.bounds.endAdvance;
							}
							int spaceLen0 = current.target - current.right;
							for (int j = 0; j < length - 1; j++) { // Middle justify (stretch)
								char c = current.chars[j];
								if (c == ' ') {
									int spaceLen = spaceLen0 / gapCount;
									current.offsets[j] += spaceLen;
									--gapCount;
									spaceLen0 -= spaceLen;
								} else if (CharTypes.isSpaceLike(c)) {
									int spaceLen = spaceLen0 / gapCount;
									current.offsets[j] += spaceLen;
									--gapCount;
									spaceLen0 -= spaceLen;
									if ((current.flags[j] & Long.MIN_VALUE) == 0) {
										current.flags[j + 1] |= Long.MIN_VALUE;
									} else {
										current.flags[j + 1] &= Long.MAX_VALUE;
									}
								}
							}
							if (current.endsLine && current.trimmed)
								current.gapB -= current.gapA;
						} else {
							// No natural spaces to stretch
							int spacesCount1 = 0;
							for (int j = 0; j < length - 1; j++) {
								if (CharTypes.isSpaceLike(current.chars[j])) {
									++spacesCount1;
								}
							}
							if (spacesCount1 > length >> 1) {
								// Next best thing
								int spaceLen02 = current.target - current.right;
								for (int j = 0; j < length - 1; j++) {
									if (CharTypes.isSpaceLike(current.chars[j])) {
										int spaceLen = spaceLen02 / spacesCount1;
										--spacesCount1;
										if (spaceLen > 0) {
											current.offsets[j] += spaceLen;
											spaceLen02 -= spaceLen;
											if ((current.flags[j] & Long.MIN_VALUE) == 0) {
												current.flags[j + 1] |= Long.MIN_VALUE;
											} else
												current.flags[j + 1] &= Long.MAX_VALUE;
										}
									}
								}
							}
						}
					} else {
						if (current.endsLine) {
							int endGap = current.target - current.right;
							current.gapB += endGap;
							if (current.trimmed)
								current.gapB = current.gapB - current.gapA;
						}
					}
				}
			}
		}
		chunk.surplus = 0;
		if (options.alignEnd) {
			Cell it = cells.get(chunk.count);
			if (it != null && it.length > 0 && it.starts[0] >= chunk.startLimit
					&& ((this.settings.reversed || it.hardBreak || (it.flags[0] & 0x800000000L) == 0))) {
				chunk.surplus = chunk.end - chunk.start;
			}
		} else if (!this.settings.stretchable && options.allowSlack && needsAuto  
			&& !chunk.lastChunk) {
			int surplus = chunk.end - chunk.start;
			if (surplus <= this.metrics.spaceWidth * 1.3 && (surplus > 1)) {
				if (cellCount > 0) {
					int tail = cells.get(cellCount - 1).advance;
					if (tail < 0)
						surplus += tail;
				}
				int leadingCount = 0;
				for (int j = 0; j < cellCount; j++) {
					Cell cell = cells.get(j);
					if (cell.leftIndent + cell.innerWidth + cell.rightIndent > this.metrics.spaceWidth << 1) {
						++leadingCount;
					}
				}
				if (leadingCount > 0) {
					// Spread part of the slack over cells wider than two spaces
					int step = 0;
					while ((step + 1) * leadingCount <= surplus 
						&& step <= ((int) options.cellPadding << 1)) {
						++step;
					}
					if (step > 0) {
						for (int j = 0; j < cellCount; j++) {
							Cell bytes = cells.get(j);
							if (bytes.innerWidth + bytes.leftIndent + bytes.rightIndent 
								> this.metrics.spaceWidth << 1) {
								bytes.leftIndent += step;
							}
						}
					}
					surplus -= step * leadingCount;
				}
				// Add 1px spacing to trimmed cells
				int trimCount = 0;
				for (int j = 1; j < cellCount; j++) {
					Cell cell = cells.get(j);
					if (cell.trimmed) {
						++trimCount;
					}
				}
				for (int j = 1; j <= (int) (options.cellPadding + 0.5F); j++) {
					if (trimCount <= surplus) {
						for (int i1 = 0; i1 < cellCount; i1++) {
							Cell paraStartCell = cells.get(i1);
							if (paraStartCell.trimmed) {
								paraStartCell.leftIndent += 1;
							}
						}
						surplus -= trimCount;
					}
				}
				// Add 1px to the left side of all but the first cell
				for (int j = 1; j <= (int) options.cellPadding / 2; j++) {
					if (cellCount - 1 <= surplus) {
						for (int i1 = 1; i1 < cellCount; i1++) {
							Cell paraStartCell = cells.get(i1);
							paraStartCell.leftIndent += 1;
						}
						surplus -= cellCount - 1;
					}
				}
				chunk.padding = surplus >> 1;
			}
		}
	}

}
