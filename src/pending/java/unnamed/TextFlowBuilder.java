/*
 * Turns a byte stream into text groups. reset picks the code page, optionally by detection, and
 * then layoutRange reads the stream in chunks and decodes each character. Each decoded character
 * goes to appendRaw, which collects characters into textBuffer and lineStore. Newlines and an
 * over-long buffer close the current group through endGroup.
 */
package unnamed;

// Lays out plain text, decoding the read bytes by the current code page.
public final class TextFlowBuilder extends TextLayoutEngine {

	public AnimationState currentStyle;

	@Override
	public final void reset(ParserState parserState, ArchiveContents contents, Attributes3 attributes) {
		super.reset(parserState, contents, attributes);
		this.title = "TEXT";
		int lineNumber = parserState.lineNumber;
		boolean detect = false;
		// A lineNumber of -1 requests detection; any other value is passed straight to applyLine.
		// The initialized field records whether detection ran.
		if(lineNumber == -1) {
			detect = true;
		}

		this.initialized = detect;
		FileState flags = this.flags;
		flags.depth = 0;
		if(detect) {
			this.applyLine(this.detectEncoding(true, true, true, true), true);
			// If detection leaves codePage at -1, the parser state's code page is applied instead.
			if(this.codePage == -1) {
				this.applyLine(parserState.codePage, true);
			}
		} else {
			this.applyLine(lineNumber, true);
		}

		flags.depth = 0;
		this.currentStyle = ((AnimationState[])this.state.styles)[0];
		int end = this.stream.end;
		LineTable lineStore = this.lineStore;
		if(lineStore.sorted) {
			this.layoutRange(0, end);
			this.endGroup();
		} else {
			lineStore.addSegment("#0", 0, lineStore.totalLength, 0, end, true);
			throw null;
		}
	}

	public final void layoutRange(int start, int end) {
		int index = 0;
		for(; start < end; start += index) {
			byte[] buffer = this.readBuffer;
			int count;
			// Chunks are 65536 bytes plus 2 extra, so a multibyte character starting near the end
			// can read its trailing bytes. start then advances by index, which may pass count.
			// Example: with end 100000, the first count is 65536, and a two-byte character at
			// 65535 moves the next start to 65537.
			if(start + 65536 > end) {
				ArchiveContents stream = this.stream;
				count = end - start;
				int read = stream.read(buffer, start, count + 2);
				if(read <= count) {
					count = read;
				}
			} else {
				count = this.stream.read(buffer, start, 65538) - 2;
			}

			index = 0;

			while(index < count) {
				this.flags.position = start + index;
				int next = index + 1;
				int ch = (char)((char)buffer[index] & 255);
				int codePage = this.codePage;
				// Decode one character; index moves past the bytes it used
				if(codePage == 932 || codePage == 936 || codePage == 949 || codePage == 950) {
					// double-byte code pages: the table entry holds the extra length in its high bits
					if(ch >= 128) {
						char key = (char)(ch + (char)(buffer[next] << 8));
						int entry = this.codeTable[key];
						next += entry >> 16;
						ch = (char)entry;
					}
					index = next;
				} else if(codePage == 65001) {
					if((ch & 128) == 0) {
						index = next;
					} else if((ch & 32) == 0) {
						index += 2;
						// Two-byte form: C3 A9 gives ((0xC3 & 31) << 6) + (0xA9 & 63) = 0xC0 +
						// 0x29 = 0xE9.
						ch = (char)((char)((ch & 31) << 6) + (char)((char)buffer[next] & 63));
					} else if((ch & 16) != 0) {
						// Leads of four or more bytes skip the sequence by the length their lead
						// bits give, and yield '?' (63).
						if((ch & 8) == 0) {
							next = index + 4;
						} else if((ch & 4) == 0) {
							next = index + 5;
						} else if((ch & 2) == 0) {
							next = index + 6;
						}
						index = next;
						ch = 63;
					} else {
						int third = index + 2;
						char high = (char)((char)((char)((ch & 31) << 6) + (char)((char)buffer[next] & 63)) << 6);
						index += 3;
						ch = (char)(high + (char)((char)buffer[third] & 63));
					}
				} else if(codePage == 1200) {
					index += 2;
					ch = (char)(((char)buffer[next] << 8) | ch);
				} else if(codePage == 1201) {
					ch = (char)(ch << 8);
					index += 2;
					ch = (char)(((char)buffer[next] & 255) | ch);
				} else {
					if(ch >= 128) {
						char[] decodeTable = this.decodeTable;
						ch = decodeTable[ch - 128];
					}
					index = next;
				}

				// Characters matching this mask become 0 and are then dropped by the
				// control-character branch.
				if((ch & '\uf400') == 58368) {
					ch = 0;
				}

				// Other control characters are dropped. A newline closes a non-empty group or
				// otherwise marks a break, and a tab is kept as a space.
				if(ch < 32) {
					if(ch == 10) {
						if(this.textBuffer.count > 0) {
							this.endGroup();
						} else {
							this.markBreak();
						}
					} else if(ch == 9) {
						this.appendRaw(' ', true);
					}
				} else {
					this.appendRaw((char)ch, true);
				}
			}
		}

		this.endGroup();
	}

	@Override
	public final void appendRaw(char c, boolean flag) {
		LineBuffer textBuffer = this.textBuffer;
		int count = textBuffer.count;
		LineTable lineStore = this.lineStore;
		FileState flags = this.flags;
		if(count > 0) {
			// Character 173 is counted in size as well as appended.
			if(c == 173) {
				++this.size;
			}

			lineStore.totalLength = 1 + lineStore.totalLength;
			textBuffer.append(c);
			textBuffer.end = flags.position;
			textBuffer.hasContent = textBuffer.hasContent || c != 160 && c != 32;
			// Long runs are split once past 16384 characters, but only at a non-separator while
			// breaks are not kept and depth is 0.
			if(textBuffer.count > 16384 && !CharTypes.isSeparator(c) && !flags.keepBreaks && flags.depth == 0) {
				this.endGroup();
			}
		} else if(c != 32) {
			// A space never starts a group, so leading spaces are discarded. The first character
			// records positions, style timing and its offset in lineStore.
			textBuffer.start = flags.position;
			textBuffer.end = flags.position;
			AnimationState style = this.currentStyle;
			textBuffer.styleElapsed = style.elapsed;
			textBuffer.styleStart = style.startTime;
			int first = lineStore.totalLength;
			textBuffer.first = first;
			textBuffer.hasContent = c != 160 && c != 32;
			lineStore.totalLength = 1 + first;
			textBuffer.append(c);
		}

	}
}
