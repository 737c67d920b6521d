package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DocTextConverter extends BookState {
    public WordDocReader document;
    public final StringBuilder textBuffer2;
    public int lastLevel;
    public boolean inTable;
    public DestinationHandler cpConverter;
    public boolean pendingBreak;
    public int lastStyle;
    public int lastWidth;
    public final AttributeState runProps;

    public DocTextConverter() {
        document = null;
        textBuffer2 = new StringBuilder();
        lastLevel = 0;
        inTable = false;
        cpConverter = null;
        pendingBreak = false;
        lastStyle = 0;
        lastWidth = 0;
        runProps = new AttributeState(0);
        cpConverter = new DestinationHandler();
    }

    @Override
    public void setSource(LoadOptions loadOptions, Document document, FlowFlags flowFlags) {
        super.setSource(loadOptions, document, flowFlags);
        this.name = "DOC";
        this.document = (WordDocReader) document;
        if (this.document.isExtendedCharMode()) {
            this.initialized = false;
            setCodePage(1200, false);
        } else {
            loadOptions.getClass();
            this.initialized = true;
            int codePage = this.source.getCodePage();
            if (codePage == 1252) {
                int detectCodePage = detectCodePage(false, false, false, true);
                if (detectCodePage != -1) {
                    codePage = detectCodePage;
                }
            }
            setCodePage(codePage, false);
        }
        int flags = flowFlags.flags;
        DestinationHandler destinationHandler = this.cpConverter;
        destinationHandler.setup(this, 65001, 0, flags);
        if ((loadOptions.flags & 8388608) != 0) {
            destinationHandler.flag = true;
        }
        this.textBuffer2.setLength(0);
        this.inTable = false;
        this.lastLevel = 0;
        this.parserState.mode = 0;
        decodeText(0, this.source.totalLength);
        flushSegment();
        boolean isExtendedCharMode = this.document.isExtendedCharMode();
        ArrayList annotations = this.pendingFieldStates;
        if (annotations.size() > 0) {
            for (int i = 0; i < annotations.size(); i++) {
                Annotation2 annotation = (Annotation2) annotations.get(i);
                if (annotation.kind == 1) {
                    continue;
                }
                ((Annotation2) annotations.get(i)).sourcePosition = annotation.position;
                Annotation2 target = (Annotation2) annotations.get(i);
                int position = annotation.position;
                if (isExtendedCharMode) {
                    position <<= 1;
                }
                PageTable symbols = this.symbols;
                target.position = symbols.findIndex(0, ((ArrayList) symbols.items).size(), position);
            }
        }
    }

    @Override
    public void endWord() {
        super.endWord();
        if (this.parserState.collecting) {
            appendChar(' ');
        }
    }

    @Override
    public void flushSegment() {
        if (this.charBufferState.length == 0) {
            addCellFlags(4503599627370496L);
        }
        super.flushSegment();
        if (this.parserState.collecting) {
            appendChar(' ');
        }
    }

    public void appendChar(char c) {
        StringBuilder sb = this.textBuffer2;
        if (c != ' ' || (sb.length() != 0 && (sb.length() <= 0 || sb.charAt(sb.length() - 1) != ' '))) {
            sb.append(c);
            if (sb.length() > 384) {
                sb.append((char) 8230);
                flushBuffer(this.lastLevel);
            }
        }
    }

    public void flushBuffer(int level) {
        String trim = this.textBuffer2.toString().trim();
        if (trim.length() == 0) {
            trim = String.valueOf((char) 8230);
        }
        ParseState2 parseState = this.parserState;
        addLine(ColorRange.of(parseState.segStart, level, trim));
        parseState.collecting = false;
    }

    public void decodeText(int from, int length) {
        int index;
        for (int offset = 0; offset < length; offset += index) {
            byte[] bytes = scratchBytes;
            int available;
            if (65536 + offset > length) {
                Document source = this.source;
                available = length - offset;
                int read = source.fillBuffer(bytes, offset, available + 2);
                if (read <= available) {
                    available = read;
                }
            } else {
                available = this.source.fillBuffer(bytes, offset, 65538) - 2;
            }
            int next;
            for (index = 0; index < available; index = next) {
                ParseState2 parseState = this.parserState;
                parseState.position = offset + index;
                next = index + 1;
                int ch = bytes[index] & 255;
                int codePage = this.codePage;
                // Decode one character in the active code page; invalid lead bytes give 0.
                if (codePage == 932) {
                    if (ch > 128) {
                        if (ch == 128 || ch == 253 || ch == 254 || ch == 255) {
                            ch = 0;
                        } else if (ch >= 161 && ch <= 223) {
                            ch = (char) (ch + 65216);
                        } else {
                            index += 2;
                            char trail = (char) (bytes[next] & 255);
                            ch = (trail >= '@' && trail <= '\u00fc') ? ShiftJisDecoder.decode((char) ch, trail) : 0;
                            next = index;
                        }
                    }
                } else if (codePage == 936) {
                    if (ch >= 128) {
                        if (ch == 128) {
                            ch = 8364;
                        } else if (ch == 255) {
                            ch = 0;
                        } else {
                            index += 2;
                            char trail = (char) (bytes[next] & 255);
                            ch = (trail >= '@' && trail <= '\u00fe') ? Preconditions.decodeGbk((char) ch, trail) : 0;
                            next = index;
                        }
                    }
                } else if (codePage == 65001) {
                    if ((ch & 0x80) != 0) {
                        char high;
                        byte low;
                        if ((ch & 0x20) == 0) {
                            high = (char) ((ch & 0x1f) << 6);
                            index += 2;
                            low = bytes[next];
                        } else {
                            int third = index + 2;
                            high = (char) ((((ch & 0x1f) << 6) + (bytes[next] & 0x3f)) << 6);
                            index += 3;
                            low = bytes[third];
                        }
                        ch = (char) (high + (low & 0x3f));
                        next = index;
                    }
                } else if (codePage == 949) {
                    if (ch > 128) {
                        if (ch == 128 || ch == 255) {
                            ch = 0;
                        } else {
                            index += 2;
                            char trail = (char) (bytes[next] & 255);
                            ch = (trail >= 'A' && trail <= '\u00fe') ? Cp949Decoder.decode((char) ch, trail) : 0;
                            next = index;
                        }
                    }
                } else if (codePage == 950) {
                    if (ch > 128) {
                        if (ch == 128 || ch == 255) {
                            ch = 0;
                        } else {
                            index += 2;
                            char trail = (char) (bytes[next] & 255);
                            ch = (trail >= '@' && trail <= '\u00fe') ? Big5Decoder2.decode((char) ch, trail) : 0;
                            next = index;
                        }
                    }
                } else if (codePage == 1200) {
                    index += 2;
                    ch = (char) ((char) bytes[next] << 8 | ch);
                    next = index;
                } else if (codePage == 1201) {
                    index += 2;
                    ch = (char) ((char) (ch << 8) | (char) bytes[next] & 255);
                    next = index;
                } else if (ch >= 128) {
                    ch = this.charBuffer[ch - 128];
                }
                if ((0xf400 & ch) == 58368) {
                    ch = 0;
                }
                int position = parseState.position;
                CharBuffer charBuffer = this.charBufferState;
                TextProperties current = this.document.charState;
                // Properties are only reloaded when leaving the current run.
                if (position == 0 || position < current.start || position >= current.end) {
                    WordDocReader reader = this.document;
                    TextProperties baseState = reader.baseState;
                    WordDocReader.reset(baseState, 0L);
                    TextProperties charState = reader.charState;
                    WordDocReader.reset(charState, 0L);
                    charState.dataOffset = Integer.MAX_VALUE;
                    charState.objectId = Integer.MAX_VALUE;
                    if (reader.isExtendedCharMode()) {
                        position >>= 1;
                    }
                    try {
                        int pieceIndex = reader.findPieceIndex(position);
                        int previousIndex = pieceIndex - 1;
                        int runStart = ((PieceEntry) reader.pieces.get(previousIndex)).start;
                        int runEnd = ((PieceEntry) reader.pieces.get(pieceIndex)).start;
                        int pieceOffset = position - runStart;
                        CharRun chpx;
                        CharRun papx;
                        if (((PieceEntry) reader.pieces.get(pieceIndex)).encoding == 1200) {
                            int fileOffset = ((PieceEntry) reader.pieces.get(pieceIndex)).fileOffset + (pieceOffset << 1);
                            chpx = reader.lookupChpx(fileOffset);
                            papx = reader.lookupPapx(fileOffset);
                            chpx.start = position - (fileOffset - chpx.start >> 1);
                            chpx.end = position - (fileOffset - chpx.end >> 1);
                            papx.start = position - (fileOffset - papx.start >> 1);
                            papx.end = position - (fileOffset - papx.end >> 1);
                        } else {
                            int fileOffset = ((PieceEntry) reader.pieces.get(pieceIndex)).fileOffset + pieceOffset;
                            chpx = reader.lookupChpx(fileOffset);
                            papx = reader.lookupPapx(fileOffset);
                            chpx.start = position - (fileOffset - chpx.start);
                            chpx.end = position - (fileOffset - chpx.end);
                            papx.start = position - (fileOffset - papx.start);
                            papx.end = position - (fileOffset - papx.end);
                        }
                        ObjectRange range;
                        ArrayList ranges = reader.objectRanges;
                        if (ranges == null) {
                            range = new ObjectRange(0, 0, 0);
                        } else {
                            Integer key = position;
                            int found = ListSearch.binarySearch(ranges, ranges.size(), new PositionComparator(0, key));
                            if (found < 0) {
                                found = -found - 2;
                            }
                            range = (ObjectRange) ranges.get(found);
                        }
                        int rangeStart = range.start;
                        int rangeKind = range.kind;
                        if (papx.start < runStart) {
                            if (runStart == 0) {
                                papx.start = 0;
                            } else {
                                int previousStart = ((PieceEntry) reader.pieces.get(pieceIndex - 2)).start;
                                int previousEnd = ((PieceEntry) reader.pieces.get(previousIndex)).start;
                                int lastPosition = previousEnd - 1;
                                int previousOffset = lastPosition - previousStart;
                                CharRun previousPapx;
                                if (((PieceEntry) reader.pieces.get(previousIndex)).encoding == 1200) {
                                    int fileOffset = ((PieceEntry) reader.pieces.get(previousIndex)).fileOffset + (previousOffset << 1);
                                    previousPapx = reader.lookupPapx(fileOffset);
                                    previousPapx.end = lastPosition - (fileOffset - previousPapx.end >> 1);
                                } else {
                                    int fileOffset = ((PieceEntry) reader.pieces.get(previousIndex)).fileOffset + previousOffset;
                                    previousPapx = reader.lookupPapx(fileOffset);
                                    previousPapx.end = lastPosition - (fileOffset - previousPapx.end);
                                }
                                int previousParagraphEnd = previousPapx.end;
                                if (previousParagraphEnd == previousEnd) {
                                    papx.start = previousParagraphEnd;
                                }
                            }
                        }
                        int chpxStart = chpx.start;
                        if (runStart < chpxStart) {
                            runStart = chpxStart;
                        }
                        int papxStart = papx.start;
                        if (runStart < papxStart) {
                            runStart = papxStart;
                        }
                        if (rangeKind != 0 && runStart < rangeStart) {
                            runStart = rangeStart;
                        }
                        int chpxEnd = chpx.end;
                        if (runEnd > chpxEnd) {
                            runEnd = chpxEnd;
                        }
                        int papxEnd = papx.end;
                        if (runEnd > papxEnd) {
                            runEnd = papxEnd;
                        }
                        if (runStart == papxStart) {
                            charState.flags |= 0x2000L;
                        }
                        reader.applyModifier(papx.length, papx.data);
                        reader.readCharProperties(reader.defaultProperties);
                        reader.applyToggles(chpx.length, chpx.data);
                        int modifier = ((PieceEntry) reader.pieces.get(pieceIndex)).modifier;
                        if (modifier != 0) {
                            if ((modifier & 1) == 0) {
                                int sprmCode = reader.mapSprmCode(modifier >> 1 & 0x7f);
                                reader.applySprm(new byte[]{(byte) (modifier >> 8), 0, 0, 0}, sprmCode, 0);
                            } else {
                                int remaining = modifier >> 1;
                                byte[] clx = reader.clx;
                                if (clx != null) {
                                    int clxOffset = 0;
                                    while (true) {
                                        int sizeOffset = clxOffset + 1;
                                        if ((clx[clxOffset] & 255) != 1) {
                                            break;
                                        }
                                        int left = remaining - 1;
                                        if (remaining != 0) {
                                            clxOffset = ByteReader.readShort(sizeOffset, clx) + 2 + sizeOffset;
                                        } else {
                                            int size = ByteReader.readShort(sizeOffset, clx);
                                            clxOffset += 3;
                                            reader.applySprms(clx, clxOffset, size);
                                            clxOffset = sizeOffset;
                                        }
                                        remaining = left;
                                    }
                                }
                            }
                        }
                        if (rangeKind != 0 && runStart == rangeStart) {
                            charState.setKind(rangeKind);
                            charState.objectId = range.id;
                        }
                        if (reader.isExtendedCharMode()) {
                            charState.start = runStart << 1;
                            charState.end = runEnd << 1;
                        } else {
                            charState.start = runStart;
                            charState.end = runEnd;
                        }
                    } catch (Exception e) {
                        baseState.flags = 0L;
                        baseState.extraFlags = 0L;
                        baseState.indents = 0L;
                        baseState.spacing = 0L;
                        charState.flags = 0L;
                        charState.extraFlags = 0L;
                        charState.indents = 0L;
                        charState.spacing = 0L;
                        charState.dataOffset = Integer.MAX_VALUE;
                        charState.objectId = Integer.MAX_VALUE;
                        charState.end = charState.start + 1;
                        e.printStackTrace();
                    }
                    int sectionPosition = parseState.position;
                    CellStack cellStack = this.cellStack;
                    PieceState section = this.document.pieceState;
                    if (sectionPosition == 0 || sectionPosition < section.start || sectionPosition >= section.end) {
                        flushSegment();
                        this.document.computeRunRange(parseState.position);
                        section = this.document.pieceState;
                        if (parseState.position >= section.end) {
                            return;
                        }
                        int breakType = section.breakType;
                        if (breakType == 0) {
                            parseState.commit();
                        } else if (breakType == 3 || breakType == 5) {
                            for (int i = cellStack.top; i >= 0; i--) {
                                ((CellEntry[]) cellStack.entries)[i].layoutFlags |= 0x20000000000000L;
                            }
                            parseState.commit();
                        } else {
                            parseState.markStart();
                        }
                    }
                    long flags = this.document.charState.flags;
                    int lowFlags = (int) flags;
                    int runFlags = lowFlags & 67108863;
                    int style = (int) ((flags & 0x3800000L) >> 23);
                    for (int i = cellStack.top; i > 1; i--) {
                        cellStack.addRef(((CellEntry[]) cellStack.entries)[i].id);
                    }
                    long runBits = runFlags;
                    DestinationHandler destinationHandler = this.cpConverter;
                    AttributeState attributeState = this.runProps;
                    if ((runBits & 0x2000L) != 0L) {
                        for (int i = cellStack.top; i > 0; i--) {
                            cellStack.addRef(((CellEntry[]) cellStack.entries)[i].id);
                        }
                        parseState.pos2 = parseState.position;
                        if (charBuffer.length > 0) {
                            flushSegment();
                        } else {
                            endWord();
                        }
                        attributeState.value = 0;
                        int level = (int) ((this.document.charState.flags & 983040) >> 16);
                        if (level == 1 || level == 2) {
                            this.pendingBreak = true;
                            cellStack.push(110371416, attributeState);
                            destinationHandler.applyDestination(110371416, attributeState, cellStack);
                            endWord();
                            setCellFlags(8589934592L);
                            if ((destinationHandler.featureFlags & 4096) != 0) {
                                clearFlags(3377699720527872L);
                                int listType = (int) ((this.document.charState.flags & 7340032) >> 20);
                                if (listType == 1) {
                                    addCellFlags(1125899906842624L);
                                } else if (listType == 2) {
                                    addCellFlags(2251799813685248L);
                                } else if (listType == 3) {
                                    addCellFlags(3377699720527872L);
                                }
                            }
                        } else if (level != 3) {
                            if (this.pendingBreak) {
                                endWord();
                            }
                            this.pendingBreak = false;
                            int listType = (int) ((this.document.charState.flags & 7340032) >> 20);
                            if (listType == 1) {
                                attributeState.setBits(96193601192553169L);
                            } else if (listType == 2) {
                                attributeState.setBits(2982001636974809234L);
                            } else if (listType == 3) {
                                attributeState.setBits(208330377238416543L);
                            }
                            cellStack.push(3029410, attributeState);
                            destinationHandler.applyDestination(3029410, attributeState, cellStack);
                        } else {
                            this.pendingBreak = true;
                            cellStack.push(-2060497896, attributeState);
                            destinationHandler.applyDestination(-2060497896, attributeState, cellStack);
                            endWord();
                            setCellFlags(8589934592L);
                            if ((destinationHandler.featureFlags & 4096) != 0) {
                                clearFlags(3377699720527872L);
                                int listType = (int) ((this.document.charState.flags & 7340032) >> 20);
                                if (listType == 1) {
                                    addCellFlags(1125899906842624L);
                                } else if (listType == 2) {
                                    addCellFlags(2251799813685248L);
                                } else if (listType == 3) {
                                    addCellFlags(3377699720527872L);
                                }
                            }
                        }
                        if ((this.document.charState.flags & 2147483648L) != 0) {
                            for (int i = cellStack.top; i >= 0; i--) {
                                ((CellEntry[]) cellStack.entries)[i].layoutFlags |= 0x20000000000000L;
                            }
                        }
                        if ((destinationHandler.featureFlags & 1024) != 0) {
                            int spacing = (short) (int) (this.document.charState.spacing & 0xffffL) / 120;
                            if (spacing < 0) {
                                spacing = 0;
                            }
                            if (spacing > 90L) {
                                spacing = 90;
                            }
                            clearFlags(1121501860331520L);
                            if (spacing > 0) {
                                addCellFlags((long) spacing << 42 | 562949953421312L);
                            }
                        }
                        if ((destinationHandler.featureFlags & 512) != 0) {
                            WordDocReader reader1 = this.document;
                            PieceState pieceState = reader1.pieceState;
                            int pageWidth = pieceState.pageWidth;
                            if (pageWidth == 0) {
                                pageWidth = 12240;
                            }
                            int textWidth = pageWidth - pieceState.leftMargin - pieceState.rightMargin - pieceState.gutter;
                            short leftIndent = (short) (int) (reader1.charState.indents & 0xffffL);
                            if (textWidth == 0) {
                                int indent = leftIndent / 120;
                                if (indent < 0) {
                                    indent = 0;
                                }
                                if (indent > 90L) {
                                    indent = 90;
                                }
                                clearFlags(34091302912L);
                                if (indent > 0) {
                                    addCellFlags((long) indent << 28);
                                }
                            } else {
                                int indent = (int) (leftIndent * 100 / textWidth + 0.5F);
                                if (indent < 0) {
                                    indent = 0;
                                }
                                if (indent > 90L) {
                                    indent = 90;
                                }
                                clearFlags(127L);
                                if (indent > 0) {
                                    addCellFlags(indent);
                                }
                            }
                            short rightIndent = (short) (int) ((this.document.charState.indents & 0xffff0000L) >> 16);
                            if (textWidth == 0) {
                                int indent = rightIndent / 120;
                                if (indent < 0) {
                                    indent = 0;
                                }
                                if (indent > 90L) {
                                    indent = 90;
                                }
                                clearFlags(4363686772736L);
                                if (indent > 0) {
                                    addCellFlags((long) indent << 35);
                                }
                            } else {
                                int indent = (int) (rightIndent * 100 / textWidth + 0.5F);
                                if (indent < 0) {
                                    indent = 0;
                                }
                                if (indent > 90L) {
                                    indent = 90;
                                }
                                clearFlags(16256L);
                                if (indent > 0) {
                                    addCellFlags((long) indent << 7);
                                }
                            }
                        }
                        if ((destinationHandler.featureFlags & 256) != 0) {
                            int firstIndent = (short) (int) ((this.document.charState.indents & 0xffff00000000L) >> 32) / 120;
                            if (firstIndent < 0) {
                                firstIndent = 0;
                            }
                            if (firstIndent > 90L) {
                                firstIndent = 90;
                            }
                            clearFlags(2080768L);
                            if (firstIndent > 0) {
                                addCellFlags((long) firstIndent << 14);
                            }
                            applyIndent((short) (int) ((this.document.charState.indents & ~0xffffffffffffL) >> 48));
                        }
                    }
                    attributeState.value = 0;
                    cellStack.push(1, attributeState);
                    this.inTable = (0x200L & runBits) != 0L;
                    int styleBits = lowFlags & 123;
                    clearAndCommit(styleBits ^ 123);
                    addAndCommit(styleBits);
                    int previousLevel = this.lastLevel;
                    this.lastLevel = (int) ((this.document.charState.flags & 983040) >> 16);
                    if (parseState.collecting && previousLevel != this.lastLevel && previousLevel > 0) {
                        flushBuffer(previousLevel);
                    }
                    int currentLevel = this.lastLevel;
                    PageTable pageTable = this.symbols;
                    if (currentLevel != 0 && previousLevel != currentLevel) {
                        parseState.collecting = true;
                        parseState.segStart = pageTable.length;
                        this.textBuffer2.setLength(0);
                    }
                    int width = this.document.charState.fontSize() * 5;
                    if ((destinationHandler.featureFlags & 2) != 0) {
                        cellStack.applySize(width);
                    }
                    if (charBuffer.length != 0 && this.lastWidth != width) {
                        int size = (int) (((CellEntry[]) cellStack.entries)[cellStack.top].size + 0.5f);
                        if (size > 511) {
                            size = 511;
                        }
                        emitCharacter((char) (size | 60416), false);
                    }
                    this.lastWidth = width;
                    int previousStyle = this.lastStyle;
                    if (previousStyle != style) {
                        if (previousStyle == 2 || previousStyle == 4) {
                            clearAndCommit(4L);
                        }
                        if (style == 2 || style == 4) {
                            emitString('\u0001' + String.format("_@%d@@@%d@", Integer.valueOf(style), Integer.valueOf(this.document.charState.objectId)) + (char) 4, false);
                            addAndCommit(4L);
                            if (ch == 2) {
                                emitString(String.format("{%d}", Integer.valueOf(this.document.charState.objectId)), false);
                            }
                        } else if (style == 3 || style == 5) {
                            finishRun();
                            Annotation2 create = Annotation2.create(pageTable.length, 1, String.format("_@%d@@@%d@", Integer.valueOf(style - 1), Integer.valueOf(this.document.charState.objectId)));
                            this.pendingFieldStates.add(create);
                            this.options.getClass();
                            if (ch == 2) {
                                emitString(String.format("%d ", Integer.valueOf(this.document.charState.objectId)), false);
                            }
                        }
                        this.lastStyle = style;
                    }
                }
                if (ch < 32) {
                    if (ch != 1) {
                        if (ch == 11) {
                            if (charBuffer.length > 0) {
                                parseState.pos2 = parseState.position;
                                flushSegment();
                            }
                            continue;
                        }
                        if (ch == 7) {
                            emitCharacter(' ', true);
                            continue;
                        }
                        if (ch != 8) {
                            if (ch == 9) {
                                emitCharacter(' ', true);
                            } else if (ch == 19 || ch == 20 || ch == 21) {
                                if (this.document.pieceState.breakType != -1) {
                                    handleControl((char) ch);
                                }
                            }
                            continue;
                        }
                    }
                    // Characters 1 and 8 mark embedded objects.
                    if (parseState.hiddenDepth == 0 && (int) ((this.document.charState.flags & 58720256) >> 23) == 1) {
                        emitChar((char) 2);
                        emitString(String.format("%d_%d_%d_%d", Integer.valueOf(ch), Integer.valueOf(this.document.charState.start), Integer.valueOf(this.document.charState.dataOffset), Integer.valueOf((int) this.document.charState.flags & 67108863)), false);
                        emitChar((char) 3);
                    }
                } else if (!this.inTable) {
                    if (ch == 61623) {
                        emitCharacter((char) 8226, true);
                    } else {
                        emitCharacter((char) ch, true);
                    }
                }
            }
        }
        flushSegment();
    }

    public void handleControl(char c) {
        ModeState modeState = this.outputWriter;
        CellStack cellStack = this.cellStack;
        ParseState2 parseState = this.parserState;
        if (c != 19) {
            if (c != 20) {
                if (c != 21) {
                    return;
                }
                if (parseState.mode == 0 || parseState.mode == 1) {
                    parseState.resetMark();
                    parseState.capturing = false;
                } else {
                    clearAndCommit(4L);
                    for (int i = cellStack.top; i >= 0; i--) {
                        ((CellEntry[]) cellStack.entries)[i].styleFlags &= -5;
                    }
                }
                parseState.mode = 0;
                return;
            }
            if (parseState.mode == 0 || parseState.mode == 2) {
                return;
            }
            parseState.resetMark();
            parseState.capturing = false;
            String extractFieldTarget = BookState.extractFieldTarget(modeState.buffer.toString());
            if (extractFieldTarget.length() <= 0) {
                parseState.mode = 0;
                return;
            }
            emitChar((char) 1);
            emitString(extractFieldTarget, false);
            emitChar((char) 4);
            addAndCommit(4L);
            for (int i = cellStack.top; i >= 0; i--) {
                ((CellEntry[]) cellStack.entries)[i].styleFlags |= 4;
            }
            parseState.mode = 2;
            HashMap hashMap = this.document.fontIndex;
            Integer num = null;
            if (hashMap != null) {
                num = (Integer) hashMap.get(extractFieldTarget);
            }
            if (num != null) {
                Annotation2 create = Annotation2.create(num.intValue(), 0, extractFieldTarget);
                this.pendingFieldStates.add(create);
                return;
            }
            return;
        }
        if (this.charBufferState.length == 0) {
            emitChar((char) 160);
        }
        if (parseState.mode == 2) {
            clearAndCommit(4L);
        }
        parseState.markStart();
        parseState.capturing = true;
        modeState.reset();
        parseState.mode = 1;
    }

    public void applyIndent(int value) {
        float f = value / 120;
        if (f < 0.0f) {
            f = 0.0f;
        }
        int indent = f > 90.0f ? 90 : (int) f;
        clearFlags(266338304L);
        if (indent > 0) {
            addCellFlags(indent << 21);
        }
    }

    @Override
    public void emitCharacter(char c, boolean capture) {
        ParseState2 parseState = this.parserState;
        int depth = parseState.hiddenDepth;
        ModeState modeState = this.outputWriter;
        if (depth > 0) {
            if (parseState.capturing && capture) {
                modeState.append(c);
                return;
            }
            return;
        }
        if (parseState.collecting && capture) {
            appendChar(c);
        }
        CharBuffer charBuffer = this.charBufferState;
        if (charBuffer.length > 0) {
            if (c == 173) {
                this.textLength++;
            } else if (c == ' ') {
                CellStack cellStack = this.cellStack;
                if ((((CellEntry[]) cellStack.entries)[cellStack.top].styleFlags & 1024) != 0) {
                    char[] chars = charBuffer.chars;
                    if (chars[charBuffer.length - 1] == ' ') {
                        c = 160;
                    }
                }
            }
            charBuffer.append(c);
            PageTable pageTable = this.symbols;
            pageTable.length++;
            charBuffer.endMark = parseState.position;
            charBuffer.hasLetters = charBuffer.hasLetters || !(c == 160 || c == ' ' || (c & 0xf400) == 58368);
            if (charBuffer.length > 16384 && !CharUtil.isWordChar(c) && !parseState.noBreak) {
                flushSegment();
            }
        } else {
            CellStack cellStack = this.cellStack;
            if (c != ' ' || (((CellEntry[]) cellStack.entries)[cellStack.top].styleFlags & 1024) != 0) {
                PageTable pageTable = this.symbols;
                charBuffer.startMark = parseState.pos2;
                charBuffer.endMark = parseState.pos2;
                charBuffer.x = cellStack.currentX();
                charBuffer.y = cellStack.currentY();
                charBuffer.startPos = pageTable.length;
                Chapter chapter = this.lastField;
                charBuffer.fontX = chapter.fontX;
                charBuffer.fontY = chapter.fontY;
                if (c == ' ') {
                    c = 160;
                }
                charBuffer.hasLetters = (c == 160 || (c & 0xf400) == 58368) ? false : true;
                pageTable.length++;
                charBuffer.append(c);
            }
        }
        if (parseState.capturing && capture) {
            modeState.append(c);
        }
    }

    @Override
    public ImageData findOrCreateRef(String str) {
        ArrayList images = this.fontNames;
        if (images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                if (str.equalsIgnoreCase(((ImageData) images.get(i)).name)) {
                    return (ImageData) images.get(i);
                }
            }
        }
        ImageData image = new ImageData();
        image.name = str;
        this.document.getClass();
        try {
            String imageName = image.name;
            Preconditions.requireNotNull(imageName);
            Pattern compile = Pattern.compile("[_]+");
            Preconditions.requireValue(compile, "compile(...)");
            Matcher matcher = compile.matcher(imageName);
            List parts;
            if (!matcher.find()) {
                parts = Checks.listOf(imageName.toString());
            } else {
                ArrayList split = new ArrayList<>(10);
                int from = 0;
                do {
                    split.add(imageName.subSequence(from, matcher.start()).toString());
                    from = matcher.end();
                } while (matcher.find());
                split.add(imageName.subSequence(from, imageName.length()).toString());
                parts = split;
            }
            // Drop trailing empty parts.
            List collection;
            ListIterator listIterator = parts.listIterator(parts.size());
            while (true) {
                if (!listIterator.hasPrevious()) {
                    collection = EmptyList.INSTANCE;
                    break;
                }
                if (((String) listIterator.previous()).length() != 0) {
                    collection = CollectionUtils.take(parts, listIterator.nextIndex() + 1);
                    break;
                }
            }
            int kind = Integer.parseInt((String) collection.get(0));
            int position = Integer.parseInt((String) collection.get(1));
            int dataOffset = Integer.parseInt((String) collection.get(2));
            long flags = Long.parseLong((String) collection.get(3));
            WordDocReader wordDocReader = this.document;
            WordVersion wordVersion = wordDocReader.version;
            if (wordVersion == null) {
                Preconditions.fail("version");
                throw null;
            }
            if (wordVersion != WordVersion.DOS && (flags & 32768) == 0 && (flags & 16384) == 0) {
                int streamPosition = wordDocReader.dataStreamOffset + dataOffset;
                if (streamPosition >= 0) {
                    if (kind != 1) {
                        if (kind == 8) {
                            if (wordDocReader.isExtendedCharMode()) {
                                position >>= 1;
                            }
                            ObjectEntry objectEntry = (ObjectEntry) wordDocReader.extraMap.get(position);
                            if (objectEntry != null) {
                                image.offset = wordDocReader.streamOffset + objectEntry.offset + 25;
                                image.length = objectEntry.size - 25;
                                image.type = 2;
                                wordDocReader.addObjectEntry(image);
                            }
                        }
                    } else {
                        byte[] header = new byte[10];
                        wordDocReader.readStream(header, streamPosition, 10);
                        int totalSize = ByteReader.readInt(0, header);
                        int headerSize = ByteReader.readShort(4, header);
                        int mode = ByteReader.readShort(6, header);
                        WordVersion wordVersion2 = wordDocReader.version;
                        if (wordVersion2 == null) {
                            Preconditions.fail("version");
                            throw null;
                        }
                        if (headerSize == (wordVersion2 == WordVersion.WW8 ? 68 : 58)) {
                            int base = wordDocReader.dataStreamOffset + dataOffset;
                            int recordPosition = headerSize + base;
                            int end = base + totalSize;
                            if (mode != 8) {
                                if (mode != 100) {
                                    if (mode == 102 && wordDocReader.findPictureRecord((header[8] & 255) + 1 + recordPosition, end, image)) {
                                        wordDocReader.addObjectEntry(image);
                                    }
                                } else if (wordDocReader.findPictureRecord(recordPosition, end, image)) {
                                    wordDocReader.addObjectEntry(image);
                                }
                            } else {
                                int recordLength = 18;
                                byte[] record = new byte[18];
                                wordDocReader.readStream(record, recordPosition, 18);
                                if (ByteReader.readInt(0, record) == 589825 && ByteReader.readShort(4, record) == 768) {
                                    int blipLength = ByteReader.readInt(12, record) * 2;
                                    scan:
                                    {
                                        do {
                                            recordPosition += recordLength;
                                            if (recordPosition >= end) {
                                                break scan;
                                            }
                                            wordDocReader.readStream(record, recordPosition, 6);
                                            recordLength = ByteReader.readInt(0, record) * 2;
                                            if (recordLength <= 0) {
                                                break scan;
                                            }
                                        } while (ByteReader.readShort(4, record) != 3907 || recordLength != blipLength);
                                        wordDocReader.readStream(record, recordPosition + 6, 6);
                                        if (ByteReader.readInt(0, record) == 13369376 && ByteReader.readShort(4, record) == 0) {
                                            int pictureOffset = recordPosition + 14;
                                            image.offset = 0x80000000 | pictureOffset;
                                            image.length = blipLength - 14;
                                            image.type = 2;
                                            wordDocReader.addObjectEntry(image);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        images.add(image);
        return (ImageData) images.get(images.size() - 1);
    }
}
