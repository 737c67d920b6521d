/*
 * Reads binary doc files in several layout generations and serves their text and per-run
 * formatting through the ByteReader methods it overrides. setup detects the layout from the
 * leading magic and parses the compound-file container when there is one. It then reads the file
 * header into fib, queues reads of the tables that header points to, and builds the piece list,
 * the character and paragraph page maps, the reference ranges and the style masks, in that order.
 * All reads go through readRange, which turns a logical stream position into per-segment requests
 * in pendingRuns, and drainPending, which performs them in file-offset order, so a buffer's bytes
 * are valid only after the queue is drained. Afterwards fillBuffer copies text for a position, and
 * computeCharState fills charState with the formatting and extent of the run at a position, while
 * tempState holds the style-level flags that toggling properties compare against.
 */
package unnamed;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Methods pass results to each other through the public fields rather than return values: every
 * property lookup overwrites charState and tempState, and pendingRuns and fcRangeIndex carry state
 * from one call to the next.
 */
public final class DocTextExtractor extends ByteReader {

    // Word 97 sprm codes for the single-byte property codes of older documents, by code.
    public static final char[] charTable = WordDocParser.SPRM_CODES;

    /**
     * Number of real text pieces; pieces holds pieceCount + 2 entries because it has a leading and
     * a trailing sentinel.
     */
    public int pieceCount;
    /**
     * Raw complex table, made of optional property modifier blocks (type byte 1) followed by the
     * piece table (type byte 2); readPieceTable keeps it only when modifier blocks exist, because
     * applyCharCode looks them up later.
     */
    public byte[] clxBytes;
    /**
     * Maps the first file position covered by each paragraph property page to a CachedBlock that
     * loads the page on demand; the first key is 0, so floorEntry finds a page for any position.
     */
    public TreeMap paraFkpMap;
    /**
     * Same as paraFkpMap, for character property pages.
     */
    public TreeMap charFkpMap;
    /**
     * Raw paragraph bin table or, for the layouts that walk the pages, the first position of each
     * page at n * 4; buildFkpTables consumes it and drops it.
     */
    public byte[] paraIndexBytes;
    public int paraIndexCount;
    public byte[] charIndexBytes;
    public int charIndexCount;
    /**
     * Footnote, endnote and annotation reference tables laid end to end in that order by
     * readStreams; buildStyleMap reads each slice at the same offsets.
     */
    public byte[] fcTableBytes;
    /**
     * Footnote, endnote and annotation text tables laid end to end in that order, read the same
     * way as fcTableBytes.
     */
    public byte[] miscTableBytes;
    /**
     * Bookmark start table followed by the bookmark name table; buildStyleMap takes values from
     * the first part and names from the second.
     */
    public byte[] fontTableBytes;
    /**
     * Each name read from the name table, mapped to the 32-bit value at the same index in the
     * start table.
     */
    public HashMap fontIndexByName;
    /**
     * Total number of reference and text entries counted by buildStyleMap; when it is zero,
     * fcRanges stays null.
     */
    public int fontCount;
    /**
     * Reference and text ranges as FcRange(start, 1-based index, type), beginning with a type 0
     * entry at 0 and ending, after sorting, with a high sentinel.
     */
    public ArrayList fcRanges;
    /**
     * Index of the last range found; findFcRange tries it first, so sequential lookups avoid a
     * scan.
     */
    public int fcRangeIndex;
    /**
     * Raw stylesheet; buildStyle drops it once the style masks exist, and from then on
     * applyPieceProps returns at once.
     */
    public byte[] structBytes;
    /**
     * Header value of the stylesheet: in one layout a shift applied to style codes, in the others
     * an offset added to each entry's position (see buildStyle).
     */
    public int tableBase;
    public int styleCount;
    /**
     * One StyleEntry per style code, each holding a mask and bits that applyStyleMask combines
     * with the current flags.
     */
    public ArrayList styleEntries;
    /**
     * Layout generation chosen by setup from the magic numbers: 1 or 2 for files without a
     * container, 3 or 4 by the header of the main stream; most branches test IntOps.ordinal of it
     * instead of the value itself.
     */
    public int wordVersion;
    /**
     * Logical address space: maps each segment's logical start to a SegmentNode holding its file
     * offset, with a sentinel at Integer.MAX_VALUE; a segment ends where its next node starts.
     */
    public TreeMap streamPages;
    /**
     * Container directory in on-disk order; entry 0 is the root, whose stream holds the mini
     * sectors.
     */
    public ArrayList directoryEntries;
    /**
     * Queued reads keyed by file offset; readRange fills the queue and drainPending performs the
     * reads in ascending offset order.
     */
    public TreeMap pendingRuns;
    /**
     * Formatting result of the latest lookup, and also the working state that styles and operand
     * lists modify.
     */
    public CharState charState;
    /**
     * Flags at style level, before direct formatting; toggle operands set a property relative to
     * these flags.
     */
    public CharState tempState;
    /**
     * Logical start of the main stream; the file positions in the header, the piece table and the
     * page numbers are relative to it.
     */
    public int wordStreamOffset;
    /**
     * Logical start of the stream that holds the tables; layouts without a separate table stream
     * set it to the main stream's offset or to 0.
     */
    public int tableStreamOffset;
    public int dataStreamOffset;
    /**
     * Header fields read by readFib; every later setup step depends on them.
     */
    public FibData fib;
    /**
     * Size of a property page: 128 for the oldest layout, 512 otherwise; the last byte of a page
     * is its run count.
     */
    public int sectorSize;
    /**
     * Piece list in which pieces[i].cp is the end position of piece i and pieces[i-1].cp its
     * start, while fc, codePage and prm describe piece i; index 0 is a sentinel at 0, and the last
     * entry has cp and fc at Integer.MAX_VALUE.
     */
    public ArrayList pieces;

    // little-endian 32-bit value
    public static int readInt(int offset, byte[] data) {
        // Each byte is masked to 0..255 before it is shifted, so sign extension cannot spill into
        // the higher bytes; bytes 01 02 03 04 give 0x04030201.
        int low = data[offset] & 0xff | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16;
        return (data[offset + 3] & 0xff) << 24 | low;
    }

    // little-endian 16-bit value
    public static char readChar(int offset, byte[] data) {
        int low = data[offset] & 0xff;
        return (char) ((data[offset + 1] & 0xff) << 8 | low);
    }

    /**
     * Applies stylesheet entry code to charState, first recursing into its base style so that the
     * entry's own operands override the inherited ones. At the end the flags are copied into
     * tempState, so later toggles compare against the style result.
     */
    public final void applyPieceProps(int code) {
        byte[] data = structBytes;
        if (data == null) {
            return;
        }
        int version = wordVersion;
        CharState state = this.charState;
        int pos = 4;
        int n = 0;
        // Layout with length-prefixed tables, where a length byte of 255 (read as -1) marks an
        // empty entry that takes a single byte.
        if (version == 2) {
            // Style codes are shifted by tableBase modulo 256: with tableBase 10, code 249 gives
            // count 3, the same position buildStyle started from.
            int count = tableBase + code & 0xff;
            char firstLength = readChar(2, data);
            // The first table starts at 4; the character, paragraph and base-style tables follow
            // one after another, each located through the length word stored just before it.
            int charTablePos = firstLength + 4;
            int paraTablePos = readChar(firstLength + 2, structBytes) + charTablePos;
            int baseTablePos = readChar(paraTablePos - 2, structBytes) + paraTablePos;
            // Walks count entries of the first table to reach this style's entry; an empty entry
            // there means the style is undefined, and nothing is applied.
            for (int k = 0; k < count; k++) {
                int length = structBytes[pos];
                if (length == -1) {
                    pos++;
                } else {
                    length++;
                    pos = length + pos;
                }
            }
            if (structBytes[pos] == -1) {
                return;
            }
            // The base-style table holds two bytes per style; the second byte is the base code,
            // with 222 meaning no base.
            char baseStyle = (char) (structBytes[count * 2 + baseTablePos + 1] & 0xff);
            if (baseStyle != '\u00de') {
                applyPieceProps(baseStyle);
            }
            // Codes 246 to 254 map to outline levels 9 down to 1: code 254 gives level 1, and code
            // 249 gives level 6.
            if (code >= 246 && code <= 254) {
                state.setOutlineLevel(255 - code);
            }
            // A paragraph entry is a length byte, seven fixed bytes, then length - 7 bytes of
            // operands, which is why the operands start at +8.
            for (int k = 0; k < count; k++) {
                int length = structBytes[paraTablePos];
                if (length == -1) {
                    paraTablePos++;
                } else {
                    length++;
                    paraTablePos = length + paraTablePos;
                }
            }
            byte[] paraData = structBytes;
            if (paraData[paraTablePos] != -1) {
                int operandsPos = paraTablePos + 8;
                int operandsLength = (paraData[paraTablePos] & 0xff) - 7;
                applyOperands(paraData, operandsPos, operandsLength);
            }
            for (; n < count; n++) {
                // The character entry is handed to applyCharProps together with its length byte.
                int length = structBytes[charTablePos];
                if (length == -1) {
                    charTablePos++;
                } else {
                    length++;
                    charTablePos = length + charTablePos;
                }
            }
            byte[] charData = structBytes;
            if (charData[charTablePos] != -1) {
                applyCharProps(charTablePos, charData);
            }
        } else {
            // Other layouts skip the header, whose length word is at 0; each entry is then a
            // length word followed by that many bytes, and a length of 0 marks an empty slot.
            int entryPos = readChar(0, data) + 2;
            for (; n < code; n++) {
                entryPos += readChar(entryPos, structBytes) + 2;
            }
            if (readChar(entryPos, structBytes) == '\0') {
                return;
            }
            int typePos = entryPos + 4;
            // The word at entryPos + 4 packs the style type into its low four bits and the base
            // style into the upper twelve, where 0x0fff means no base.
            int styleType = structBytes[typePos] & 0xf;
            char baseStyle = (char) (readChar(typePos, structBytes) >> 4);
            if (baseStyle != '\u0fff') {
                applyPieceProps(baseStyle);
            }
            // propPos skips the fixed part of the entry (tableBase + 2 bytes) and then the name,
            // whose size depends on the layout: a length byte plus its characters and terminator,
            // or a count word plus two bytes per character plus a two-byte terminator.
            int propPos = tableBase + 2 + entryPos;
            int ordinal = IntOps.ordinal(wordVersion);
            if (ordinal != 2) {
                if (ordinal == 3) {
                    propPos += readChar(propPos, structBytes) * 2 + 4;
                }
            } else {
                propPos += structBytes[propPos] + 2;
            }
            if (code >= 1 && code <= 9) {
                state.setOutlineLevel(code);
            }
            // Property blocks start on even offsets, so an odd position is padded by one byte.
            if ((propPos & 1) != 0) {
                propPos++;
            }
            // Type 1 entries hold two blocks, the first with a 2-byte value before its operands,
            // hence the +4 and the length - 2; type 2 entries hold only the second block.
            if (styleType == 1) {
                char length = readChar(propPos, structBytes);
                applyOperands(structBytes, propPos + 4, length - 2);
                propPos += length + 2;
            }
            if ((propPos & 1) != 0) {
                propPos++;
            }
            if (styleType == 1 || styleType == 2) {
                char length = readChar(propPos, structBytes);
                applyOperands(structBytes, propPos + 2, length);
            }
        }
        tempState.flags = state.flags;
    }

    /**
     * Returns the range that contains fc, that is, the last entry whose start is at or below fc,
     * or a new type 0 range when there are no ranges. The linear scan relies on the final high
     * sentinel to stop.
     */
    public final FcRange findFcRange(int fc) {
        ArrayList ranges = fcRanges;
        if (ranges == null) {
            return new FcRange(0, 0, 0);
        }
        // Fast path: reuse the cached index when fc lies between its start and the start of the
        // next entry.
        if (fc >= ((FcRange) ranges.get(fcRangeIndex)).start && fc < ((FcRange) fcRanges.get(fcRangeIndex + 1)).start) {
            return (FcRange) fcRanges.get(fcRangeIndex);
        }
        fcRangeIndex = 0;
        while (fc >= ((FcRange) fcRanges.get(fcRangeIndex + 1)).start) {
            fcRangeIndex++;
        }
        return (FcRange) fcRanges.get(fcRangeIndex);
    }

    /**
     * Finds the run of the character property page that covers file position fc and returns its
     * bounds as file positions plus the offset of its properties within the page, or null data
     * when the run has no properties. Throws IOException when fc lies past every run of the page.
     */
    public final CharRun charPropRun(int fc) throws IOException {
        byte[] page = readFromPage(charFkpMap, fc);
        // The page's last byte holds the run count.
        byte runCount = page[sectorSize - 1];
        if (IntOps.ordinal(wordVersion) != 0) {
            // Layout: runCount + 1 four-byte positions, then one byte per run giving the property
            // offset in two-byte words, so an offset byte of 40 points at page byte 80.
            for (int n = 0; n < runCount; n++) {
                int pos = n * 4;
                int end = readInt(pos + 4, page);
                if (fc < end) {
                    int start = readInt(pos, page);
                    int propOffset = page[runCount * 4 + 4 + n] & 0xff;
                    if (propOffset > 0) {
                        return new CharRun(page, start, end, propOffset << 1);
                    }
                    return new CharRun(null, start, end, 0);
                }
            }
        } else {
            // Oldest layout: a start position, then six bytes per run, a four-byte end position
            // followed by a two-byte property offset; offsets outside 1..123 mean no properties,
            // and the others point 4 bytes further in.
            int start = readInt(0, page);
            int n = 0;
            while (n < runCount) {
                int pos = n * 6;
                int end = readInt(pos + 4, page);
                if (fc < end) {
                    pos += 8;
                    int propOffset = readChar(pos, page);
                    if (propOffset > 0 && propOffset < 124) {
                        return new CharRun(page, start, end, propOffset + 4);
                    }
                    return new CharRun(null, start, end, 0);
                }
                n++;
                // Each run starts where the previous one ended.
                start = end;
            }
        }
        throw new IOException();
    }

    /**
     * Fills charState with the formatting of the run that contains text position fc, and sets
     * charState.start and end to that run's extent in the same units, so a caller can step from
     * end to the next run. The run is the intersection of the piece, the character property run,
     * the paragraph run and, at its start, the reference range. Formatting is layered as paragraph
     * properties, then character properties, then the piece's own modifier.
     */
    public final void computeCharState(int fc) {
        CharState base = this.tempState;
        // Both states start from zero, so the result does not depend on the previous lookup.
        base.flags = 0;
        CharState state = this.charState;
        state.flags = 0;
        state.dataOffset = -1;
        state.rangeIndex = -1;
        // With the complex flag, positions are byte offsets into two-byte text; halving gives the
        // character position the piece table uses, and the result is doubled back at the end.
        if (hasComplexFlag()) {
            fc >>= 1;
        }
        int index = 1;
        try {
            // Finds the first piece whose end lies beyond fc; the trailing sentinel stops the scan
            // for any fc below Integer.MAX_VALUE.
            while (((Piece) pieces.get(index)).cp <= fc) {
                index++;
            }
            int prev = index - 1;
            int start = ((Piece) pieces.get(prev)).cp;
            int end = ((Piece) pieces.get(index)).cp;
            int delta = fc - start;
            CharRun charRun;
            CharRun paraRun;
            // Eight-bit piece: one byte per character, so file and character positions differ by a
            // constant and the run bounds carry over with the same distances.
            if (((Piece) pieces.get(index)).codePage != 1200) {
                int pos = ((Piece) pieces.get(index)).fc + delta;
                charRun = charPropRun(pos);
                paraRun = findParaRun(pos);
                // Run bounds come back as file positions and are turned into character positions
                // relative to fc: with fc 110 at file position 3010, a run ending at 3025 ends at
                // 125.
                charRun.start = fc - (pos - charRun.start);
                charRun.end = fc - (pos - charRun.end);
                paraRun.start = fc - (pos - paraRun.start);
                paraRun.end = fc - (pos - paraRun.end);
            } else {
                // Two-byte piece: the file offset advances two bytes per character. For a piece
                // starting at 100 at file 5000 and fc 110, pos is 5020, and a run starting at file
                // 5004 starts at 110 - (16 >> 1) = 102.
                int pos = ((Piece) pieces.get(index)).fc + (delta << 1);
                charRun = charPropRun(pos);
                paraRun = findParaRun(pos);
                charRun.start = fc - (pos - charRun.start >> 1);
                charRun.end = fc - (pos - charRun.end >> 1);
                paraRun.start = fc - (pos - paraRun.start >> 1);
                paraRun.end = fc - (pos - paraRun.end >> 1);
            }
            FcRange range = findFcRange(fc);
            // A paragraph run that begins before this piece is moved to the piece boundary only if
            // the paragraph holding the previous piece's last character ends exactly there;
            // otherwise its start stays before the piece, and the 0x2000 flag below is not set.
            if (paraRun.start < start) {
                if (start != 0) {
                    // the paragraph may have started in the previous piece
                    int prevPieceStart = ((Piece) pieces.get(index - 2)).cp;
                    int prevPieceEnd = ((Piece) pieces.get(prev)).cp;
                    int last = prevPieceEnd - 1;
                    int offset = last - prevPieceStart;
                    CharRun prevPara;
                    if (((Piece) pieces.get(prev)).codePage == 1200) {
                        int pos = ((Piece) pieces.get(prev)).fc + (offset << 1);
                        prevPara = findParaRun(pos);
                        prevPara.end = last - (pos - prevPara.end >> 1);
                    } else {
                        int pos = ((Piece) pieces.get(prev)).fc + offset;
                        prevPara = findParaRun(pos);
                        prevPara.end = last - (pos - prevPara.end);
                    }
                    int prevEnd = prevPara.end;
                    if (prevEnd == prevPieceEnd) {
                        paraRun.start = prevEnd;
                    }
                } else {
                    // In the first piece the paragraph is taken to start at 0.
                    paraRun.start = 0;
                }
            }
            // start becomes the largest of the piece, character run, paragraph and, for typed
            // ranges, reference range starts; end becomes the smallest of the piece, character run
            // and paragraph ends.
            int charStart = charRun.start;
            if (start < charStart) {
                start = charStart;
            }
            int paraStart = paraRun.start;
            if (start < paraStart) {
                start = paraStart;
            }
            int rangeType = range.type;
            int rangeStart = range.start;
            if (rangeType != 0 && start < rangeStart) {
                start = rangeStart;
            }
            int charEnd = charRun.end;
            if (end > charEnd) {
                end = charEnd;
            }
            int paraEnd = paraRun.end;
            if (end > paraEnd) {
                end = paraEnd;
            }
            // 0x2000 marks a run that begins a paragraph.
            if (start == paraStart) {
                state.flags |= 0x2000;
            }
            // Paragraph properties can apply a style mask that forces flags, so they come first,
            // and the piece modifier comes last so that it overrides both.
            applyParaProps(paraRun.offset, paraRun.data);
            applyCharProps(charRun.offset, charRun.data);
            applyCharCode(((Piece) pieces.get(index)).prm);
            int type = range.type;
            // Only the run that starts exactly at a reference or text range gets that range's type
            // and 1-based index.
            if (type != 0 && start == rangeStart) {
                state.setType(type);
                state.rangeIndex = range.index;
            }
            if (hasComplexFlag()) {
                state.start = start << 1;
                state.end = end << 1;
                return;
            }
            state.start = start;
            state.end = end;
        } catch (IOException | RuntimeException e) {
            base.flags = 0;
            state.flags = 0;
            state.dataOffset = -1;
            state.rangeIndex = -1;
            state.end = state.start + 1;
            e.printStackTrace();
        }
    }

    /**
     * Same search as charPropRun, over the paragraph property page. After the position array, the
     * entry per run is 13, 7 or 1 bytes depending on the layout, and only its first byte, an
     * offset in two-byte words, is used.
     */
    public final CharRun findParaRun(int fc) throws IOException {
        byte[] page = readFromPage(paraFkpMap, fc);
        byte runCount = page[sectorSize - 1];
        int ordinal = IntOps.ordinal(wordVersion);
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        for (int n = 0; n < runCount; n++) {
                            int pos = n * 4;
                            int end = readInt(pos + 4, page);
                            if (fc < end) {
                                int start = readInt(pos, page);
                                // With 3 runs the entries start at 3 * 4 + 4 = 16, so run 1's
                                // offset byte is at 29.
                                int propOffset = page[n * 13 + (runCount * 4 + 4)] & 0xff;
                                if (propOffset > 0) {
                                    return new CharRun(page, start, end, propOffset << 1);
                                }
                                return new CharRun(null, start, end, 0);
                            }
                        }
                    }
                } else {
                    for (int n = 0; n < runCount; n++) {
                        int pos = n * 4;
                        int end = readInt(pos + 4, page);
                        if (fc < end) {
                            int start = readInt(pos, page);
                            int propOffset = page[n * 7 + (runCount * 4 + 4)] & 0xff;
                            if (propOffset > 0) {
                                return new CharRun(page, start, end, propOffset << 1);
                            }
                            return new CharRun(null, start, end, 0);
                        }
                    }
                }
            } else {
                for (int n = 0; n < runCount; n++) {
                    int pos = n * 4;
                    int end = readInt(pos + 4, page);
                    if (fc < end) {
                        int start = readInt(pos, page);
                        int propOffset = page[runCount * 4 + 4 + n] & 0xff;
                        if (propOffset > 0) {
                            return new CharRun(page, start, end, propOffset << 1);
                        }
                        return new CharRun(null, start, end, 0);
                    }
                }
            }
        } else {
            int start = readInt(0, page);
            int n = 0;
            while (n < runCount) {
                int pos = n * 6;
                int end = readInt(pos + 4, page);
                if (fc < end) {
                    pos += 8;
                    int propOffset = readChar(pos, page);
                    if (propOffset > 0 && propOffset < 124) {
                        return new CharRun(page, start, end, propOffset + 4);
                    }
                    return new CharRun(null, start, end, 0);
                }
                n++;
                start = end;
            }
        }
        throw new IOException();
    }

    /**
     * Resets the reader and installs an identity address space: one segment starting at 0 at file
     * offset 0, running up to the Integer.MAX_VALUE sentinel. readRange therefore works on raw
     * file positions until readCompoundHeader replaces the map.
     */
    public final int initState(String name, ByteReader source, ArrayList list) {
        super.setup(name, source, list);
        streamPages = new TreeMap<>();
        SegmentNode first = new SegmentNode();
        first.start = 0;
        first.fileOffset = 0;
        SegmentNode last = new SegmentNode();
        // The next links are weak, but both nodes stay reachable through the map.
        first.next = new WeakReference<>(last);
        streamPages.put(0, first);
        last.start = Integer.MAX_VALUE;
        last.fileOffset = Integer.MAX_VALUE;
        streamPages.put(Integer.MAX_VALUE, last);
        return 0;
    }

    /**
     * When set, text is stored with two bytes per character, and the positions passed to
     * fillBuffer and computeCharState are byte offsets.
     */
    public final boolean hasComplexFlag() {
        return (fib.flags & 0x1000) != 0;
    }

    /**
     * Returns the property page for file position fc by loading sectorSize bytes of the main
     * stream at pageNumber * sectorSize and caching them in the block through a soft reference; a
     * page the collector has freed is read again on the next call.
     */
    public final byte[] readFromPage(TreeMap map, int fc) throws IOException {
        // The top two bits of fc are masked off before the lookup.
        CachedBlock block = (CachedBlock) map.floorEntry(fc & 0x3fffffff).getValue();
        byte[] data = (byte[]) block.data.get();
        if (data == null) {
            int size = this.sectorSize;
            data = new byte[size];
            int streamOffset = this.wordStreamOffset;
            readFully(data, block.pageNumber * size + streamOffset, size);
            block.data = new SoftReference<>(data);
        }
        return data;
    }

    /**
     * Turns the raw bin tables into charFkpMap and paraFkpMap, keyed by the first file position of
     * each page, and then drops the raw bytes. The reads queued by readTablePages must have been
     * drained first.
     */
    public final void buildFkpTables() throws IOException {
        int ordinal = IntOps.ordinal(wordVersion);
        TreeMap paraMap = paraFkpMap;
        TreeMap charMap = charFkpMap;
        FibData fib = this.fib;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        paraIndexBytes = null;
                        charIndexBytes = null;
                        return;
                    }
                    // Four-byte page numbers: n entries take (n + 1) * 4 position bytes plus n * 4
                    // page bytes, so a length of 28 gives 3 entries with page numbers from offset
                    // 16.
                    int charLength = fib.charBinTableLength;
                    if (charLength > 0) {
                        charLength -= 4;
                        charIndexCount = charLength / 8;
                        int pagePos = (charIndexCount + 1) * 4;
                        int n = 0;
                        int keyPos = 0;
                        while (n < charIndexCount) {
                            // The first key is forced to 0, so positions before the first recorded
                            // one still find the first page's block.
                            int key = n == 0 ? 0 : readInt(keyPos, charIndexBytes);
                            int page = readInt(pagePos, charIndexBytes);
                            charMap.put(key, new CachedBlock(page));
                            n++;
                            keyPos += 4;
                            pagePos += 4;
                        }
                    }
                    int paraLength = fib.paraBinTableLength;
                    if (paraLength > 0) {
                        paraLength -= 4;
                        paraIndexCount = paraLength / 8;
                        int pagePos = (paraIndexCount + 1) * 4;
                        int n = 0;
                        int keyPos = 0;
                        while (n < paraIndexCount) {
                            int key = n == 0 ? 0 : readInt(keyPos, paraIndexBytes);
                            int page = readInt(pagePos, paraIndexBytes);
                            paraMap.put(key, new CachedBlock(page));
                            n++;
                            keyPos += 4;
                            pagePos += 4;
                        }
                    }
                    paraIndexBytes = null;
                    charIndexBytes = null;
                    return;
                }
            } else if (fib.charBinTableLength == 10 && fib.paraBinTableLength == 10) {
                char firstCharPage = readChar(8, charIndexBytes);
                char firstParaPage = readChar(8, paraIndexBytes);
                // Rounds up to whole 512-byte pages: a stylesheetOffset of 3000 gives 6.
                int pageEnd = (fib.stylesheetOffset + 511) / 512;
                // pages are not contiguous: the page tables have to be read in full
                if (firstCharPage + 1 != firstParaPage || firstParaPage + 1 != pageEnd) {
                    charIndexCount = firstParaPage - firstCharPage;
                    charIndexBytes = new byte[charIndexCount * 4];
                    for (int n = 1; n < charIndexCount; n++) {
                        readRange((firstCharPage + n) * 512, n * 4, 4, 0, charIndexBytes);
                    }
                    paraIndexCount = pageEnd - firstParaPage;
                    paraIndexBytes = new byte[paraIndexCount * 4];
                    for (int n = 1; n < paraIndexCount; n++) {
                        readRange((firstParaPage + n) * 512, n * 4, 4, 0, paraIndexBytes);
                    }
                    // The reads above are only queued; draining fills the index bytes before the
                    // loops below read them.
                    while (drainPending() != null) {
                    }
                    charMap.put(0, new CachedBlock(firstCharPage));
                    for (int n = 1; n < charIndexCount; n++) {
                        charMap.put(readInt(n * 4, charIndexBytes), new CachedBlock(firstCharPage + n));
                    }
                    paraMap.put(0, new CachedBlock(firstParaPage));
                    for (int n = 1; n < paraIndexCount; n++) {
                        paraMap.put(readInt(n * 4, paraIndexBytes), new CachedBlock(firstParaPage + n));
                    }
                    paraIndexBytes = null;
                    charIndexBytes = null;
                    return;
                }
            }
            int charLength = fib.charBinTableLength;
            if (charLength > 0) {
                charLength -= 4;
                // Two-byte page numbers: a length of 22 gives (22 - 4) / 6 = 3 entries, with
                // positions at 0..15 and page numbers from 16.
                charIndexCount = charLength / 6;
                int pagePos = (charIndexCount + 1) * 4;
                int n = 0;
                int keyPos = 0;
                while (n < charIndexCount) {
                    int key = n == 0 ? 0 : readInt(keyPos, charIndexBytes);
                    char page = readChar(pagePos, charIndexBytes);
                    charMap.put(key, new CachedBlock(page));
                    n++;
                    keyPos += 4;
                    pagePos += 2;
                }
            }
            int paraLength = fib.paraBinTableLength;
            if (paraLength > 0) {
                paraLength -= 4;
                paraIndexCount = paraLength / 6;
                int pagePos = (paraIndexCount + 1) * 4;
                int n = 0;
                int keyPos = 0;
                while (n < paraIndexCount) {
                    int key = n == 0 ? 0 : readInt(keyPos, paraIndexBytes);
                    char page = readChar(pagePos, paraIndexBytes);
                    paraMap.put(key, new CachedBlock(page));
                    n++;
                    keyPos += 4;
                    pagePos += 2;
                }
            }
        } else {
            // Oldest layout: character pages run from firstCharPage up to firstParaPage and
            // paragraph pages from firstParaPage up to firstFontPage, with each page's first
            // position collected by readTablePages.
            if (fib.firstCharPage < fib.firstParaPage) {
                charMap.put(0, new CachedBlock(fib.firstCharPage));
                for (int n = 1; n < charIndexCount; n++) {
                    charMap.put(readInt(n * 4, charIndexBytes), new CachedBlock(fib.firstCharPage + n));
                }
            }
            if (fib.firstParaPage < fib.firstFontPage) {
                paraMap.put(0, new CachedBlock(fib.firstParaPage));
                for (int n = 1; n < paraIndexCount; n++) {
                    paraMap.put(readInt(n * 4, paraIndexBytes), new CachedBlock(fib.firstParaPage + n));
                }
            }
        }
        paraIndexBytes = null;
        charIndexBytes = null;
    }

    /**
     * Fills fontIndexByName from the bookmark tables, builds fcRanges from the footnote, endnote
     * and annotation reference and text tables, and then releases all three raw buffers. The reads
     * queued by readStreams must have been drained first.
     */
    public final void buildStyleMap() {
        byte[] names = fontTableBytes;
        FibData fib = this.fib;
        if (names != null) {
            int startsLength = fib.bookmarkStartsLength;
            // The start table holds count + 1 positions and count further 4-byte values: a length
            // of 28 gives 3, and the first 3 positions are used as the values.
            int count = (startsLength - 4) / 8;
            boolean unicode;
            int namePos;
            // Layout 4 name tables begin with a marker word that is 0xffff for two-byte names; the
            // header is 6 bytes with the marker and 4 without, while other layouts have a 2-byte
            // header.
            if (wordVersion == 4) {
                char marker = readChar(startsLength, names);
                int next = startsLength + 2;
                if (marker == '\uffff') {
                    next = startsLength + 4;
                    unicode = true;
                } else {
                    unicode = false;
                }
                namePos = next + 2;
            } else {
                namePos = startsLength + 2;
                unicode = false;
            }
            // Bytes 128 and above are mapped through the upper half of the document's code page.
            char[] upperHalf = !unicode ? CodePages.upperHalf(getIndex()) : null;
            StringBuilder builder = new StringBuilder();
            int n = 0;
            int keyPos = 0;
            while (n < count) {
                try {
                    int value = readInt(keyPos, fontTableBytes);
                    keyPos += 4;
                    builder.setLength(0);
                    // Single-byte names: a length byte followed by that many characters.
                    if (!unicode) {
                        int pos = namePos + 1;
                        byte remaining = fontTableBytes[namePos];
                        while (remaining > 0) {
                            remaining--;
                            int ch = (char) (fontTableBytes[pos] & 0xff);
                            pos++;
                            if (ch >= 128) {
                                ch = upperHalf[ch - 128];
                            }
                            builder.append((char) ch);
                        }
                        namePos = pos;
                    } else {
                        char remaining = readChar(namePos, fontTableBytes);
                        namePos += 2;
                        while (remaining > 0) {
                            remaining--;
                            char ch = readChar(namePos, fontTableBytes);
                            namePos += 2;
                            builder.append(ch);
                        }
                    }
                    fontIndexByName.put(builder.toString(), value);
                    n++;
                } catch (IndexOutOfBoundsException e) {
                    break;
                }
            }
        }
        // fontCount totals the entries of all six tables to size fcRanges: footnote references add
        // (length - 4) / 6, and the others are added through IntOps.addCount with their entry
        // sizes 6, 34 and 4.
        fontCount = 0;
        int footnoteRefs = fib.footnoteRefsLength;
        if (footnoteRefs > 0) {
            fontCount = (footnoteRefs - 4) / 6;
        }
        int endnoteRefs = fib.endnoteRefsLength;
        if (endnoteRefs > 0) {
            fontCount = IntOps.addCount(endnoteRefs, 4, 6, fontCount);
        }
        int annotationRefs = fib.annotationRefsLength;
        if (annotationRefs > 0) {
            fontCount = IntOps.addCount(annotationRefs, 4, 34, fontCount);
        }
        int footnoteTexts = fib.footnoteTextsLength;
        if (footnoteTexts > 0) {
            fontCount = IntOps.addCount(footnoteTexts, 4, 4, fontCount);
        }
        int endnoteTexts = fib.endnoteTextsLength;
        if (endnoteTexts > 0) {
            fontCount = IntOps.addCount(endnoteTexts, 4, 4, fontCount);
        }
        int annotationTexts = fib.annotationTextsLength;
        if (annotationTexts > 0) {
            fontCount = IntOps.addCount(annotationTexts, 4, 4, fontCount);
        }
        // The first entry, at position 0 with type 0, ensures findFcRange returns a typed range
        // only inside a real range.
        if (fontCount > 0) {
            fcRanges = new ArrayList<>(fontCount + 2);
            fcRanges.add(new FcRange(0, 0, 0));
        }
        // Reference positions are read from the start of each table's slice in fcTableBytes; types
        // 2, 4 and 6 tag footnote, endnote and annotation references, and the index counts from 1.
        int length = fib.footnoteRefsLength;
        if (length > 0) {
            int count = (length - 4) / 6;
            int n = 0;
            int pos = 0;
            while (n < count) {
                int start = readInt(pos, fcTableBytes);
                fcRanges.add(new FcRange(start, ++n, 2));
                pos += 4;
            }
        }
        length = fib.endnoteRefsLength;
        if (length > 0) {
            int count = (length - 4) / 6;
            int pos = fib.footnoteRefsLength;
            int n = 0;
            while (n < count) {
                int start = readInt(pos, fcTableBytes);
                fcRanges.add(new FcRange(start, ++n, 4));
                pos += 4;
            }
        }
        length = fib.annotationRefsLength;
        if (length > 0) {
            int count = (length - 4) / 34;
            int pos = fib.footnoteRefsLength + fib.endnoteRefsLength;
            int n = 0;
            while (n < count) {
                int start = readInt(pos, fcTableBytes);
                fcRanges.add(new FcRange(start, ++n, 6));
                pos += 4;
            }
        }
        // Text positions are relative to their own sub-document and are moved into the combined
        // text by adding the lengths of the parts before it: footnotes follow the main text,
        // annotations follow the main, footnote and header text, and endnotes follow all of those
        // plus annotations; the types are 3, 5 and 7.
        length = fib.footnoteTextsLength;
        if (length > 0) {
            int count = (length - 4) / 4;
            int n = 0;
            int pos = 0;
            while (n < count) {
                int start = readInt(pos, miscTableBytes) + fib.mainTextLength;
                fcRanges.add(new FcRange(start, ++n, 3));
                pos += 4;
            }
        }
        length = fib.endnoteTextsLength;
        if (length > 0) {
            int count = (length - 4) / 4;
            int pos = fib.footnoteTextsLength;
            int n = 0;
            while (n < count) {
                // With a main text of 1000, footnotes of 200, headers of 50 and annotations of 30,
                // endnote text at 5 starts at 1285.
                int start = readInt(pos, miscTableBytes) + fib.mainTextLength + fib.footnoteTextLength
                        + fib.headerTextLength + fib.annotationTextLength;
                fcRanges.add(new FcRange(start, ++n, 5));
                pos += 4;
            }
        }
        length = fib.annotationTextsLength;
        if (length > 0) {
            int count = (length - 4) / 4;
            int pos = fib.footnoteTextsLength + fib.endnoteTextsLength;
            int n = 0;
            while (n < count) {
                int start = readInt(pos, miscTableBytes) + fib.mainTextLength + fib.footnoteTextLength
                        + fib.headerTextLength;
                fcRanges.add(new FcRange(start, ++n, 7));
                pos += 4;
            }
        }
        // Sorting uses FcRange's own ordering, and the high sentinel is added after it so that
        // findFcRange's scan always stops.
        if (fontCount > 0) {
            Collections.sort(fcRanges);
            fcRanges.add(new FcRange(536870911, 0, 0));
            fcRangeIndex = 0;
        }
        fcTableBytes = null;
        miscTableBytes = null;
        fontTableBytes = null;
    }

    /**
     * Builds pieces from the complex table when there is one, otherwise a single piece covering
     * the whole text, and sets textLength to the total text length, doubled when the complex flag
     * is set.
     */
    public final void readPieceTable() throws IOException {
        int version = wordVersion;
        FibData fib = this.fib;
        int codePage = 1251;
        // Version 1 files have one piece of mainTextLength characters starting at file offset 128;
        // its code page is 866 when the header's fileSize is 0 and 1251 otherwise.
        if (version == 1) {
            if (fib.fileSize == 0) {
                codePage = 866;
            }
            fib.mainTextLength = fib.textEndOffset - 128;
            pieces = new ArrayList<>(3);
            pieces.add(new Piece(0, Integer.MAX_VALUE, codePage));
            pieces.add(new Piece(fib.mainTextLength, 128, codePage));
            pieces.add(new Piece(Integer.MAX_VALUE, Integer.MAX_VALUE, 0));
            pieceCount = 1;
            this.textLength = fib.mainTextLength;
            return;
        }
        byte[] clx = clxBytes;
        int unicodePage = 1200;
        // Without a complex table, the text is one piece running from firstTextOffset to
        // textEndOffset.
        if (clx == null) {
            if (!hasComplexFlag()) {
                unicodePage = 1251;
            }
            pieces = new ArrayList<>(3);
            pieces.add(new Piece(0, Integer.MAX_VALUE, unicodePage));
            int start = fib.firstTextOffset;
            pieces.add(new Piece(fib.textEndOffset - start, start, unicodePage));
            pieces.add(new Piece(Integer.MAX_VALUE, Integer.MAX_VALUE, 0));
            pieceCount = 1;
        } else {
            if (!hasComplexFlag()) {
                unicodePage = 1251;
            }
            byte type = clxBytes[0];
            int pos = 1;
            boolean hasPrcs = false;
            // skip the property modifier blocks that precede the piece table
            while (type == 1) {
                int next = readChar(pos, clxBytes) + 2 + pos;
                type = clxBytes[next];
                pos = next + 1;
                hasPrcs = true;
            }
            // After the modifier blocks, only a piece table (type 2) is accepted.
            if (type != 2) {
                throw new IOException();
            }
            // The length field is two bytes for version 2 and four bytes otherwise.
            if (wordVersion == 2) {
                pieceCount = readChar(pos, clxBytes);
                pos += 2;
            } else {
                pieceCount = readInt(pos, clxBytes);
                pos += 4;
            }
            // The length covers n + 1 four-byte positions and n eight-byte descriptors, so n =
            // (length - 4) / 12, and 40 bytes give 3 pieces.
            pieceCount = (pieceCount - 4) / 12;
            pieces = new ArrayList<>(pieceCount + 2);
            // The first position must be 0, matching the cp of the leading sentinel.
            if (readInt(pos, clxBytes) != 0) {
                throw new IOException();
            }
            pos += 4;
            pieces.add(new Piece(0, Integer.MAX_VALUE, unicodePage));
            int n = 1;
            while (n <= pieceCount) {
                // Stores each piece's end position; fc, code page and prm are filled in from the
                // descriptors below.
                pieces.add(new Piece(readInt(pos, clxBytes), 0, 0));
                n++;
                pos += 4;
            }
            pieces.add(new Piece(Integer.MAX_VALUE, Integer.MAX_VALUE, 0));
            n = 1;
            while (n <= pieceCount) {
                Piece piece = (Piece) pieces.get(n);
                // Positions must strictly increase, so every piece is non-empty.
                if (piece.cp <= ((Piece) pieces.get(n - 1)).cp) {
                    throw new IOException();
                }
                // Each descriptor skips 2 bytes, then holds a 4-byte file offset at +2 and a
                // 2-byte modifier at +6.
                int fc = readInt(pos + 2, clxBytes);
                if ((0x40000000 & fc) == 0) {
                    piece.codePage = unicodePage;
                } else {
                    // compressed 8-bit text
                    piece.codePage = 1252;
                    // Example: 0x40001000 clears to 0x1000 and halves to 0x800.
                    fc = (fc & 0xbfffffff) >> 1;
                }
                piece.fc = fc;
                piece.prm = readChar(pos + 6, clxBytes);
                n++;
                pos += 8;
            }
            // clxBytes is needed later only for its modifier blocks, which applyCharCode looks up.
            if (!hasPrcs) {
                clxBytes = null;
            }
        }
        // The pieces must reach at least the end of the main text.
        if (((Piece) pieces.get(pieceCount)).cp < fib.mainTextLength) {
            throw new IOException();
        }
        if (hasComplexFlag()) {
            // Two bytes per character, so the total is doubled.
            this.textLength = (fib.mainTextLength + fib.footnoteTextLength + fib.headerTextLength + fib.macroTextLength
                    + fib.annotationTextLength + fib.endnoteTextLength + fib.textboxTextLength
                    + fib.headerTextboxTextLength) * 2;
        } else {
            // Total of all sub-document lengths; this branch also sets piece 0's code page to
            // 1251, which applyParaProps tests.
            this.textLength = fib.mainTextLength + fib.footnoteTextLength + fib.headerTextLength + fib.macroTextLength
                    + fib.annotationTextLength + fib.endnoteTextLength + fib.textboxTextLength
                    + fib.headerTextboxTextLength;
            ((Piece) pieces.get(0)).codePage = 1251;
        }
    }

    /**
     * Precomputes a StyleEntry for each style so that applyStyleMask can apply a style in one
     * step, then releases structBytes. Each style is applied twice with applyPieceProps, once to
     * all-clear and once to all-set flags, and the two results tell, bit by bit, whether the style
     * forces the bit to 0 or 1, leaves it alone or inverts it.
     */
    public final void buildStyle() {
        if (structBytes == null) {
            return;
        }
        int ordinal = IntOps.ordinal(wordVersion);
        if (ordinal != 1) {
            if (ordinal == 2 || ordinal == 3) {
                // For ordinals 2 and 3, the style count is at 2 and tableBase at 4.
                tableBase = readChar(4, structBytes);
                styleCount = readChar(2, structBytes);
                styleEntries = new ArrayList<>(styleCount);
                for (int n = 0; n < styleCount; n++) {
                    styleEntries.add(new StyleEntry());
                }
            }
        } else {
            // Ordinal 1: tableBase is at 0, three length-prefixed tables are skipped before the
            // style count, and 256 entries are made because style codes are taken modulo 256.
            tableBase = readChar(0, structBytes);
            int pos = 2;
            for (int n = 0; n < 3; n++) {
                pos += readChar(pos, structBytes);
            }
            styleCount = readChar(pos, structBytes);
            styleEntries = new ArrayList<>(256);
            for (int n = 0; n < 256; n++) {
                styleEntries.add(new StyleEntry());
            }
        }
        CharState base = this.tempState;
        CharState state = this.charState;
        for (int n = 0; n < styleCount; n++) {
            int style;
            // Version 2 codes are shifted back by tableBase, so that applyPieceProps' (tableBase +
            // code) & 0xff lands on position n: tableBase 10 and n 3 give 249.
            if (wordVersion == 2) {
                style = n - tableBase & 0xff;
            } else {
                style = 0xffff & n;
            }
            // apply the style once to all-clear and once to all-set flags to learn which bits it forces
            base.flags = 0;
            state.flags = 0;
            applyPieceProps(style);
            int cleared = state.flags;
            base.flags = -1;
            state.flags = -1;
            applyPieceProps(style);
            int set = ~state.flags;
            StyleEntry entry = (StyleEntry) styleEntries.get(style);
            // Per bit: forced to 1 gives cleared 1, set 0, mask 0, bits 1; forced to 0 gives mask
            // 0, bits 0; untouched gives mask 1, bits 0; inverted gives mask 1, bits 1.
            // applyStyleMask's bits ^ (flags & mask) then reproduces each case.
            entry.mask = ~(set ^ cleared);
            entry.bits = cleared;
        }
        // Both states are left clear for the first lookup.
        base.flags = 0;
        state.flags = 0;
        structBytes = null;
    }

    /**
     * Parses the compound-file container: checks the header, loads the allocation table, the mini
     * allocation table and the directory by following their sector chains, reads the directory
     * entries, and rebuilds streamPages so that each stream occupies its own region of one logical
     * address space. Sector n lies at file offset n * sectorBytes + 512.
     */
    public final void readCompoundHeader() throws IOException {
        byte[] header = new byte[512];
        readFully(header, 0, 512);
        long signatureLow = readInt(0, header) & 0xffffffffL;
        long signatureHigh = 0xffffffffL & readInt(4, header);
        // The first eight bytes must match the container signature, and the word at 28 must be its
        // byte-order mark.
        if (signatureLow != 3759263696L || signatureHigh != 3776623009L) {
            throw new IOException();
        }
        if (readChar(28, header) != '\ufffe') {
            throw new IOException();
        }
        char sectorShift = readChar(30, header);
        char miniSectorShift = readChar(32, header);
        // Sector shifts above 15, and mini sectors that are not smaller than sectors, are
        // rejected; a shift of 9 gives 512-byte sectors with 128 table entries each.
        if (sectorShift > 15 || miniSectorShift > 15 || miniSectorShift >= sectorShift) {
            throw new IOException();
        }
        int sectorBytes = 1 << sectorShift;
        int miniSectorBytes = 1 << miniSectorShift;
        int fatSectors = readInt(44, header);
        int entriesPerSector = sectorBytes / 4;
        int fatEntries = fatSectors * entriesPerSector;
        int directorySector = readInt(48, header);
        int miniStreamCutoff = readInt(56, header);
        // Streams below the cutoff live in mini sectors; a cutoff smaller than a sector is
        // rejected.
        if (miniStreamCutoff < sectorBytes) {
            throw new IOException();
        }
        int miniFatSector = readInt(60, header);
        int miniFatEntries = readInt(64, header) * entriesPerSector;
        int difatSector = readInt(68, header);
        byte[] fat = new byte[fatEntries * 4];
        // The table is pre-filled with 0xEE bytes, so an entry not yet loaded reads as a negative
        // number and ends every chain walk below.
        Arrays.fill(fat, (byte) -18);
        // The header lists the first 109 table sectors from offset 76; kind 0 marks these reads.
        for (int n = 0; n < 109 && n * entriesPerSector < fatEntries; n++) {
            readRange(readInt(n * 4 + 76, header) * sectorBytes + 512, n * sectorBytes, sectorBytes, 0, fat);
        }
        byte[] miniFat = null;
        byte[] difat;
        // Kind 1 marks reads of the extended sector list, and kind 2 marks reads of mini-table and
        // directory sectors.
        if (difatSector >= 0) {
            difat = new byte[sectorBytes];
            readRange(difatSector * sectorBytes + 512, 0, sectorBytes, 1, difat);
        } else {
            difat = null;
        }
        if (miniFatSector >= 0) {
            miniFat = new byte[miniFatEntries * 4];
            readRange(miniFatSector * sectorBytes + 512, 0, sectorBytes, 2, miniFat);
        }
        ArrayList blocks = new ArrayList<>();
        if (directorySector >= 0) {
            // Each directory sector goes into its own TextBlock.
            TextBlock block = new TextBlock(this, sectorBytes);
            blocks.add(block);
            readRange(directorySector * sectorBytes + 512, 0, sectorBytes, 2, block.data);
        }
        PendingRun run = drainPending();
        int miniFatRead = 0;
        int difatRead = 0;
        // each completed read may reveal further chain sectors to fetch
        for (; run != null; run = drainPending()) {
            int kind = run.kind;
            // A table sector that has just loaded may make more of the mini-table and directory
            // chains readable: each walk advances until it meets an end or an unloaded entry, and
            // resumes from there after the next table read.
            if (kind == 0) {
                while (miniFatSector >= 0) {
                    int next = readInt(miniFatSector * 4, fat);
                    if (next < 0) {
                        break;
                    }
                    miniFatRead++;
                    readRange(next * sectorBytes + 512, miniFatRead * sectorBytes, sectorBytes, 2, miniFat);
                    miniFatSector = next;
                }
                while (directorySector >= 0) {
                    int next = readInt(directorySector * 4, fat);
                    if (next < 0) {
                        break;
                    }
                    TextBlock block = new TextBlock(this, sectorBytes);
                    blocks.add(block);
                    readRange(next * sectorBytes + 512, 0, sectorBytes, 2, block.data);
                    directorySector = next;
                }
            } else if (kind == 1) {
                int n = 0;
                while (true) {
                    int perSector = entriesPerSector - 1;
                    if (n >= perSector) {
                        break;
                    }
                    int fatIndex = perSector * difatRead + 109 + n;
                    if (fatIndex * entriesPerSector >= fatEntries) {
                        break;
                    }
                    readRange(readInt(n * 4, difat) * sectorBytes + 512, fatIndex * sectorBytes, sectorBytes, 0, fat);
                    n++;
                }
                int next = readInt(sectorBytes - 4, difat);
                if (next >= 0) {
                    // The sector numbers were taken from difat when the reads above were queued,
                    // so the buffer can be reset and reused for the next list sector.
                    Arrays.fill(difat, (byte) -18);
                    difatRead++;
                    readRange(next * sectorBytes + 512, 0, sectorBytes, 1, difat);
                }
            }
        }
        // Directory entries are 128 bytes each, so a 512-byte sector holds 4.
        int entriesPerBlock = sectorBytes / 128;
        int entryCount = blocks.size() * entriesPerBlock;
        directoryEntries = new ArrayList<>(entryCount);
        for (int n = 0; n < entryCount; n++) {
            DirEntry entry = new DirEntry();
            byte[] data = ((TextBlock) blocks.get(n / entriesPerBlock)).data;
            int base = n % entriesPerBlock * 128;
            StringBuilder builder = new StringBuilder();
            // The name length word counts bytes including a two-byte terminator, so 26 gives 12
            // characters.
            int nameLength = readChar(base + 64, data) / 2 - 1;
            for (int k = 0; k < nameLength; k++) {
                builder.append(readChar(k * 2 + base, data));
            }
            entry.name = builder.toString();
            entry.type = data[base + 66];
            entry.left = readInt(base + 68, data);
            entry.right = readInt(base + 72, data);
            entry.child = readInt(base + 76, data);
            entry.startSector = readInt(base + 116, data);
            // The stream size is the 4-byte value at 120 within the entry.
            base += 120;
            entry.size = readInt(base, data);
            directoryEntries.add(entry);
        }
        blocks.clear();
        // The identity mapping from initState is discarded; from here on positions are logical
        // stream positions, reached through the offsets in the directory.
        streamPages.clear();
        SegmentNode node = new SegmentNode();
        int offset = 0;
        // map every stream onto one logical address space of contiguous segments
        entries:
        for (int n = 0; n < entryCount; n++) {
            DirEntry entry = (DirEntry) directoryEntries.get(n);
            // Only stream entries (type 2) get a region; each region starts where the previous
            // stream's region ended, and its size is rounded up to whole sectors or mini sectors.
            if (entry.type == 2) {
                entry.streamOffset = offset;
                int size = entry.size;
                if (size != 0) {
                    // Large stream: the table chain is followed and runs of consecutive sectors
                    // are merged into one segment, so sectors 7, 8 and 20 give segments of 1024
                    // and 512 bytes.
                    if (size >= miniStreamCutoff) {
                        int sector = entry.startSector;
                        while (true) {
                            int next = readInt(sector * 4, fat);
                            int last = sector;
                            while (true) {
                                int following = last + 1;
                                if (next != following) {
                                    break;
                                }
                                next = readInt(following * 4, fat);
                                last = following;
                            }
                            node.start = offset;
                            node.fileOffset = sector * sectorBytes + 512;
                            SegmentNode nextNode = new SegmentNode();
                            node.next = new WeakReference<>(nextNode);
                            streamPages.put(offset, node);
                            offset += (last - sector + 1) * sectorBytes;
                            if (next < 0) {
                                node = nextNode;
                                continue entries;
                            }
                            sector = next;
                            node = nextNode;
                        }
                    }
                    // Small stream: mini sectors live inside the root entry's stream, and the
                    // sector that contains one is found by walking the root's chain perSector mini
                    // sectors at a time.
                    int miniSector = entry.startSector;
                    while (true) {
                        int containerSector = ((DirEntry) directoryEntries.get(0)).startSector;
                        int indexInSector = miniSector;
                        int perSector;
                        while (true) {
                            // With 512-byte sectors and 64-byte mini sectors, mini sector 19 lies
                            // in the root's third sector at slot 3.
                            perSector = sectorBytes / miniSectorBytes;
                            if (indexInSector < perSector) {
                                break;
                            }
                            containerSector = readInt(containerSector * 4, fat);
                            indexInSector -= perSector;
                        }
                        int next = readInt(miniSector * 4, miniFat);
                        int last = miniSector;
                        int currentContainer = containerSector;
                        int currentIndex = indexInSector;
                        // Consecutive mini sectors are merged while they stay in the same
                        // container sector or cross into a container sector that directly follows
                        // it in the file.
                        while (true) {
                            int following = last + 1;
                            if (next != following) {
                                break;
                            }
                            currentIndex++;
                            if (currentIndex >= perSector) {
                                int nextContainer = readInt(currentContainer * 4, fat);
                                if (nextContainer != currentContainer + 1) {
                                    break;
                                }
                                currentContainer = nextContainer;
                                currentIndex = 0;
                            }
                            next = readInt(following * 4, miniFat);
                            last = following;
                        }
                        node.start = offset;
                        node.fileOffset = indexInSector * miniSectorBytes + (containerSector * sectorBytes + 512);
                        SegmentNode nextNode = new SegmentNode();
                        node.next = new WeakReference<>(nextNode);
                        streamPages.put(offset, node);
                        offset = (last - miniSector + 1) * miniSectorBytes + offset;
                        node = nextNode;
                        if (next < 0) {
                            break;
                        }
                        miniSector = next;
                    }
                }
            }
        }
        // The last, unfilled node becomes the end sentinel.
        node.start = Integer.MAX_VALUE;
        node.fileOffset = Integer.MAX_VALUE;
        streamPages.put(Integer.MAX_VALUE, node);
    }

    /**
     * Queues the read and then drains the whole queue, so reads queued earlier by other calls also
     * complete here.
     */
    public final void readFully(byte[] buffer, int position, int length) throws IOException {
        readRange(position, 0, length, 0, buffer);
        while (drainPending() != null) {
        }
    }

    /**
     * Queues reads of the raw bin tables or, for the oldest layout, derives the page ranges from
     * the header and queues a read of each page's first position; setup drains these reads before
     * buildFkpTables uses them.
     */
    public final void readTablePages() throws IOException {
        int ordinal = IntOps.ordinal(wordVersion);
        FibData fib = this.fib;
        if (ordinal != 0) {
            if (ordinal == 1 || ordinal == 2 || ordinal == 3) {
                int charLength = fib.charBinTableLength;
                if (charLength > 0) {
                    charIndexBytes = new byte[charLength];
                    readRange(tableStreamOffset + fib.charBinTableOffset, 0, charLength, 0, charIndexBytes);
                }
                int paraLength = fib.paraBinTableLength;
                if (paraLength > 0) {
                    paraIndexBytes = new byte[paraLength];
                    readRange(tableStreamOffset + fib.paraBinTableOffset, 0, paraLength, 0, paraIndexBytes);
                }
            }
        } else {
            // Character pages begin at the first 128-byte page after the text, and at page 1 at
            // the earliest: a textEndOffset of 1000 gives page 8.
            fib.firstCharPage = (fib.textEndOffset + 127) / 128;
            if (fib.firstCharPage == 0) {
                fib.firstCharPage = 1;
            }
            int firstCharPage = fib.firstCharPage;
            int firstParaPage = fib.firstParaPage;
            if (firstCharPage < firstParaPage) {
                charIndexCount = firstParaPage - firstCharPage;
                charIndexBytes = new byte[charIndexCount * 4];
                // Slot 0 stays unused, because buildFkpTables keys the first page at 0.
                for (int n = 1; n < charIndexCount; n++) {
                    readRange((fib.firstCharPage + n) * 128, n * 4, 4, 0, charIndexBytes);
                }
            }
            int paraPage = fib.firstParaPage;
            int firstFontPage = fib.firstFontPage;
            if (paraPage < firstFontPage) {
                paraIndexCount = firstFontPage - paraPage;
                paraIndexBytes = new byte[paraIndexCount * 4];
                for (int n = 1; n < paraIndexCount; n++) {
                    readRange((fib.firstParaPage + n) * 128, n * 4, 4, 0, paraIndexBytes);
                }
            }
        }
    }

    /**
     * Queues reads that lay the three reference tables end to end in fcTableBytes, the three text
     * tables in miscTableBytes, and the bookmark start and name tables in fontTableBytes, at the
     * slice offsets buildStyleMap reads.
     */
    public final void readStreams() throws IOException {
        FibData fib = this.fib;
        int footnoteRefs = fib.footnoteRefsLength;
        if (footnoteRefs > 0 || fib.endnoteRefsLength > 0 || fib.annotationRefsLength > 0) {
            fcTableBytes = new byte[fib.endnoteRefsLength + footnoteRefs + fib.annotationRefsLength];
            if (footnoteRefs > 0) {
                readRange(fib.footnoteRefsOffset + tableStreamOffset, 0, footnoteRefs, 0, fcTableBytes);
            }
            int endnoteRefs = fib.endnoteRefsLength;
            if (endnoteRefs > 0) {
                readRange(tableStreamOffset + fib.endnoteRefsOffset, fib.footnoteRefsLength, endnoteRefs, 0, fcTableBytes);
            }
            int annotationRefs = fib.annotationRefsLength;
            if (annotationRefs > 0) {
                readRange(fib.annotationRefsOffset + tableStreamOffset, fib.endnoteRefsLength + fib.footnoteRefsLength,
                        annotationRefs, 0, fcTableBytes);
            }
        }
        int footnoteTexts = fib.footnoteTextsLength;
        if (footnoteTexts > 0 || fib.endnoteTextsLength > 0 || fib.annotationTextsLength > 0) {
            miscTableBytes = new byte[fib.endnoteTextsLength + footnoteTexts + fib.annotationTextsLength];
            if (footnoteTexts > 0) {
                readRange(tableStreamOffset + fib.footnoteTextsOffset, 0, footnoteTexts, 0, miscTableBytes);
            }
            int endnoteTexts = fib.endnoteTextsLength;
            if (endnoteTexts > 0) {
                readRange(fib.endnoteTextsOffset + tableStreamOffset, fib.footnoteTextsLength, endnoteTexts, 0, miscTableBytes);
            }
            int annotationTexts = fib.annotationTextsLength;
            if (annotationTexts > 0) {
                readRange(tableStreamOffset + fib.annotationTextsOffset, fib.footnoteTextsLength + fib.endnoteTextsLength,
                        annotationTexts, 0, miscTableBytes);
            }
        }
        int namesLength = fib.bookmarkNamesLength;
        if (namesLength > 0 || fib.bookmarkStartsLength > 0) {
            int startsLength = fib.bookmarkStartsLength;
            fontTableBytes = new byte[namesLength + startsLength];
            readRange(tableStreamOffset + fib.bookmarkStartsOffset, 0, startsLength, 0, fontTableBytes);
            readRange(tableStreamOffset + fib.bookmarkNamesOffset, fib.bookmarkStartsLength, fib.bookmarkNamesLength, 0,
                    fontTableBytes);
        }
    }

    /**
     * Reads the complex table for version 4 or when header flag 4 is set; otherwise readPieceTable
     * builds a single plain piece.
     */
    public final void readTableStream() throws IOException {
        FibData fib = this.fib;
        if (wordVersion == 4 || (fib.flags & 4) != 0) {
            int length = fib.clxLength;
            clxBytes = new byte[length];
            readRange(tableStreamOffset + fib.clxOffset, 0, length, 0, clxBytes);
        }
    }

    /**
     * Reads the file header into fib at offsets specific to each layout and, for container files,
     * locates the table and data streams. Two branches store 4-byte lengths, the one reading 326
     * bytes stores 2-byte lengths, and the oldest stores only the text end, the first paragraph
     * and font page numbers and the file size.
     */
    public final void readFib() throws IOException {
        byte[] buffer = new byte[1024];
        int ordinal = IntOps.ordinal(wordVersion);
        FibData fib = this.fib;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        throw new IOException();
                    }
                    sectorSize = 512;
                    readFully(buffer, wordStreamOffset, 898);
                    fib.languageId = readChar(6, buffer);
                    fib.flags = readChar(10, buffer);
                    fib.firstTextOffset = readInt(24, buffer);
                    fib.textEndOffset = readInt(28, buffer);
                    fib.mainTextLength = readInt(76, buffer);
                    fib.footnoteTextLength = readInt(80, buffer);
                    fib.headerTextLength = readInt(84, buffer);
                    fib.macroTextLength = readInt(88, buffer);
                    fib.annotationTextLength = readInt(92, buffer);
                    fib.endnoteTextLength = readInt(96, buffer);
                    fib.textboxTextLength = readInt(100, buffer);
                    fib.headerTextboxTextLength = readInt(104, buffer);
                    fib.stylesheetOffset = readInt(162, buffer);
                    fib.stylesheetLength = readInt(166, buffer);
                    fib.footnoteRefsOffset = readInt(170, buffer);
                    fib.footnoteRefsLength = readInt(174, buffer);
                    fib.footnoteTextsOffset = readInt(178, buffer);
                    fib.footnoteTextsLength = readInt(182, buffer);
                    fib.annotationRefsOffset = readInt(186, buffer);
                    fib.annotationRefsLength = readInt(190, buffer);
                    fib.annotationTextsOffset = readInt(194, buffer);
                    fib.annotationTextsLength = readInt(198, buffer);
                    fib.charBinTableOffset = readInt(250, buffer);
                    fib.charBinTableLength = readInt(254, buffer);
                    fib.paraBinTableOffset = readInt(258, buffer);
                    fib.paraBinTableLength = readInt(262, buffer);
                    fib.bookmarkNamesOffset = readInt(322, buffer);
                    fib.bookmarkNamesLength = readInt(326, buffer);
                    fib.bookmarkStartsOffset = readInt(330, buffer);
                    fib.bookmarkStartsLength = readInt(334, buffer);
                    fib.clxOffset = readInt(418, buffer);
                    fib.clxLength = readInt(422, buffer);
                    fib.endnoteRefsOffset = readInt(522, buffer);
                    fib.endnoteRefsLength = readInt(526, buffer);
                    fib.endnoteTextsOffset = readInt(530, buffer);
                    fib.endnoteTextsLength = readInt(534, buffer);
                    int flags = fib.flags;
                    // Files with header flag 0x100 set are rejected.
                    if ((flags & 0x100) != 0) {
                        throw new IOException();
                    }
                    // Flag 0x200 selects which of the two table streams holds the tables.
                    tableStreamOffset = findDirectoryEntry((flags & 0x200) != 0 ? "1Table" : "0Table");
                    if (tableStreamOffset < 0) {
                        throw new IOException();
                    }
                    dataStreamOffset = findDirectoryEntry("Data");
                } else {
                    sectorSize = 512;
                    readFully(buffer, wordStreamOffset, 682);
                    fib.languageId = readChar(6, buffer);
                    fib.flags = readChar(10, buffer);
                    fib.firstTextOffset = readInt(24, buffer);
                    fib.textEndOffset = readInt(28, buffer);
                    fib.mainTextLength = readInt(52, buffer);
                    fib.footnoteTextLength = readInt(56, buffer);
                    fib.headerTextLength = readInt(60, buffer);
                    fib.macroTextLength = readInt(64, buffer);
                    fib.annotationTextLength = readInt(68, buffer);
                    fib.endnoteTextLength = readInt(72, buffer);
                    fib.textboxTextLength = readInt(76, buffer);
                    fib.headerTextboxTextLength = readInt(80, buffer);
                    fib.stylesheetOffset = readInt(96, buffer);
                    fib.stylesheetLength = readInt(100, buffer);
                    fib.footnoteRefsOffset = readInt(104, buffer);
                    fib.footnoteRefsLength = readInt(108, buffer);
                    fib.footnoteTextsOffset = readInt(112, buffer);
                    fib.footnoteTextsLength = readInt(116, buffer);
                    fib.annotationRefsOffset = readInt(120, buffer);
                    fib.annotationRefsLength = readInt(124, buffer);
                    fib.annotationTextsOffset = readInt(128, buffer);
                    fib.annotationTextsLength = readInt(132, buffer);
                    fib.charBinTableOffset = readInt(184, buffer);
                    fib.charBinTableLength = readInt(188, buffer);
                    fib.paraBinTableOffset = readInt(192, buffer);
                    fib.paraBinTableLength = readInt(196, buffer);
                    fib.bookmarkNamesOffset = readInt(256, buffer);
                    fib.bookmarkNamesLength = readInt(260, buffer);
                    fib.bookmarkStartsOffset = readInt(264, buffer);
                    fib.bookmarkStartsLength = readInt(268, buffer);
                    fib.clxOffset = readInt(352, buffer);
                    fib.clxLength = readInt(356, buffer);
                    fib.endnoteRefsOffset = readInt(466, buffer);
                    fib.endnoteRefsLength = readInt(470, buffer);
                    fib.endnoteTextsOffset = readInt(474, buffer);
                    fib.endnoteTextsLength = readInt(478, buffer);
                    if ((fib.flags & 0x100) != 0) {
                        throw new IOException();
                    }
                    // This layout keeps its tables in the main stream.
                    dataStreamOffset = wordStreamOffset;
                    tableStreamOffset = dataStreamOffset;
                }
            } else {
                // No container: logical positions are file positions, through initState's mapping.
                sectorSize = 512;
                dataStreamOffset = 0;
                tableStreamOffset = 0;
                wordStreamOffset = 0;
                readFully(buffer, 0, 326);
                fib.languageId = readChar(6, buffer);
                fib.flags = readChar(10, buffer);
                fib.firstTextOffset = readInt(24, buffer);
                fib.textEndOffset = readInt(28, buffer);
                fib.fileSize = readInt(32, buffer);
                fib.mainTextLength = readInt(52, buffer);
                fib.footnoteTextLength = readInt(56, buffer);
                fib.headerTextLength = readInt(60, buffer);
                fib.macroTextLength = readInt(64, buffer);
                fib.annotationTextLength = readInt(68, buffer);
                fib.stylesheetOffset = readInt(94, buffer);
                fib.stylesheetLength = readChar(98, buffer);
                fib.footnoteRefsOffset = readInt(100, buffer);
                fib.footnoteRefsLength = readChar(104, buffer);
                fib.footnoteTextsOffset = readInt(106, buffer);
                fib.footnoteTextsLength = readChar(110, buffer);
                fib.annotationRefsOffset = readInt(112, buffer);
                fib.annotationRefsLength = readChar(116, buffer);
                fib.annotationTextsOffset = readInt(118, buffer);
                fib.annotationTextsLength = readChar(122, buffer);
                fib.charBinTableOffset = readInt(160, buffer);
                fib.charBinTableLength = readChar(164, buffer);
                fib.paraBinTableOffset = readInt(166, buffer);
                fib.paraBinTableLength = readChar(170, buffer);
                fib.bookmarkNamesOffset = readInt(214, buffer);
                fib.bookmarkNamesLength = readChar(218, buffer);
                fib.bookmarkStartsOffset = readInt(220, buffer);
                fib.bookmarkStartsLength = readChar(224, buffer);
                fib.clxOffset = readInt(286, buffer);
                fib.clxLength = readChar(290, buffer);
                // A complex-table length of zero means the table runs to the end of the file.
                if (fib.clxLength == 0) {
                    fib.clxLength = fib.fileSize - fib.clxOffset;
                }
            }
        } else {
            // Oldest layout: 128-byte pages and a 128-byte header.
            sectorSize = 128;
            dataStreamOffset = 0;
            tableStreamOffset = 0;
            wordStreamOffset = 0;
            readFully(buffer, 0, 128);
            fib.textEndOffset = readInt(14, buffer);
            fib.firstParaPage = readChar(18, buffer);
            fib.firstFontPage = readChar(20, buffer);
            fib.fileSize = readChar(96, buffer);
        }
    }

    /**
     * Returns the position just after the operand starting at pos, sized by the top three bits of
     * sprm: codes 0 and 1 take 1 byte, 2, 4 and 5 take 2 bytes, 3 takes 4, 7 takes 3, and 6 is
     * variable.
     */
    public final int skipSprmOperand(char sprm, byte[] data, int pos) {
        int size = sprm & 0xe000;
        if (size != 0 && size != 8192) {
            if (size != 16384) {
                if (size == 24576) {
                    return pos + 4;
                }
                if (size != 32768 && size != 40960) {
                    if (size != 49152) {
                        if (size != 57344) {
                            return pos;
                        }
                        return pos + 3;
                    }
                    // variable-length operand
                    int operation = sprm & 0x1fff;
                    int length;
                    // Operation 1557 has an extended form, flagged by a first byte of 255, whose
                    // size comes from two counts; otherwise its first byte is the length.
                    if (operation == 1557) {
                        byte first = data[pos];
                        if (first == -1) {
                            pos++;
                            int next = (data[pos] & 0xff) * 4 + pos;
                            return (data[next] & 0xff) * 3 + next;
                        }
                        length = first & 0xff;
                    } else if (operation == 5640 || operation == 5638) {
                        length = readChar(pos, data);
                    } else if (operation == 5637 && wordVersion == 3) {
                        return pos + 12;
                    } else {
                        length = data[pos] & 0xff;
                    }
                    // The length byte itself is skipped too, so a length of 5 returns pos + 6.
                    length++;
                    return pos + length;
                }
            }
            return pos + 2;
        }
        return pos + 1;
    }

    /**
     * Performs the queued read with the lowest file offset, reading run.length bytes from the
     * parent reader into run.buffer at run.offset, then removes it and returns it so the caller
     * can act on run.kind. Returns null when the queue is empty; a short read throws IOException
     * and leaves the run queued.
     */
    public final PendingRun drainPending() throws IOException {
        TreeMap runs = this.pendingRuns;
        Map.Entry entry = runs.firstEntry();
        if (entry == null) {
            return null;
        }
        Integer key = (Integer) entry.getKey();
        int position = key;
        PendingRun run = (PendingRun) entry.getValue();
        byte[] buffer = run.buffer;
        int length = run.length;
        int offset = run.offset;
        ByteReader source = this.parent;
        int count = length + offset - offset;
        if (source.readRangeAt(buffer, position, offset, count) != count) {
            throw new IOException();
        }
        runs.remove(key);
        return run;
    }

    /**
     * Returns the logical start of the named stream in streamPages, or -1 when there is no
     * directory or no match. The search starts at the root's child and descends the entry tree by
     * the left and right indexes until an index of zero or below.
     */
    public final int findDirectoryEntry(String name) {
        if (directoryEntries == null) {
            return -1;
        }
        int length = name.length();
        int index = ((DirEntry) directoryEntries.get(0)).child;
        // red-black tree ordered by name length, then by name
        while (index > 0) {
            DirEntry entry = (DirEntry) directoryEntries.get(index);
            if (length < entry.name.length()) {
                index = entry.left;
                continue;
            }
            if (length > entry.name.length()) {
                index = entry.right;
                continue;
            }
            int cmp = name.compareTo(entry.name);
            if (cmp < 0) {
                index = entry.left;
                continue;
            }
            if (cmp <= 0) {
                return entry.streamOffset;
            }
            index = entry.right;
        }
        return -1;
    }

    /**
     * Maps a single-byte property code of the older layouts to the two-byte code that applySprm
     * understands, through charTable; codes without a mapping return 0, which applySprm ignores.
     */
    public final char mapChar(char code) {
        int index = code;
        int ordinal = IntOps.ordinal(wordVersion);
        char[] table = charTable;
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal == 3) {
                    if (index == 12) {
                        return '\u260a';
                    }
                    if (index == 120) {
                        return '\u2640';
                    }
                    if (index <= 127) {
                        return table[index];
                    }
                }
            } else if (index <= 200) {
                return table[index];
            }
        } else {
            if (index == 2) {
                return '\u2400';
            }
            if (index == 20) {
                return '\u4412';
            }
            // Ordinal 1 codes skip gaps in the table: 53-56 shift by 12, 57-145 by 25 and 146-164
            // by 36, so code 60 reads table[85].
            if (index <= 164) {
                if (index >= 146) {
                    index += 36;
                } else if (index >= 57) {
                    index += 25;
                } else if (index >= 53) {
                    index += 12;
                }
                return table[index];
            }
        }
        return '\0';
    }

    /**
     * Copies the part 0 data of resource entry index into buffer; the entry's offset keeps a flag
     * in its high bit and the position in its low 31 bits.
     */
    @Override
    public final boolean decodeBlock(int index, int part, int position, int length, byte[] buffer) {
        if (index >= 0 && index < entries.size() && part == 0) {
            int dataRef = ((ResourceInfo) entries.get(index)).offset;
            int offset = 0x7fffffff & dataRef;
            try {
                readFully(buffer, offset, length);
                // the high bit marks a bitmap stored without its file header
                if ((dataRef & 0x80000000) == Integer.MIN_VALUE) {
                    // The first 14 bytes are rewritten as a file header: two signature bytes, the
                    // total length, four zero bytes and the offset of the pixel data.
                    int dataOffset = 66;
                    buffer[0] = 66;
                    buffer[1] = 77;
                    buffer[2] = (byte) (length & 0xff);
                    buffer[3] = (byte) (length >> 8 & 0xff);
                    buffer[4] = (byte) (length >> 16 & 0xff);
                    buffer[5] = (byte) (length >> 24 & 0xff);
                    buffer[6] = 0;
                    buffer[7] = 0;
                    buffer[8] = 0;
                    buffer[9] = 0;
                    char bitCount = readChar(28, buffer);
                    int compression = readInt(30, buffer);
                    int colorsUsed = readInt(46, buffer);
                    // Pixel data follows the 54 header bytes and a colour table of 4 bytes per
                    // colour: 16 colours, or 4-bit data without a count, give 118, 8-bit gives
                    // 1078 and 1-bit gives 62, while 16- or 32-bit data with compression 3 keeps
                    // 66 for its three masks.
                    if (colorsUsed != 0) {
                        dataOffset = colorsUsed * 4 + 54;
                    } else if (bitCount == 1) {
                        dataOffset = 62;
                    } else if (bitCount == 4) {
                        dataOffset = 118;
                    } else if (bitCount == 8) {
                        dataOffset = 1078;
                    } else if (bitCount != 16 && bitCount != 32 || compression != 3) {
                        dataOffset = 54;
                    }
                    buffer[10] = (byte) (dataOffset & 0xff);
                    buffer[11] = (byte) (dataOffset >> 8 & 0xff);
                    buffer[12] = (byte) (dataOffset >> 16 & 0xff);
                    buffer[13] = (byte) (dataOffset >> 24 & 0xff);
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Copies up to length bytes of text, starting at text position offset, into buffer, crossing
     * pieces as needed, and returns the number of bytes written. With the complex flag, offsets
     * and lengths are in bytes of two-byte text and eight-bit pieces are widened to two bytes;
     * without it, bytes are copied as stored.
     */
    @Override
    public final int fillBuffer(byte[] buffer, int offset, int length) {
        if (hasComplexFlag()) {
            offset >>= 1;
        }
        int index = 1;
        int written = 0;
        try {
            // Skips to the piece that contains offset.
            while (((Piece) pieces.get(index)).cp <= offset) {
                index++;
            }
            // Stops at the trailing sentinel, whose fc is Integer.MAX_VALUE.
            for (; length > 0 && ((Piece) pieces.get(index)).fc != Integer.MAX_VALUE; index++) {
                int start = ((Piece) pieces.get(index - 1)).cp;
                int delta = offset - start;
                // Characters left in this piece from offset onward.
                int count = ((Piece) pieces.get(index)).cp - start - delta;
                if (!hasComplexFlag()) {
                    if (count > length) {
                        count = length;
                    }
                    readRange(delta + (wordStreamOffset + ((Piece) pieces.get(index)).fc), written, count, 0, buffer);
                    written += count;
                    length -= count;
                } else {
                    // Each character takes two output bytes, so at most length / 2 characters fit.
                    if (count > length / 2) {
                        count = length / 2;
                    }
                    if (((Piece) pieces.get(index)).codePage == 1200) {
                        readRange(delta * 2 + (wordStreamOffset + ((Piece) pieces.get(index)).fc), written, count * 2, 0, buffer);
                    } else {
                        // 8-bit text goes to the second half and is widened below
                        readRange(delta + (wordStreamOffset + ((Piece) pieces.get(index)).fc), written + count, count, 1, buffer);
                    }
                    int bytes = count * 2;
                    written += bytes;
                    length -= bytes;
                }
                offset += count;
            }
            // Draining performs the queued reads, and each run of kind 1 is then widened in place:
            // every byte goes through the upper half of code page 1252 and is written as a
            // little-endian two-byte unit, count bytes before its source. With count 3 at written
            // position w, the bytes at w+3..w+5 become units at w..w+5, and no write reaches a
            // byte that has not yet been read.
            while (true) {
                PendingRun run = drainPending();
                if (run == null) {
                    return written;
                }
                if (run.kind == 1) {
                    char[] upperHalf = CodePages.upperHalf(1252);
                    int src = run.offset;
                    int runLength = run.length;
                    int dest = src - runLength;
                    for (int n = 0; n < runLength; n++) {
                        byte[] data = run.buffer;
                        int ch = (char) (data[src] & 0xff);
                        src++;
                        if (ch >= 128) {
                            ch = upperHalf[ch - 128];
                        }
                        data[dest] = (byte) (ch & 0xff);
                        data[dest + 1] = (byte) (ch >> 8);
                        dest += 2;
                    }
                }
            }
        } catch (IOException e) {
            // On failure, the rest of buffer up to length is zeroed.
            e.printStackTrace();
            for (; written < length; written++) {
                buffer[written] = 0;
            }
        }
        return written;
    }

    /**
     * Returns the code page of the document: -1 for version 1, otherwise one chosen by the low 10
     * bits of the header's language id, with 1252 as the default.
     */
    @Override
    public final int getIndex() {
        if (wordVersion == 1) {
            return -1;
        }
        switch (fib.languageId & 0x3ff) {
            case 1:
            case 32:
            case 33:
            case 41:
                return 1256;
            case 2:
            case 25:
            case 34:
            case 35:
            case 47:
            case 63:
                return 1251;
            case 5:
            case 14:
            case 21:
            case 26:
            case 27:
            case 36:
                return 1250;
            case 8:
                return 1253;
            case 13:
                return 1255;
            case 31:
                return 1254;
            case 37:
            case 38:
            case 39:
                return 1257;
            default:
                return 1252;
        }
    }

    /**
     * Detects the layout and runs every parsing step, returning 0 on success or -1 if any step
     * throws, after printing the error; label is set to doc in both cases.
     */
    @Override
    public final int setup(String name, ByteReader source, ArrayList list) {
        initState(name, source, list);
        int result = -1;
        try {
            ByteReader reader = this.parent;
            reader.position = 0;
            // The first two bytes, read little-endian: two pairs of magic values mark files
            // without a container, and anything else is parsed as a container whose WordDocument
            // stream starts with the magic for version 3 or 4.
            switch ((char) (reader.readUnsignedByte() + (reader.readUnsignedByte() << 8))) {
                case '\ua59b':
                case '\ua5db':
                    wordVersion = 2;
                    break;
                case '\ube31':
                case '\ube32':
                    wordVersion = 1;
                    break;
                default: {
                    readCompoundHeader();
                    int streamOffset = findDirectoryEntry("WordDocument");
                    wordStreamOffset = streamOffset;
                    if (streamOffset < 0) {
                        throw new IOException();
                    }
                    byte[] magic = new byte[2];
                    readFully(magic, streamOffset, 2);
                    char id = readChar(0, magic);
                    if (id != '\ua5dc') {
                        if (id != '\ua5ec') {
                            throw new IOException();
                        }
                        wordVersion = 4;
                        break;
                    }
                    wordVersion = 3;
                    break;
                }
            }
            // readFib sets the stream offsets and table lengths, and the following steps only
            // queue reads; the drain below completes them before readPieceTable needs clxBytes,
            // buildFkpTables the index bytes, buildStyleMap the reference tables and buildStyle
            // the stylesheet.
            readFib();
            readTableStream();
            readTablePages();
            readStreams();
            FibData fib = this.fib;
            int stylesheetLength = fib.stylesheetLength;
            if (stylesheetLength > 0) {
                structBytes = new byte[stylesheetLength];
                readRange(tableStreamOffset + fib.stylesheetOffset, 0, stylesheetLength, 0, structBytes);
            }
            while (drainPending() != null) {
            }
            readPieceTable();
            buildFkpTables();
            buildStyleMap();
            buildStyle();
            result = 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.label = "doc";
        return result;
    }

    /**
     * Queues a read of length bytes at logical position into buffer at offset, split into one
     * PendingRun per segment of streamPages; nothing is read until drainPending runs. Throws
     * IOException when no segment covers position or a segment's next node is missing.
     */
    public final void readRange(int position, int offset, int length, int kind, byte[] buffer) throws IOException {
        SegmentNode node = null;
        try {
            node = (SegmentNode) streamPages.floorEntry(position).getValue();
        } catch (Exception e) {
            // no segment covers this position
        }
        if (node == null) {
            throw new IOException();
        }
        int count;
        // queue one read per contiguous segment, keyed by file offset
        for (; length > 0; length -= count) {
            int start = node.start;
            int delta = position - start;
            int fileOffset = node.fileOffset + delta;
            node = (SegmentNode) node.next.get();
            if (node == null) {
                throw new IOException();
            }
            // Bytes up to the end of this segment, capped by what remains: reading 100 bytes at
            // 1000 from a segment spanning 0..1024 queues 24 bytes here and takes the rest from
            // the next segment.
            count = node.start - start - delta;
            if (count > length) {
                count = length;
            }
            TreeMap runs = this.pendingRuns;
            Integer key = fileOffset;
            PendingRun run = new PendingRun();
            run.buffer = buffer;
            run.offset = offset;
            run.length = count;
            run.kind = kind;
            runs.put(key, run);
            position += count;
            offset += count;
        }
    }

    /**
     * Registers a resource entry with the offset, size and name of ref, and indexes it by name at
     * its position in the list.
     */
    public final void addChunk(NamedRef ref) {
        ResourceInfo info = new ResourceInfo();
        info.status = 0;
        info.offset = ref.offset;
        info.size = ref.size;
        info.flags = 0;
        info.name = ref.name;
        entries.add(info);
        indexByName.put(info.name, entries.size() - 1);
    }

    /**
     * Applies the character property block at pos in data to charState, where null data means the
     * run has no properties. Blocks of ordinals 2 and 3 are a length byte and an operand list, the
     * ordinal 1 block inverts bits relative to tempState, and the oldest layout sets bits from a
     * record with fixed offsets.
     */
    public final void applyCharProps(int pos, byte[] data) {
        if (data == null) {
            return;
        }
        int ordinal = IntOps.ordinal(wordVersion);
        CharState state = this.charState;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2 || ordinal == 3) {
                    applyOperands(data, pos + 1, data[pos]);
                }
            } else {
                byte length = data[pos];
                CharState base = this.tempState;
                // Byte 1: masks 1, 2 and 4 invert bold, italic and strike relative to the style
                // level.
                if (length >= 1) {
                    int flagsPos = pos + 1;
                    if ((data[flagsPos] & 1) != 0) {
                        state.setBold(!((base.flags & 1) != 0));
                    }
                    if ((data[flagsPos] & 2) != 0) {
                        state.setItalic(!((base.flags & 2) != 0));
                    }
                    if ((data[flagsPos] & 4) != 0) {
                        state.setStrike(!base.isStrike());
                    }
                }
                // Byte 2: mask 2 sets the type, mask 4 inverts strike, and mask 8 inverts flag
                // 0x4000, all relative to the style level.
                if (length >= 2) {
                    int flagsPos = pos + 2;
                    if ((data[flagsPos] & 2) != 0) {
                        // Sets type 1 when the style level's type field (bits 23-25) is 0, and
                        // type 0 otherwise.
                        state.setType((base.flags & 0x3800000) >> 23 == 0 ? 1 : 0);
                    }
                    if ((data[flagsPos] & 4) != 0) {
                        state.setStrike(!base.isStrike());
                    }
                    if ((data[flagsPos] & 8) != 0) {
                        if ((base.flags & 0x4000) == 0) {
                            state.flags |= 0x4000;
                        } else {
                            state.flags &= ~0x4000;
                        }
                    }
                }
            }
        } else {
            byte length = data[pos];
            if (length >= 1) {
                // When byte 1 has its low bit set, its other seven bits carry a value: 13 sets
                // type 2, and 19, 28 or 29 set type 1.
                byte first = data[pos + 1];
                if ((first & 1) != 0) {
                    int value = first >> 1;
                    if (value != 13) {
                        if (value == 19 || value == 28 || value == 29) {
                            state.setType(1);
                        }
                    } else {
                        state.setType(2);
                    }
                }
            }
            if (length >= 2) {
                int flagsPos = pos + 2;
                if ((data[flagsPos] & 1) != 0) {
                    state.setBold(true);
                }
                if ((data[flagsPos] & 2) != 0) {
                    state.setItalic(true);
                }
            }
            if (length >= 4) {
                int flagsPos = pos + 4;
                if ((data[flagsPos] & 1) != 0) {
                    state.setUnderline(true);
                }
                if ((data[flagsPos] & 2) != 0) {
                    state.setStrike(true);
                }
            }
            if (length >= 6) {
                // Byte 6 is signed: a positive value sets superscript, and a value with the high
                // bit set sets subscript.
                byte position = data[pos + 6];
                if (position != 0 && (position & 0x80) == 0) {
                    state.setSuperscript(true);
                } else if ((position & 0x80) != 0) {
                    state.setSubscript(true);
                }
            }
        }
    }

    /**
     * Walks an operand list of length bytes starting at pos, applying each property with applySprm
     * and stepping over its operand with skipSprmOperand. Version 4 lists store two-byte codes and
     * need both bytes inside the list; the others store one-byte codes that mapChar translates.
     */
    public final void applyOperands(byte[] data, int pos, int length) {
        int end = length + pos;
        if (wordVersion == 4) {
            char sprm;
            for (; pos + 1 < end; pos = skipSprmOperand(sprm, data, pos)) {
                sprm = readChar(pos, data);
                pos += 2;
                applySprm(sprm, data, pos);
            }
        } else {
            int operandPos;
            char sprm;
            for (; pos < end; pos = skipSprmOperand(sprm, data, operandPos)) {
                operandPos = pos + 1;
                sprm = mapChar((char) (data[pos] & 0xff));
                applySprm(sprm, data, operandPos);
            }
        }
    }

    /**
     * Applies a paragraph property block: for the newer layouts a style index, applied first as a
     * mask, and then the operands; for the oldest layout, fixed fields for type, alignment,
     * outline level and two flag bits.
     */
    public final void applyParaProps(int pos, byte[] data) {
        if (data == null) {
            return;
        }
        int ordinal = IntOps.ordinal(wordVersion);
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2 || ordinal == 3) {
                    int next = pos + 1;
                    byte length = data[pos];
                    // A zero length byte means the length is in the next byte; the length counts
                    // two-byte words including the style word, so a length of 5 leaves 8 operand
                    // bytes.
                    if (length == 0) {
                        length = data[next];
                        next = pos + 2;
                    }
                    char style = readChar(next, data);
                    if (style != '\u0fff') {
                        applyStyleMask(style);
                    }
                    int operandsLength = (length << 1) - 2;
                    if (operandsLength > 0) {
                        applyOperands(data, next + 2, operandsLength);
                    }
                }
            } else {
                byte length = data[pos];
                char style = (char) (data[pos + 1] & 0xff);
                if (style != '\u00de') {
                    applyStyleMask(style);
                }
                // Ordinal 1: a style byte (222 meaning none) and six more fixed bytes precede the
                // operands.
                int operandsLength = (length << 1) - 7;
                if (operandsLength > 0) {
                    applyOperands(data, pos + 8, operandsLength);
                }
            }
        } else {
            byte length = data[pos];
            CharState state = this.charState;
            if (length >= 1) {
                byte first = data[pos + 1];
                if ((first & 1) != 0 && first >> 1 == 39) {
                    state.setType(3);
                }
            }
            int alignment;
            if (length >= 2) {
                alignment = data[pos + 2] & 3;
            } else {
                alignment = 0;
            }
            // Alignment values 0-3 map to 1, 3, 2 and 4, the same mapping applySprm uses.
            if (alignment != 0) {
                if (alignment != 1) {
                    if (alignment != 2) {
                        if (alignment == 3) {
                            state.setAlignment(4);
                        }
                    } else {
                        state.setAlignment(2);
                    }
                } else {
                    state.setAlignment(3);
                }
            } else {
                state.setAlignment(1);
            }
            if (length >= 4) {
                int level = data[pos + 4] & 0x7f;
                if (level < 9) {
                    state.setOutlineLevel(level);
                }
            }
            if (length >= 17) {
                int flagsPos = pos + 17;
                if ((data[flagsPos] & 0xf) != 0) {
                    state.setType(1);
                }
                // Applies only when piece 0's code page is 1251, which readPieceTable sets for
                // files without the complex flag.
                if (((Piece) pieces.get(0)).codePage == 1251 && (data[flagsPos] & 0x10) != 0) {
                    state.setType(1);
                    state.dataOffset = 0;
                }
            }
        }
    }

    /**
     * Applies a piece's modifier word: zero does nothing; an odd value selects a modifier block in
     * clxBytes by index prm >> 1; an even value packs a single property, a 7-bit code in bits 1-7
     * mapped by mapChar with a one-byte operand in the high byte.
     */
    public final void applyCharCode(char prm) {
        int pos = 0;
        if (prm == '\0') {
            return;
        }
        if ((prm & 1) != 0) {
            // index into the property modifier blocks of the clx
            int index = prm >> 1;
            if (clxBytes == null) {
                return;
            }
            while (true) {
                byte[] data = clxBytes;
                int next = pos + 1;
                if (data[pos] != 1) {
                    return;
                }
                int remaining = index - 1;
                if (index != 0) {
                    pos = readChar(next, data) + 2 + next;
                } else {
                    char length = readChar(next, data);
                    byte[] clx = clxBytes;
                    pos += 3;
                    applyOperands(clx, pos, length);
                    pos = next;
                }
                index = remaining;
            }
        }
        // Example: 0x0142 gives code 0x21 and operand 1.
        applySprm(mapChar((char) (prm >> 1 & 0x7f)), new byte[]{(byte) (prm >> 8)}, 0);
    }

    /**
     * Applies one property code with its operand at pos. Toggle operands use 0 for off, 1 for on,
     * 0x80 for the value at style level (tempState) and 0x81 for its inverse; unknown codes are
     * ignored.
     */
    public final void applySprm(char sprm, byte[] data, int pos) {
        CharState base = this.tempState;
        CharState state = this.charState;
        switch (sprm) {
            case '\u080a':
                if (data[pos] != 0) {
                    state.flags |= 0x8000;
                    break;
                }
                state.flags &= ~0x8000;
                break;
            case '\u0835': {
                byte value = data[pos];
                if (value == -128) {
                    state.setBold((base.flags & 1) != 0);
                } else if (value == -127) {
                    state.setBold((base.flags & 1) == 0);
                } else if (value == 0) {
                    state.setBold(false);
                } else if (value == 1) {
                    state.setBold(true);
                }
                break;
            }
            case '\u0836': {
                byte value = data[pos];
                if (value == -128) {
                    state.setItalic((base.flags & 2) != 0);
                } else if (value == -127) {
                    state.setItalic((base.flags & 2) == 0);
                } else if (value == 0) {
                    state.setItalic(false);
                } else if (value == 1) {
                    state.setItalic(true);
                }
                break;
            }
            case '\u0837': {
                byte value = data[pos];
                if (value == -128) {
                    state.setStrike(base.isStrike());
                } else if (value == -127) {
                    state.setStrike(!base.isStrike());
                } else if (value == 0) {
                    state.setStrike(false);
                } else if (value == 1) {
                    state.setStrike(true);
                }
                break;
            }
            case '\u083c': {
                byte value = data[pos];
                if (value == -128) {
                    state.setHidden((base.flags & 0x1000) != 0);
                } else if (value == -127) {
                    state.setHidden((base.flags & 0x1000) == 0);
                } else if (value == 0) {
                    state.setHidden(false);
                } else if (value == 1) {
                    state.setHidden(true);
                }
                break;
            }
            case '\u0855':
                state.setType(data[pos] != 0 ? 1 : 0);
                break;
            case '\u0856':
                if (data[pos] != 0) {
                    state.flags |= 0x4000;
                    break;
                }
                state.flags &= ~0x4000;
                break;
            case '\u2403':
            case '\u2461': {
                byte value = data[pos];
                if (value == 0) {
                    state.setAlignment(1);
                } else if (value == 1) {
                    state.setAlignment(3);
                } else if (value == 2) {
                    state.setAlignment(2);
                } else if (value == 3) {
                    state.setAlignment(4);
                }
                break;
            }
            // Operand levels below 9 become level + 1, and anything else clears the level to 0.
            case '\u2640': {
                byte level = data[pos];
                if (level < 9) {
                    state.setOutlineLevel(level + 1);
                    break;
                }
                state.setOutlineLevel(0);
                break;
            }
            case '\u2a32':
                state.setBold(false);
                state.setItalic(false);
                state.setStrike(false);
                state.setUnderline(false);
                break;
            // Resets the listed properties to their values at style level.
            case '\u2a33':
                state.setBold((base.flags & 1) != 0);
                state.setItalic((base.flags & 2) != 0);
                state.setStrike(base.isStrike());
                state.setUnderline((base.flags & 0x20) != 0);
                state.setSubscript((base.flags & 0x10) != 0);
                state.setSuperscript((base.flags & 8) != 0);
                break;
            case '\u2a3e':
                state.setUnderline(data[pos] != 0);
                break;
            case '\u2a48': {
                byte value = data[pos];
                if (value == 1) {
                    state.setSuperscript(true);
                } else if (value == 2) {
                    state.setSubscript(true);
                }
                break;
            }
            case '\u4a30':
                applyStyleMask(readChar(pos, data));
                break;
            case '\u680e':
                state.dataOffset = readInt(pos, data);
                break;
            // Variable-length form: only a length byte of 4 is accepted, after which the 4-byte
            // value is read as for the fixed form.
            case '\uca03':
                if (data[pos] != 4) {
                    break;
                }
                pos++;
                // falls through
            case '\u6a03':
                state.setType(1);
                state.dataOffset = readInt(pos, data);
                break;
            default:
                break;
        }
    }

    /**
     * Applies a precomputed style to charState as bits ^ (flags & mask), so forced bits take the
     * style's value, untouched bits keep theirs and inverted bits flip; the result is copied into
     * tempState as the new style level.
     */
    public final void applyStyleMask(int index) {
        try {
            StyleEntry entry = (StyleEntry) styleEntries.get(index);
            CharState state = this.charState;
            int masked = state.flags & entry.mask;
            int flags = state.flags = entry.bits ^ masked;
            tempState.flags = flags;
        } catch (IndexOutOfBoundsException e) {
            // unknown style index leaves the state unchanged
        }
    }
}
