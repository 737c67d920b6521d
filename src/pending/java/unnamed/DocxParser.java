package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DOCX parser for Word XML content, given either as a flat document or as a pkg:package holding the parts.
 */
public final class DocxParser extends HtmlParser {

	public static final int DEFAULT_TYPE = 0x00;

	private static final int TYPE_PACKAGE = 0x01, TYPE_FLAT = 0x02;

	public int documentKind;

	public final HashMap relationshipTargets = new HashMap();
	public DocxParser() {
		parseState.start = -1;
		parseState.text = null;
		styleSheet2 = new DestinationHandler();
	}

	/**
	 * Peeks the start of the stream to tell a Word XML package (pkg:package) from a flat Word XML document; 0 if
	 * neither.
	 */
	public static int detectFormat(final ByteSource2 source) {
		char[] lead = new char[1024];
		if (!BookState.readCharsFromStream(source, 1251, lead, 1024))
			return DEFAULT_TYPE;
		final String head = String.copyValueOf(lead);
		if (!head.contains("<?mso-application progid=\"word.document\"?>") || !head.contains("<?xml"))
			return DEFAULT_TYPE;
		if (head.contains("<pkg:package"))
			return TYPE_PACKAGE;
		return TYPE_FLAT;
	}

	@Override
	public final void setSource(final LoadOptions options, final ByteSource2 document, final ParseOptions2 ParseOptions2) {
		super.setSource(options, document, ParseOptions2);
		ready = true;
		name = "DOCX";
		documentKind = detectFormat(this.source);
		if ((options.flags & 0x80000000) != 0)
			this.source.rewind();
		rawMask = 0xFFFFF;
		pending = 0x20;
		initialized = false;
		setCodePage(65001, false);
		ParseState2 state = parseState;
		state.mode = 0x12;
		state.reset();
		styleSheet2.init(this, 65001, 5, ParseOptions2.flags);
		styleSheet2.active = true;
		cellStack.enabled = true;
		tokenize(0, -1);
	}

	@Override
	public final void endWord() {
		super.endWord();
		clearFlags(1080863910568919040L);
		clearAndCommit(123L);
	}

	@Override
	public final void flushSegment() {
		boolean nested = false;
		if (nesting.depth > 0) {
			nested = true;
		} else {
			addCellFlags(4503599627370496L);
		}
		super.flushSegment();
		if (nested)
			clearFlags(9007199254740992L);
		clearFlags(1080863910568919040L);
		clearAndCommit(123L);
	}

	@Override
	public final boolean isForeignElement() {
		StringBuilder mode;
		switch (token.hash) {
			case -1606462643:
				if (token.inTag || token.inAttribute || token.find(3575610) != null)
					break;
				flushSegment();
				appendNoteLabel(1);
				emitString("\u2022", false);
				break;
			case -1385955212:
				if (token.inTag || !token.inAttribute)
					break;
				mode = token.find(116513);
				if (mode != null) {
					if ("superscript".contentEquals(mode)) {
						addAndCommit(8L);
						return true;
					}
					if ("subscript".contentEquals(mode)) {
						addAndCommit(16L);
						return true;
					}
				}
				break;
			case -1305639139:
				if (token.inTag) {
					finishPart();
					rawMask = 0xFFFFF;
					pending = 0x20;
					clearStateFlags(4398046511104L);
					flushSegment();
					addCellFlags(9007199254740992L);
					return true;
				}
				if (!token.inAttribute) {
					mode = token.find(100061592);
					if (mode != null) {
						int kind = -1;
						try {
							kind = Integer.parseInt(mode.toString(), 10);
						} catch (NumberFormatException e) {
							// not a number: stays -1
						}
						if (kind == 1 || kind == 8) {
							pending = 1;
						} else if (kind == 6 || kind == 7) {
							pending = 1;
							addStateFlags(4398046511104L);
						} else {
							pending = 0;
						}
						StringBuilder size = token.find(-1882631503);
						if (size != null) {
							int value = -1;
							try {
								value = Integer.parseInt(size.toString(), 10);
							} catch (NumberFormatException e) {
								// not a number: stays -1
							}
							rawMask = value;
							break;
						}
						rawMask = 0xFFFFF;
						pending = 0;
						break;
					}
					rawMask = 0xFFFFF;
					pending = 0;
					return true;
				}
				break;
			case -1269205525:
				if (token.inTag || !token.inAttribute)
					break;
				mode = token.find(3355);
				if (mode != null) {
					emitString("\u0001footnotes" + mode + '\u0004', false);
					addAndCommit(4L);
					emitString("{", false);
					emitBuilder(mode, false);
					emitString("}", false);
					clearAndCommit(4L);
					return true;
				}
				break;
			case -891985998:
				if (token.inTag)
					break;
				applyBooleanProperty(64);
				return true;
			case -879946965:
			case -108228303:
				if (token.inTag) {
					int start = parseState.start;
					if (start > 0) {
						DataUriSource range = DataUriSource.create(parseState.text, start, token.state, 1);
						ranges.add(range);
					}
					parseState.start = -1;
					return true;
				}
				if (!token.inAttribute) {
					parseState.mode = 0x12;
					parseState.start = -1;
					mode = token.find(3355);
					if (mode != null) {
						parseState.text = mode.toString();
					}
					parseState.start = parseState.defaultMode;
					return true;
				}
				break;
			case -877694075:
			case 3026673: // blip
				if (token.inTag)
					break;
				if (documentKind == TYPE_FLAT) {
					mode = token.find(114148);
					if (mode != null) {
						emitChar('\u0002');
						emitBuilder(mode, false);
						emitChar('\u0003');
						return true;
					}
					break;
				}
				if (rawMask != 0xFFFFF) {
					mode = token.find(3355);
					if (mode == null)
						mode = token.find(96620249);
					if (mode != null) {
						String target = (String) relationshipTargets.get(mode.toString());
						if (target != null) {
							parseState.pushMode();
							emitChar('\u0002');
							emitString(target, false);
							emitChar('\u0003');
							parseState.current = parseState.saved;
							return true;
						}
					}
				}
				break;
			case -261851592: {
				if (token.inTag || pending != 1)
					break;
				mode = token.find(3355);
				StringBuilder hr = token.find(-880905839);
				if (mode != null && hr != null && mode.length() > 0 && hr.length() > 0) {
					String path = hr.toString();
					if (path.indexOf(':') == -1)
						path = ByteSource2.join("/word/", hr.toString());
					relationshipTargets.put(mode.toString(), path);
					return true;
				}
				break;
			}
			case 98: // b
				if (token.inTag)
					break;
				applyBooleanProperty(1);
				return true;
			case 105: // i
				if (!token.inTag) {
					applyBooleanProperty(2);
					return true;
				}
				break;
			case 112: // p
				if (token.inTag) {
					break;
				} else if (token.inAttribute) {
					flushSegment();
					endWord();
					return true;
				}
				flushSegment();
				return true;
			case 114: // r
				if (token.inTag || token.inAttribute)
					break;
				clearAndCommit(123L);
				return true;
			case 116: // t
				if (token.inTag) {
					parseState.reset();
					return true;
				}
				if (!token.inAttribute) {
					parseState.beginText();
					return true;
				}
				break;
			case 117: // u
				if (token.inTag)
					break;
				mode = token.find(116513);
				if (mode == null)
					break;
				if (mode.length() == 4 && "none".contentEquals(mode.toString().toLowerCase())) {
					clearAndCommit(32);
					return true;
				}
				addAndCommit(32);
				return true;
			case 3152: // br
				if (token.inTag) {
					break;
				} else if (token.inAttribute) {
					break;
				}
				flushSegment();
				endWord();
				return true;
			case 3453:
				if (token.inTag) {
					break;
				} else if (token.inAttribute) {
					break;
				}
				flushSegment();
				emitString("1", true);
				return true;
			case 3695: // tc
			case 3710: // tr
			case 114622: // tbl
			case 318992272:
				return handleTreeTag();
			case 114581: // tab
				if (!token.inTag) {
					emitCharacter(' ',
							false);
					return true;
				}
				break;
			case 3029410: // body
				if (token.inTag) {
					clearStateFlags(4398046511104L);
					flushSegment();
					addCellFlags(9007199254740992L);
					return true;
				}
				if (!token.inAttribute) {
					flushSegment();
					return true;
				}
				break;
			case 3235609: // ilvl
				if (token.inTag || !token.inAttribute || nesting.depth != 0)
					break;
				mode = token.find(116513);
				if (mode != null) {
					try {
						long s = Long.parseLong(mode.toString()) + 1;
						if (s > 0 && s <= 0xF) {
							// the list level is kept in bits 56..59
							clearFlags(1080863910568919040L);
							addCellFlags(s << 56);
							return true;
						}
					} catch (Exception e) {
						/*ignore on error*/
					}
				}
				break;
			case 3433459: // part
				if (token.inTag) {
					finishPart();
					rawMask = 0xFFFFF;
					pending = 0x20;
					clearStateFlags(4398046511104L);
					flushSegment();
					addCellFlags(9007199254740992L);
					return true;
				}
				if (!token.inAttribute) {
					mode = token.find(3373707);
					if (mode != null) {
						// part name as a path with forward slashes and a leading '/'
						StringBuilder partPath = new StringBuilder();
						if (mode.charAt(0) != '/' && mode.charAt(0) != '\\')
							partPath.append('/');
						for (int i = 0; i < mode.length(); i++) {
							if (mode.charAt(i) == '\\')
								partPath.append('/');
							else
								partPath.append(mode.charAt(i));
						}
						String path = partPath.toString();
						rawMask = 1;
						if (path.contentEquals("/word/_rels/document.xml.rels")) {
							pending = 1;
							return true;
						}
						if (path.contentEquals("/styles.xml")) {
							pending = 1;
							return true;
						}
						if (path.contentEquals("/word/styles.xml")) {
							pending = 1;
							return true;
						}
						if (path.contentEquals("/word/document.xml")) {
							pending = 1;
							return true;
						}
						if (path.contentEquals("/word/footnotes.xml")) {
							pending = 1;
							addStateFlags(4398046511104L);
							return true;
						}
						if (path.contentEquals("/word/endnotes.xml")) {
							pending = 1;
							addStateFlags(4398046511104L);
							return true;
						}
						parseState.text = mode.toString();
						pending = 0x20;
						rawMask = 0xFFFFF;
						return true;
					}
					rawMask = 0xFFFFF;
					pending = 0x20;
					return true;
				}
				break;
			case 388493548:
				if (token.inTag || pending == 1)
					break;
				mode = token.find(3373707);
				if (mode != null && mode.length() > 0) {
					String path = mode.toString();
					notes.add(Annotation2.create(cursor.position, 0, path));
					return true;
				}
				break;
			case 395040096:
				if (token.inTag)
					return true;
				if (!token.inAttribute && token.find(3575610) == null) {
					flushSegment();
					appendNoteLabel(0);
					mode = token.find(3355);
					// raise the mark unless the run is already superscript
					final boolean raise = (((CellState[]) cellStack.states)[cellStack.top].flags & 8L) == 0L;
					if (raise)
						addAndCommit(8L);
					if (mode != null) {
						emitBuilder(mode, false);
					} else {
						emitString("*", false);
					}
					if (raise) {
						clearAndCommit(8L);
						return true;
					}
				}
				break;
			case 751294566:
				if (token.inTag) {
					if ((((CellState[]) cellStack.states)[cellStack.top].flags & 4L) != 0L) {
						clearAndCommit(4L);
						return true;
					}
					break;
				}
				if (!token.inAttribute) {
					mode = token.find(-1413299531);
					if (mode != null) {
						emitString("\u0001" + mode.toString() + '\u0004', false);
					} else {
						StringBuilder id = token.find(3355);
						if (id == null)
							break;
						String target = (String) relationshipTargets.get(id.toString());
						if (target == null)
							break;
						emitString("\u0001" + target + '\u0004', false);
					}
					addAndCommit(4L);
					return true;
				}
				break;
			case 1228952222:
				if (token.inTag || !token.inAttribute)
					break;
				mode = token.find(3355);
				if (mode != null) {
					emitString("\u0001endnotes" + mode + '\u0004', false);
					addAndCommit(4L);
					emitString("(\u2022)", false);
					clearAndCommit(4L);
					return true;
				}
				break;
			case 1249277584:
				if (token.inTag || !token.inAttribute)
					break;
				emitCharacter('-', false);
				return true;
			default:
				return false;
		}
		return true;
	}

	/**
	 * Hashes of the attribute names (id, val, name, src, type, embed, ...) whose values are kept for lookup.
	 */
	@Override
	public final boolean isPreservedTag(int nameId) {
		switch (nameId) {
			case -1882631503:
			case -1413299531:
			case -880905839:
			case 116513:
			case 96620249:
				return true;
			case 3355:
			case 114148:
			case 3211051:
			case 3373707:
			case 3530753:
			case 3575610:
			case 92903173:
			case 94742904:
			case 100061592:
			case 109780401:
			case 113126854:
			case 739074380:
			case 949663946:
			case 951530617:
			case 1387476004:
			case 1711222099:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Records a footnote / endnote anchor for the current id attribute at the cursor position.
	 *
	 * mode 0 = footnote, 1 = endnote.
	 */
	public final void appendNoteLabel(int mode) {
		StringBuilder idB = token.find(3355);
		if (idB == null || idB.length() <= 0)
			return;
		ArrayList txt = notes;
		Cursor2 cursorRef = cursor;
		if (mode == 0) {
			String cipher = "footnotes" + idB;
			int pos = cursorRef.position;
			Annotation2 note = Annotation2.create(pos, 1, cipher);
			txt.add(note);
		} else if (mode == 1) {
			String cipher = "endnotes" + idB;
			int pos = cursorRef.position;
			Annotation2 note = Annotation2.create(pos, 1, cipher);
			txt.add(note);
		}
	}

	/**
	 * Sets the given run flag if the w:val attr is missing or "1"/"on"/"true" and clears it otherwise.
	 */
	public final void applyBooleanProperty(final int flag) {
		StringBuilder npos = token.find(116513);
		if (npos != null) {
			int l = npos.length();
			boolean on = false;
			if (l == 1 && "1".contentEquals(npos)) {
				on = true;
			} else if (l == 2 && "on".contentEquals(npos.toString().toLowerCase())) {
				on = true;
			} else if (l == 4 && "true".contentEquals(npos.toString().toLowerCase())) {
				on = true;
			}
			if (!on) {
				clearAndCommit(flag);
				return;
			}
		}
		addAndCommit(flag);
	}
}
