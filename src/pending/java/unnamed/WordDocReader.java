package unnamed;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WordDocReader extends ByteReader2 {
    /**
     * Logical offset of the stream named Data for WW8 (Integer.MAX_VALUE when findStreamOffset
     * finds no such stream), the WordDocument offset for WW6, and 0 for WW2 and DOS; readFib is
     * the only method here that assigns it.
     */
    public int dataStart;
    /**
     * Header fields decoded by readFib. Nearly every later step reads it and raises an
     * uninitialized error through Preconditions while it is still null, so readFib has to run
     * before them.
     */
    public FileInformationBlock fib;
    /**
     * Bytes per formatting page: 128 for DOS and 512 for the other layouts. getSectorBytes reads
     * pages of this size, and both run lookups take the entry count from the page's last byte.
     */
    public int sectorSize;
    /**
     * Piece list of HighlightItem objects. Index 0 is a sentinel at cp 0, entry k holds the cp
     * where piece k ends plus the file position and code page where its text starts, and the final
     * entry has cp and fc Integer.MAX_VALUE so readText stops there.
     */
    public ArrayList pieces;
    /**
     * Number of real pieces in pieces, not counting the two sentinels; readPieceTable reads
     * pieces.get(pieceCount) as the end of the last real piece.
     */
    public int pieceCount;
    /**
     * Raw complex-table bytes from readComplexTable, parsed by readPieceTable, which drops the
     * reference when no property block comes before the piece table.
     */
    public byte[] complexTable;
    /**
     * Raw bin-table bytes from readBinTables (for DOS an array holding each page's first position
     * at k*4). buildPieceTables turns them into charRunFcs and then nulls the field; chpxCount is
     * the page or entry count.
     */
    public byte[] chpxBytes;
    public int chpxCount;
    /**
     * Counterpart of chpxBytes for papRunFcs, with papxCount as its page or entry count;
     * buildPieceTables also nulls it once consumed.
     */
    public byte[] papxBytes;
    public int papxCount;
    /**
     * The three table-stream blocks blk1, blk2 and blk3 laid end to end by readTextBlocks.
     * readStringTable reads each block at the cumulative length of the blocks before it, then
     * nulls this field.
     */
    public byte[] pieceTableBytes;
    /**
     * The blocks blk1B, blk2B and blk3B laid end to end by readTextBlocks, read the same way as
     * pieceTableBytes and nulled by readStringTable.
     */
    public byte[] dataBlocksBytes;
    /**
     * A PLC of plcfLenA bytes followed by the name table, as assembled by readTextBlocks;
     * readStringTable expects the names to begin at offset plcfLenA.
     */
    public byte[] fontTableBytes;
    /**
     * Sorted BinEntry list built by readStringTable from the six blocks, bracketed by an entry at
     * 0 and one at 536870911; it stays null when no block has a positive length.
     */
    public ArrayList papxEntries;
    /**
     * Entry count summed over all blocks by readStringTable, used to size papxEntries and to
     * decide whether it is created at all.
     */
    public int totalEntries;
    /**
     * Raw stylesheet bytes read in open from the table stream; applyStyleRecursive parses them
     * while readStyleSheet runs, after which readStyleSheet nulls the field.
     */
    public byte[] styleBytes;
    /**
     * For WW2 an offset added modulo 256 to style numbers; for WW6 and WW8 the size of the fixed
     * part of each style entry, which applyStyleRecursive skips to reach the style name.
     */
    public int styleBase;
    public int styleCount;
    /**
     * StyleEntry masks indexed by style number. WW2 always gets 256 entries, while WW6 and WW8 get
     * styleCount entries.
     */
    public ArrayList styles;
    /**
     * List data from readDrawingBytes. While it is null, applySprmOperation ignores sprm 17931, so
     * list references are dropped after buildListIndex fails and clears it.
     */
    public byte[] drawingBytes;
    /**
     * NoteItem entries (cp, sprm offset, length) sorted by cp. readSectionTable always appends one
     * at the main text length, so the end of each section is the next entry's cp.
     */
    public ArrayList sections;
    /**
     * Section table bytes from readSectionBytes, consumed and then nulled by readSectionTable.
     */
    public byte[] escherBytes;
    /**
     * Two table-stream regions joined by readDrawingGroupBytes for WW8, parsed and then nulled by
     * parseDrawingGroup.
     */
    public byte[] stylesheetBytes;
    /**
     * Set once by open before any other step; each method that switches on it raises an
     * uninitialized error through Preconditions while it is null.
     */
    public WordVersion version;
    /**
     * Logical offset of the WordDocument stream inside the container; readFib sets it to 0 for WW2
     * and DOS, which are read from the start of the file.
     */
    public int wordDocOffset;
    /**
     * Logical base for table-stream reads: the 0Table or 1Table stream for WW8, the WordDocument
     * stream for WW6, and 0 for WW2 and DOS.
     */
    public int tableStreamOffset;
    /**
     * Sorted (logical offset, physical offset) pairs ending with an Integer.MAX_VALUE pair.
     * readMappedRange translates every read through it and reads the entry after the current one,
     * so the sentinel must stay last.
     */
    public final ArrayList pieceRanges;
    /**
     * Reads queued by readMappedRange and not yet performed; no destination buffer is filled until
     * drainPendingRuns empties this list.
     */
    public final ArrayList pendingRuns;
    /**
     * Stream path to logical offset, filled by readCompoundFile; a stream inside a storage is
     * keyed by the storage names joined with slashes, followed by its own name.
     */
    public final LinkedHashMap stringIndex;
    /**
     * Formatting being accumulated for the current run; applySprmOperation, applyStyleFlags and
     * applyListLevel write attributes into its four packed long words.
     */
    public final CharState charState;
    /**
     * Copy of charState taken after the most recent style application; sprm operands 128 and 129
     * copy or invert an attribute from this copy.
     */
    public final CharState styleState;
    /**
     * CachedPage lists of (page number, first position), sorted so getSectorBytes can
     * binary-search them; lookupParagraphRun searches charRunFcs and lookupCharRun searches
     * papRunFcs.
     */
    public final ArrayList charRunFcs;
    public final ArrayList papRunFcs;
    /**
     * Name to PLC position, filled by readStringTable; when a name repeats, HashMap.put keeps the
     * later position.
     */
    public final HashMap stringMap;
    /**
     * List identifier to 1-based entry number, filled by buildListIndex; applyListLevel subtracts
     * 1 to get the entry index.
     */
    public final LinkedHashMap sprmIndex;
    /**
     * Key (record index << 4 | level nibble) to the byte position of that override level in
     * drawingBytes, filled by buildListIndex.
     */
    public final LinkedHashMap binIndex;
    /**
     * Entry index to the byte position of its first level record in drawingBytes, filled by
     * buildListIndex.
     */
    public final LinkedHashMap sectionIndex;
    /**
     * Receives the four values set by sprms 45087 to 45093 and the kind, start and end that
     * locateCharacter computes for a position.
     */
    public final ParagraphProperty runLocation;
    public final LinkedHashMap imageMap;
    /**
     * Fixed record type numbers; parseDrawingGroup compares recDggContainer and recBstoreContainer
     * against 16-bit values in the drawing data.
     */
    public final int recDggContainer;
    public final int recDgg;
    public final int recBstoreContainer;
    public final int recBse;
    public final int recBlip;
    public final int recSpContainer;
    public final int recSp;
    public final int recOpt;
    public final int recClientAnchor;

    /**
     * pieceRanges starts as an identity map, pairing 0 with 0 and Integer.MAX_VALUE with itself,
     * so readFromStream can read the file header before readCompoundFile replaces the map with
     * real sector runs.
     */
    public WordDocReader() {
        IntPair[] pairs = new IntPair[2];
        pairs[0] = new IntPair(0, 0);
        pairs[1] = new IntPair(Integer.MAX_VALUE, Integer.MAX_VALUE);
        PieceArrayBuilder pieceArrayBuilder = new PieceArrayBuilder(pairs, true);
        this.pieceRanges = new ArrayList(pieceArrayBuilder);
        this.pendingRuns = new ArrayList();
        this.stringIndex = new LinkedHashMap();
        this.charState = new CharState();
        this.styleState = new CharState();
        this.charRunFcs = new ArrayList();
        this.papRunFcs = new ArrayList();
        // Presized for 256 entries; readStringTable fills it with one entry per name read.
        this.stringMap = new HashMap(256);
        this.sprmIndex = new LinkedHashMap();
        this.binIndex = new LinkedHashMap();
        this.sectionIndex = new LinkedHashMap();
        this.runLocation = new ParagraphProperty();
        this.imageMap = new LinkedHashMap();
        this.recDggContainer = 61440;
        this.recDgg = 61441;
        this.recBstoreContainer = 61442;
        this.recBse = 61443;
        this.recBlip = 61444;
        this.recSpContainer = 61447;
        this.recSp = 61450;
        this.recOpt = 16644;
        this.recClientAnchor = 61451;
    }

    /**
     * Maps a one-byte color index to a packed int. Indices 1 to 16 each select a fixed value,
     * index 12 keeps the value assigned before the switch, and every other index, including 0,
     * yields 0.
     */
    public static int colorFromIndex(int index) {
        int color = -8388480;
        switch (index) {
            case 1:
                color = -16777216;
                break;
            case 2:
                color = -16776961;
                break;
            case 3:
                color = -16711681;
                break;
            case 4:
                color = -16711936;
                break;
            case 5:
                color = -65281;
                break;
            case 6:
                color = -65536;
                break;
            case 7:
                color = -256;
                break;
            case 8:
                color = -1;
                break;
            case 9:
                color = -16777088;
                break;
            case 10:
                color = -16744320;
                break;
            case 11:
                color = -16744448;
                break;
            case 12:
                break;
            case 13:
                color = -8388608;
                break;
            case 14:
                color = -8355840;
                break;
            case 15:
                color = -8355712;
                break;
            case 16:
                color = -4144960;
                break;
            default:
                color = 0;
                break;
        }
        return color;
    }

    // mask bit 2: destination offset defaults to 0, mask bit 4: length defaults to the whole array
    public static void readInto(WordDocReader f, byte[] bs, int offset, int destOffset, int length, int mask) {
        // Only queues the read through readMappedRange with mode 0; callers must run
        // drainPendingRuns, directly or through readFromStream, before using bs. Example:
        // readInto(f, buf, 4096, 0, 0, 14) on a 300-byte buf queues 300 bytes into buf from 0.
        f.readMappedRange(offset, (mask & 2) != 0 ? 0 : destOffset, (mask & 4) != 0 ? bs.length : length, 0, bs);
    }

    /**
     * Appends one CachedPage per PLC entry and returns the count. offset is the PLC's byte length,
     * made of count+1 positions followed by count values of size bytes. Example: length 22 with
     * size 2 gives count 3; values are read at 16, 18 and 20, entry 0 gets position 0 and entries
     * 1 and 2 take the positions at bytes 4 and 8.
     */
    public static final int readPlcEntries(byte[] bs, int offset, List list, int size) {
        int count = (offset - 4) / (size + 4);
        int next = (count + 1) * 4;
        int prev = 0;
        for (int k = 0; k < count; k++) {
            // The first entry's position is forced to 0 rather than read, so page lookups cover
            // everything before the second boundary.
            int fc = k == 0 ? 0 : ByteReader.readInt32(prev, bs);
            int val = size == 4 ? ByteReader.readInt32(next, bs) : ByteReader.readUInt16(next, bs);
            list.add(new CachedPage(val, fc));
            prev += 4;
            next += size;
        }
        return count;
    }

    /**
     * Walks the records inside the container whose header starts at i. The first child is at i+8;
     * after each record the 32-bit length at p+4 moves p to p+8+length. The walk stops when the
     * visitor returns true or p reaches i plus the container's length.
     */
    public static final void forEachPlcEntry(byte[] bs, int i, FunctionInterface c) {
        int end = ByteReader.readInt32(i + 4, bs) + i;
        int next;
        for (int p = i + 8; p < end && !(Boolean) c.invoke(bs, p); p += 4, p = ByteReader.readInt32(p, bs) + next) {
            next = p + 8;
        }
    }

    /**
     * Returns the byte size of a list-level record at offset: a 28-byte fixed part, the two
     * property blocks whose lengths are bytes 24 and 25, a 16-bit count, then that many 2-byte
     * characters. Example: lengths 10 and 6 with count 3 give len 44 and a size of 3*2+46 = 52.
     */
    public static int papxSize(int offset, byte[] bs) {
        int b = ByteReader.readUnsignedByte(offset + 24, bs);
        int len = (bs[offset + 25] & 0xff) + 28 + b;
        return ByteReader.readUInt16(offset + len, bs) * 2 + (len + 2);
    }

    /**
     * Fills all four words with e; readStyleSheet calls it with 0 to start from a cleared state
     * and to reset both states when it finishes.
     */
    public static void resetCharState(CharState s, long e) {
        s.flags0 = e;
        s.flags1 = e;
        s.flags2 = e;
        s.flags3 = e;
    }

    /**
     * Applies a style as (word & andMask) ^ orValue per word. readStyleSheet derives the masks so
     * that bits the style forces become its value, bits it leaves alone are kept, and bits it
     * inverts relative to styleState are flipped.
     */
    public static void applyStyle(StyleEntry y, CharState s) {
        s.flags0 = s.flags0 & y.andMask0 ^ y.orValue0;
        s.flags1 = s.flags1 & y.andMask1 ^ y.orValue1;
        s.flags2 = s.flags2 & y.andMask2 ^ y.orValue2;
        s.flags3 = s.flags3 & y.andMask3 ^ y.orValue3;
    }

    /**
     * Applies one run's property bytes at offset to charState, in the layout of the current
     * version; a null array changes nothing. WW2, WW6 and WW8 entries can name a style, which is
     * applied before their sprms.
     */
    public final void applyGrpprl(int offset, byte[] bytes) {
        if (bytes != null) {
            WordVersion ver = this.version;
            if (ver == null) {
                Preconditions.throwUninitialized("version");
                throw null;
            }
            switch (ver) {
                case DOS: {
                    // For DOS the first byte is the entry size, and each later field is used only
                    // when the size reaches its position.
                    int idx = bytes[offset] & 0xFF;
                    CharState state = this.charState;
                    if (idx >= 1) {
                        byte flag = bytes[offset + 1];
                        // Bit 0 set together with a value of 39 in the upper seven bits of byte 1
                        // sets field flag 3.
                        if ((flag & 0x01) != 0 && (flag & 0xFF) >> 1 == 39) {
                            state.setFieldFlag(3);
                        }
                    }
                    int flag2 = 0;
                    if (idx >= 2) {
                        flag2 = bytes[offset + 2] & 3;
                    }
                    // flag2 stays 0 when the size byte is below 2, so setUnderline(1) still runs
                    // for short entries.
                    switch (flag2) {
                        case 0: {
                            state.setUnderline(1);
                            break;
                        }
                        case 1: {
                            state.setUnderline(3);
                            break;
                        }
                        case 2: {
                            state.setUnderline(2);
                            break;
                        }
                        case 3: {
                            state.setUnderline(4);
                            break;
                        }
                    }
                    if (idx >= 4) {
                        int level = bytes[offset + 4] & 0x7F;
                        // Only levels 0 to 8 from the low seven bits of byte 4 are applied; larger
                        // values leave the level unchanged.
                        if (level < 9) {
                            state.setLevel(level);
                        }
                    }
                    if (idx >= 17) {
                        if ((bytes[offset + 17] & 0x0F) != 0) {
                            state.setFieldFlag(1);
                        }
                        ArrayList arrayList = pieces;
                        if (arrayList != null) {
                            // Bit 0x10 of byte 17 counts only when the first piece uses code page
                            // 1251, which readPieceTable sets for DOS when charsetFlag is
                            // non-zero; it also resets dataOffset to 0.
                            if (((HighlightItem) arrayList.get(0)).codePage == 1251 && (bytes[offset + 17] & 0x10) != 0) {
                                state.setFieldFlag(1);
                                state.dataOffset = 0;
                            }
                        } else {
                            Preconditions.throwUninitialized("piece");
                            throw null;
                        }
                    }
                    break;
                }
                case WW2: {
                    byte b = bytes[offset];
                    int idx = bytes[offset + 1] & 0xFF;
                    // Byte 1 is the style number, and 222 means no style is applied.
                    if (idx != 222) {
                        applyStyleIndex(idx);
                    }
                    // The first byte counts 2-byte units including a 7-byte prefix before the
                    // sprms, which start at offset+8. Example: 5 gives 10-7 = 3 bytes of sprms.
                    int count = (b << 1) - 7;
                    if (count > 0) {
                        applySprms(bytes, offset + 8, count);
                    }
                    break;
                }
                case WW6:
                case WW8: {
                    int start = offset + 1;
                    int b2 = bytes[offset];
                    // A zero first byte means the real count is in the next byte, so the 16-bit
                    // style number and the sprms start one byte later.
                    if (b2 == 0) {
                        b2 = bytes[start] & 0xFF;
                        start = offset + 2;
                    }
                    int idx = ByteReader.readUInt16(start, bytes);
                    // Style number 4095 means no style is applied.
                    if (idx != 4095) {
                        applyStyleIndex(idx);
                    }
                    // The count is in 2-byte units and includes the 2-byte style number. Example:
                    // 4 gives 8-2 = 6 bytes of sprms after the style number.
                    int count = (b2 << 1) - 2;
                    if (count > 0) {
                        applySprms(bytes, start + 2, count);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Applies one sprm whose operand starts at operand in bytes. Character attributes go into
     * charState, with styleState used as the base for operands 128 and 129, and four paragraph
     * values go into runLocation. Sprm numbers without a case are ignored, and skipSprmOperand,
     * not this method, decides how many bytes the operand takes.
     */
    public final void applySprmOperation(byte[] bytes, int sprm, int operand) {
        ParagraphProperty para = this.runLocation;
        CharState state = this.charState;
        CharState base = this.styleState;
        switch (sprm) {
            case 2058: {
                if (ByteReader.readUnsignedByte(operand, bytes) != 0) {
                    // A non-zero operand byte sets bit 0x8000 of flags0 and zero clears it; 2134,
                    // 9221, 9222, 9223 and 9258 follow the same rule for their own bits.
                    state.flags0 |= 0x8000L;
                    break;
                } else {
                    state.flags0 &= ~0x8000L;
                    break;
                }
            }
            case 2101: {
                int value = ByteReader.readUnsignedByte(operand, bytes);
                // Operand 0 clears and 1 sets; 128 copies the attribute from styleState and 129
                // sets its inverse. Any other value leaves the attribute as it was. Italic,
                // strike, small caps, all caps, emboss and hidden use the same scheme.
                switch (value) {
                    case 0:
                        state.setBold(false);
                        break;
                    case 1:
                        state.setBold(true);
                        break;
                    case 128:
                        state.setBold(base.isBold());
                        break;
                    case 129:
                        state.setBold(!base.isBold());
                        break;
                }
                break;
            }
            case 2102: {
                int value = ByteReader.readUnsignedByte(operand, bytes);
                switch (value) {
                    case 0:
                        state.setItalic(false);
                        break;
                    case 1:
                        state.setItalic(true);
                        break;
                    case 128:
                        state.setItalic(base.isItalic());
                        break;
                    case 129:
                        state.setItalic(!base.isItalic());
                        break;
                }
                break;
            }
            case 2103: {
                int value = ByteReader.readUnsignedByte(operand, bytes);
                switch (value) {
                    case 0:
                        state.setStrike(false);
                        break;
                    case 1:
                        state.setStrike(true);
                        break;
                    case 128:
                        state.setStrike(base.isStrike());
                        break;
                    case 129:
                        state.setStrike(!base.isStrike());
                        break;
                }
                break;
            }
            case 2106: {
                int value = ByteReader.readUnsignedByte(operand, bytes);
                switch (value) {
                    case 0:
                        state.setSmallCaps(false);
                        break;
                    case 1:
                        state.setSmallCaps(true);
                        break;
                    case 128:
                        // Small caps has no getter here, so the base value is tested directly as
                        // bit 0x1000 of styleState.flags0; all caps uses bit 0x800, emboss 0x200
                        // and hidden 0x400.
                        state.setSmallCaps(((base.flags0 & 0x1000L) != 0L));
                        break;
                    case 129:
                        state.setSmallCaps(!((base.flags0 & 0x1000L) != 0L));
                        break;
                }
                break;
            }
            case 2107: {
                int value = ByteReader.readUnsignedByte(operand, bytes);
                switch (value) {
                    case 0:
                        state.setAllCaps(false);
                        break;
                    case 1:
                        state.setAllCaps(true);
                        break;
                    case 128:
                        state.setAllCaps(((base.flags0 & 0x800L) != 0L));
                        break;
                    case 129:
                        state.setAllCaps(!((base.flags0 & 0x800L) != 0L));
                        break;
                }
                break;
            }
            case 2108: {
                int value = ByteReader.readUnsignedByte(operand, bytes);
                switch (value) {
                    case 0:
                        state.setEmbossed(false);
                        break;
                    case 1:
                        state.setEmbossed(true);
                        break;
                    case 128:
                        state.setEmbossed(((base.flags0 & 0x200L) != 0L));
                        break;
                    case 129:
                        state.setEmbossed(!((base.flags0 & 0x200L) != 0L));
                        break;
                }
                break;
            }
            case 2133: {
                // Any non-zero operand byte sets field flag 1, and zero sets field flag 0.
                state.setFieldFlag(ByteReader.readUnsignedByte(operand, bytes) != 0 ? 1 : 0);
                break;
            }
            case 2134: {
                if (ByteReader.readUnsignedByte(operand, bytes) != 0) {
                    state.flags0 |= 0x4000L;
                    break;
                } else {
                    state.flags0 &= ~0x4000L;
                    break;
                }
            }
            case 9219:
            case 9313: {
                // Maps operand 0 to 3 onto underline values 1, 3, 2 and 4, the same mapping as the
                // DOS branch of applyGrpprl; other values leave the underline unchanged.
                int value = ByteReader.readUnsignedByte(operand, bytes);
                switch (value) {
                    case 0:
                        state.setUnderline(1);
                        break;
                    case 1:
                        state.setUnderline(3);
                        break;
                    case 2:
                        state.setUnderline(2);
                        break;
                    case 3:
                        state.setUnderline(4);
                        break;
                }
                break;
            }
            case 9221: {
                if (ByteReader.readUnsignedByte(operand, bytes) != 0) {
                    state.flags0 |= 0x20000000L;
                    break;
                } else {
                    state.flags0 &= ~0x20000000L;
                    break;
                }
            }
            case 9222: {
                if (ByteReader.readUnsignedByte(operand, bytes) != 0) {
                    state.flags0 |= 0x40000000L;
                    break;
                } else {
                    state.flags0 &= ~0x40000000L;
                    break;
                }
            }
            case 9223: {
                if (ByteReader.readUnsignedByte(operand, bytes) != 0) {
                    state.flags0 |= 0x80000000L;
                    break;
                } else {
                    state.flags0 &= ~0x80000000L;
                    break;
                }
            }
            case 9258: {
                if (ByteReader.readUnsignedByte(operand, bytes) != 0) {
                    state.flags0 |= 0x10000000L;
                    break;
                } else {
                    state.flags0 &= ~0x10000000L;
                    break;
                }
            }
            case 9738: {
                int value = ByteReader.readUnsignedByte(operand, bytes);
                // Stores the low four bits of the operand in bits 16 to 19 of flags3, where
                // applyListLevel reads the list level.
                state.flags3 = (state.flags3 & ~0xF0000L) | ((((long) value) << 16) & 0xF0000L);
                break;
            }
            case 9792: {
                int taken = ByteReader.readUnsignedByte(operand, bytes);
                // Level is stored one higher than the operand, and 9 or above becomes 0. Example:
                // 0 gives 1, 8 gives 9 and 12 gives 0.
                state.setLevel(taken < 9 ? taken + 1 : 0);
                break;
            }
            case 10764: {
                int color = colorFromIndex(ByteReader.readUnsignedByte(operand, bytes));
                // Writes the mapped color into the high 32 bits of flags1 and keeps the low 32
                // bits.
                state.flags1 = (state.flags1 & 0xFFFFFFFFL) | ((((long) color) & 0xFFFFFFFFL) << 32);
                break;
            }
            case 10802:
            case 51762: {
                // Clears bold, italic, strike and double strike without consulting styleState.
                state.setBold(false);
                state.setItalic(false);
                state.setStrike(false);
                state.setDoubleStrike(false);
                break;
            }
            case 10803: {
                // Restores six attributes from styleState; double strike, outline and shadow are
                // read as bits 0x20, 0x10 and 0x08 of its flags0.
                state.setBold(base.isBold());
                state.setItalic(base.isItalic());
                state.setStrike(base.isStrike());
                state.setDoubleStrike((base.flags0 & 0x20L) != 0L);
                state.setOutline((base.flags0 & 0x10L) != 0L);
                state.setShadow((base.flags0 & 0x08L) != 0L);
                break;
            }
            case 10814: {
                state.setDoubleStrike(ByteReader.readUnsignedByte(operand, bytes) != 0);
                break;
            }
            case 10818:
            case 19040: {
                int color = colorFromIndex(ByteReader.readUnsignedByte(operand, bytes));
                // Writes the mapped color into the low 32 bits of flags1 and keeps the high 32
                // bits, so it shares the low half with sprm 26736.
                state.flags1 = (state.flags1 & 0xFFFFFFFF00000000L) | (((long) color) & 0xFFFFFFFFL);
                break;
            }
            case 10824: {
                int value = ByteReader.readUnsignedByte(operand, bytes);
                // 1 turns shadow on and 2 turns outline on; other values, including 0, leave both
                // as they were.
                if (value == 1) {
                    state.setShadow(true);
                    break;
                } else if (value == 2) {
                    state.setOutline(true);
                    break;
                }
                break;
            }
            case 10835: {
                int value = ByteReader.readUnsignedByte(operand, bytes);
                switch (value) {
                    case 0:
                        state.setHidden(false);
                        break;
                    case 1:
                        state.setHidden(true);
                        break;
                    case 128:
                        state.setHidden(((base.flags0 & 0x400L) != 0L));
                        break;
                    case 129:
                        state.setHidden(!((base.flags0 & 0x400L) != 0L));
                        break;
                }
                break;
            }
            case 17931: {
                // The list reference is kept only while list data is loaded; otherwise bits 20 to
                // 31 of flags3 stay unchanged.
                if (drawingBytes != null) {
                    int rawWidth = ByteReader.readUInt16(operand, bytes);
                    // Values 1 to 2046 are kept; 63490 to 65535 become the negated value with bit
                    // 0x800 set, of which bits 20 to 31 keep the low 12 bits. Example: 65535
                    // becomes 0x801, which applyListLevel reads as list index 0; 100 stays 100;
                    // 3000 becomes 0.
                    int resolvedGlyph = 1 <= rawWidth && rawWidth < 2047
                            ? rawWidth
                            : 63490 <= rawWidth && rawWidth < 65536 ? -rawWidth | 0x800 : 0;
                    state.flags3 = (state.flags3 & ~0xFFF00000L) | (((long) resolvedGlyph) << 20 & 0xFFF00000L);
                    break;
                }
                break;
            }
            case 17936:
            case 18015:
            case 33807:
            case 33886: {
                short longValue = (short) ByteReader.readUInt16(operand, bytes);
                // The cast to short sign-extends, so the mask is what keeps the value to bits 0 to
                // 15 of flags2; the other flags2 and flags3 cases below mask the same way.
                state.flags2 = (state.flags2 & ~0xFFFFL) | (longValue & 0xFFFFL);
                break;
            }
            case 18514: {
                int i = ByteReader.readUInt16(operand, bytes);
                // Stores the operand in bits 44 to 53 of flags0; bits above 9 are dropped by the
                // mask.
                state.flags0 = (state.flags0 & ~0x3FF00000000000L) | (((long) i) << 44 & 0x3FF00000000000L);
                break;
            }
            case 18992: {
                applyStyleIndex(ByteReader.readUInt16(operand, bytes));
                break;
            }
            case 19011:
            case 19041: {
                int i = ByteReader.readUInt16(operand, bytes);
                // Stores the operand in bits 32 to 43 of flags0; bits above 11 are dropped by the
                // mask.
                state.flags0 = (state.flags0 & ~0xFFF00000000L) | (((long) i) << 32 & 0xFFF00000000L);
                break;
            }
            case 26638: {
                // Keeps the 32-bit operand as the state's data offset without changing the field
                // flag; 27139 also sets field flag 1.
                state.dataOffset = ByteReader.readInt32(operand, bytes);
                break;
            }
            case 27139: {
                state.setFieldFlag(1);
                state.dataOffset = ByteReader.readInt32(operand, bytes);
                break;
            }
            case 26736: {
                int unresolvedSize = ByteReader.readUnsignedByte(operand, bytes) & 0xFF;
                int drawDepth = bytes[operand + 1] & 0xFF;
                int r0 = bytes[operand + 2] & 0xFF;
                int b3 = bytes[operand + 3] & 0xFF;
                // Packs the four operand bytes into one int with the fourth byte inverted on top.
                // Example: 0x10, 0x20, 0x30, 0x00 become 0xFF102030, stored in the low 32 bits of
                // flags1.
                int c2 = ((b3 ^ 0xFF) << 24) | (unresolvedSize << 16) | (drawDepth << 8) | r0;
                long packed = c2;
                state.flags1 = (state.flags1 & 0xFFFFFFFF00000000L) | (packed & 0xFFFFFFFFL);
                break;
            }
            case 33806:
            case 33885: {
                short longValue2 = (short) ByteReader.readUInt16(operand, bytes);
                // Stores the operand in bits 16 to 31 of flags2.
                state.flags2 = (state.flags2 & ~0xFFFF0000L) | (((long) longValue2) << 16 & 0xFFFF0000L);
                break;
            }
            case 33888:
            case 33809: {
                short actionFlag = (short) ByteReader.readUInt16(operand, bytes);
                // Stores the operand in bits 0 to 15 of flags3, below the list level bits.
                state.flags3 = (state.flags3 & ~0xFFFFL) | (actionFlag & 0xFFFFL);
                break;
            }
            case 34880: {
                int z = ByteReader.readUInt16(operand, bytes);
                // Stores the operand in bits 54 to 63 of flags0; only its low 10 bits survive the
                // shift.
                state.flags0 = (state.flags0 & 0x3FFFFFFFFFFFFFL) | (((long) z) << 54 & ~0x3FFFFFFFFFFFFFL);
                break;
            }
            case 42004: {
                short longById = (short) ByteReader.readUInt16(operand, bytes);
                // Stores the operand in bits 48 to 63 of flags2.
                state.flags2 = (state.flags2 & 0xFFFFFFFFFFFFL) | (((long) longById) << 48 & ~0xFFFFFFFFFFFFL);
                break;
            }
            case 42003: {
                short index = (short) ByteReader.readUInt16(operand, bytes);
                // Stores the operand in bits 32 to 47 of flags2.
                state.flags2 = (state.flags2 & ~0xFFFF00000000L) | (((long) index) << 32 & 0xFFFF00000000L);
                break;
            }
            case 45087: {
                // The four paragraph values are plain 16-bit operands stored in runLocation;
                // locateCharacter zeroes them before applying a section's sprms.
                para.value0 = ByteReader.readUInt16(operand, bytes);
                break;
            }
            case 45089: {
                para.value1 = ByteReader.readUInt16(operand, bytes);
                break;
            }
            case 45090: {
                para.value2 = ByteReader.readUInt16(operand, bytes);
                break;
            }
            case 45093: {
                para.value3 = ByteReader.readUInt16(operand, bytes);
                break;
            }
            case 51715: {
                // For this sprm the operand's first byte is its length (skipSprmOperand reads it
                // as such), so only a 4-byte operand is taken, read as an int right after the
                // length.
                if (ByteReader.readUnsignedByte(operand, bytes) == 4) {
                    state.setFieldFlag(1);
                    state.dataOffset = ByteReader.readInt32(operand + 1, bytes);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Applies the precomputed masks of style index to charState and copies the result into
     * styleState, so 128 and 129 operands later compare against the style. An out-of-range index
     * throws before anything is changed and the exception is ignored, leaving both states as they
     * were.
     */
    public final void applyStyleIndex(int index) {
        CharState state = this.charState;
        try {
            ArrayList arrayList = this.styles;
            if (arrayList != null) {
                Object obj = arrayList.get(index);
                Preconditions.checkNotNullExpressionValue(obj, "get(...)");
                applyStyle((StyleEntry) obj, state);
                CharState x = this.styleState;
                x.flags0 = state.flags0;
                x.flags1 = state.flags1;
                x.flags2 = state.flags2;
                x.flags3 = state.flags3;
            } else {
                Preconditions.throwUninitialized("styles");
                throw null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the formatting of one style in charState from styleBytes: the base style is applied
     * first by recursion, then the style's own properties, and the result is copied into
     * styleState. readStyleSheet calls it twice per style from opposite starting states to derive
     * the masks.
     */
    public final void applyStyleRecursive(int index) {
        byte[] bytes = this.styleBytes;
        if (bytes != null) {
            WordVersion ver = this.version;
            if (ver == null) {
                Preconditions.throwUninitialized("version");
                throw null;
            }
            int p5;
            int count;
            CharState state = this.charState;
            if (ver == WordVersion.WW2) {
                // For WW2 the caller passes (index - styleBase) & 0xFF, and adding styleBase back
                // gives the table position. Example: styleBase 10 and index 249 give count 3.
                count = (styleBase + index) & 0xFF;
                p5 = 4;
                // The 16-bit values at offset 2 and at c+2 give the lengths from which the offsets
                // p4, p6 and p7 of the later tables are derived.
                int c = ByteReader.readUInt16(2, bytes);
                int p4 = c + 4;
                int p6 = ByteReader.readUInt16(c + 2, bytes) + p4;
                int p7 = ByteReader.readUInt16(p6 - 2, bytes) + p6;
                // Each name entry is a length byte followed by that many bytes, or a single 255
                // byte for an empty slot; the loop steps over count entries.
                for (int k8 = 0; k8 < count; k8++) {
                    int k9 = bytes[p5] & 0xFF;
                    if (k9 == 255) {
                        p5++;
                    } else {
                        k9++;
                        p5 = k9 + p5;
                    }
                }
                // A 255 name entry marks an undefined style, which contributes nothing.
                if ((bytes[p5] & 0xFF) == 255) {
                    return;
                }
                // Byte count*2+1 of the table at p7 is the base style; 222 means none.
                int k8 = bytes[(count * 2) + p7 + 1] & 0xFF;
                if (k8 != 222) {
                    applyStyleRecursive(k8);
                }
                // Indexes 246 to 254 set outline levels 9 down to 1. Example: 254 gives level 1
                // and 246 gives level 9.
                if (index >= 246 && index <= 254) {
                    state.setLevel(255 - index);
                }
                for (int k9 = 0; k9 < count; k9++) {
                    int k10 = bytes[p6] & 0xFF;
                    if (k10 == 255) {
                        k10 = 1;
                    } else {
                        k10++;
                    }
                    p6 += k10;
                }
                // A non-255 entry's first byte is its length; the sprms start 8 bytes in and span
                // that length minus 7.
                if ((bytes[p6] & 0xFF) != 255) {
                    int k9 = p6 + 8;
                    applySprms(bytes, k9, (bytes[p6] & 0xFF) - 7);
                }
                for (int k9 = 0; k9 < count; k9++) {
                    int k10 = bytes[p4] & 0xFF;
                    if (k10 == 255) {
                        k10 = 1;
                    } else {
                        k10++;
                    }
                    p4 += k10;
                }
                // The entry at p4 is decoded by applyStyleFlags, which uses the WW2 bit layout.
                if ((bytes[p4] & 0xFF) != 255) {
                    applyStyleFlags(p4, bytes);
                }
            } else {
                // Skips the header whose length is the 16-bit value at 0, then steps over index
                // entries, each a 16-bit length plus that many bytes.
                int p3 = ByteReader.readUInt16(0, bytes) + 2;
                for (int k7 = 0; k7 < index; k7++) {
                    p3 += ByteReader.readUInt16(p3, bytes) + 2;
                }
                // A zero-length entry is an empty style slot and contributes nothing.
                if (ByteReader.readUInt16(p3, bytes) == 0) {
                    return;
                }
                int p4 = p3 + 4;
                // The low nibble of the first field is the number of property blocks; its upper 12
                // bits are the base style, with 4095 meaning none.
                int p6 = bytes[p4] & 0x0F;
                int p7 = ByteReader.readUInt16(p4, bytes) >> 4;
                if (p7 != 4095) {
                    applyStyleRecursive(p7);
                }
                // styleBase is the size of the fixed part before the name, so p8 starts at the
                // name, which the following branch skips.
                int p8 = p3 + styleBase + 2;
                WordVersion ver1 = this.version;
                if (ver1 == null) {
                    Preconditions.throwUninitialized("version");
                    throw null;
                }
                // skip the style name: a byte-length string in WW6, a UTF-16 string in WW8
                if (ver1 == WordVersion.WW6) {
                    p8 += (bytes[p8] & 0xFF) + 2;
                } else if (ver1 == WordVersion.WW8) {
                    p8 += (ByteReader.readUInt16(p8, bytes) * 2) + 4;
                }
                // Styles 1 to 9 carry an outline level equal to their index.
                if (index >= 1 && index <= 9) {
                    state.setLevel(index);
                }
                int p9 = p8;
                // Property blocks start on an even offset, so a padding byte is skipped when p9 is
                // odd.
                if ((p9 & 1) != 0) {
                    p9++;
                }
                // With two blocks, the first is skipped after applying its sprms, which start 4
                // bytes in and span its length minus 2. Example: p9 100 with length 10 applies
                // bytes 104 to 111 and moves p9 to 112.
                if (p6 == 1) {
                    int c2 = ByteReader.readUInt16(p9, bytes);
                    applySprms(bytes, p9 + 4, c2 - 2);
                    p9 = p9 + c2 + 2;
                }
                if ((p9 & 1) != 0) {
                    p9++;
                }
                // The last block holds character sprms right after its 16-bit length; styles with
                // any other block count apply no properties of their own.
                if (p6 == 1 || p6 == 2) {
                    int c3 = ByteReader.readUInt16(p9, bytes);
                    applySprms(bytes, p9 + 2, c3);
                }
            }
            // Copying the finished state into styleState makes a parent style's result the base
            // for a child's 128 and 129 operands.
            long e = state.flags0;
            CharState x = this.styleState;
            x.flags0 = e;
            x.flags1 = state.flags1;
            x.flags2 = state.flags2;
            x.flags3 = state.flags3;
        }
    }

    /**
     * Performs every queued read from source and passes each finished view to handler, which may
     * queue more reads. The queue is sorted before reading, and reading continues until no view is
     * left. A short read raises IOException, and any failure is rethrown unchecked.
     */
    public final void drainPendingRuns(Callback5 handler) {
        try {
            Preconditions.checkNotNullParameter(handler, "handler");
            ArrayList arrayList = this.pendingRuns;
            if (arrayList.size() > 1) {
                Sorter.sort(arrayList, new MultiComparator(10));
            }
            // The outer loop restarts at index 0 so views the handler queued before the current
            // position are still processed.
            while (!arrayList.isEmpty()) {
                int i = 0;
                while (i < arrayList.size()) {
                    ByteBufferView x = (ByteBufferView) arrayList.get(i);

                    ByteReader2 src = this.source;
                    Preconditions.checkNotNull(src);
                    int position = x.position;
                    byte[] buffer = x.buffer;
                    int offset = x.offset;
                    int length = x.length;
                    // A read that returns fewer bytes than requested means the file is truncated,
                    // so the whole load fails.
                    if (src.readAt(buffer, position, offset, length) != length) {
                        throw new IOException();
                    }

                    int size = arrayList.size();
                    handler.invoke(x);
                    // If the handler added views the list is re-sorted, and the current view is
                    // found again by a binary search on its position, so the remove below removes
                    // it and not a neighbor.
                    if (arrayList.size() != size) {
                        if (arrayList.size() > 1) {
                            Sorter.sort(arrayList, new MultiComparator(11));
                        }
                        Integer integer = x.position;
                        i = ListUtils.binarySearch(arrayList, arrayList.size(), new ComparableFieldMatcher(4, integer));
                    }
                    // Removing the processed view brings the next one into slot i, which is why i
                    // is never incremented.
                    arrayList.remove(i);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the index k of the piece whose range pieces[k-1].cp <= fc < pieces[k].cp contains
     * fc, using the usual negative insertion-point result for misses. Example: with cps 0, 100,
     * 250 and MAX, fc 100 is found at 1 and gives 2, and fc 120 misses with insertion point 2 and
     * also gives 2.
     */
    public final int findPieceIndex(int fc) {
        ArrayList arrayList = this.pieces;
        if (arrayList != null) {
            Integer integer = fc;
            int pos = ListUtils.binarySearch(arrayList, arrayList.size(), new ComparableFieldMatcher(1, integer));
            return pos >= 0 ? pos + 1 : (-pos) - 1;
        }
        Preconditions.throwUninitialized("piece");
        throw null;
    }

    /**
     * Finds the formatting run containing cp on the page that papRunFcs maps it to, returning the
     * run's bounds and where its property bytes are in that page. When no entry on the page covers
     * cp, the result has no bytes and spans 0 to Integer.MAX_VALUE.
     */
    public final CharacterSpan lookupCharRun(int cp) {
        byte[] bs = getSectorBytes(cp, this.papRunFcs);
        // The last byte of each page is its entry count.
        int count = bs[this.sectorSize - 1] & 0xFF;
        WordVersion ver = this.version;
        if (ver == null) {
            Preconditions.throwUninitialized("version");
            throw null;
        }
        switch (ver) {
            case DOS: {
                // DOS pages start with the run's first position, followed by 6-byte entries of a
                // 4-byte end and a 2-byte property offset; each end becomes the next run's start.
                int start = ByteReader.readInt32(0, bs);
                for (int k = 0; k < count; k++) {
                    int k3 = k * 6;
                    int end = ByteReader.readInt32(k3 + 4, bs);
                    if (cp < end) {
                        k3 += 8;
                        int c = ByteReader.readUInt16(k3, bs);
                        // Only offsets 1 to 123 point at properties, and 4 is added to reach them;
                        // any other value yields a span without properties.
                        if (c > 0 && c < 124) {
                            byte[] bytes = bs;
                            c += 4;
                            return new CharacterSpan(bytes, start, end, c);
                        }
                        byte[] bytes2 = null;
                        c = 0;
                        return new CharacterSpan(bytes2, start, end, c);
                    }
                    start = end;
                }
                break;
            }
            case WW2:
            case WW6:
            case WW8: {
                for (int k = 0; k < count; k++) {
                    int k3 = k * 4;
                    int end = ByteReader.readInt32(k3 + 4, bs);
                    if (cp < end) {
                        int start = ByteReader.readInt32(k3, bs);
                        // These pages hold count+1 positions and then one offset byte per run at
                        // (count+1)*4+k; the byte counts 2-byte words, so it is doubled. Example:
                        // count 3 reads run k's byte at 16+k.
                        int flag = bs[(count * 4) + 4 + k] & 0xFF;
                        if (flag > 0) {
                            return new CharacterSpan(bs, start, end, flag << 1);
                        }
                        return new CharacterSpan(null, start, end, 0);
                    }
                }
            }
        }
        return new CharacterSpan(null, 0, Integer.MAX_VALUE, 0);
    }

    /**
     * Same search as lookupCharRun, but over the pages mapped by charRunFcs, and with per-version
     * widths for the entries that follow the positions.
     */
    public final CharacterSpan lookupParagraphRun(int fc) {
        byte[] bs = getSectorBytes(fc, this.charRunFcs);
        int count = bs[this.sectorSize - 1] & 0xFF;
        WordVersion ver = this.version;
        if (ver == null) {
            Preconditions.throwUninitialized("version");
            throw null;
        }
        switch (ver) {
            case DOS: {
                int start = ByteReader.readInt32(0, bs);
                for (int k = 0; k < count; k++) {
                    int k3 = k * 6;
                    int end = ByteReader.readInt32(k3 + 4, bs);
                    if (fc < end) {
                        k3 += 8;
                        int c = ByteReader.readUInt16(k3, bs);
                        // Offsets of 124 or more are treated as 0, and a 0 offset yields no
                        // property bytes.
                        if (c >= 124) {
                            c = 0;
                        }
                        byte[] bytes = bs;
                        c = c > 0 ? c + 4 : 0;
                        if (c <= 0) {
                            bytes = null;
                        }
                        return new CharacterSpan(bytes, start, end, c);
                    }
                    start = end;
                }
                break;
            }
            case WW2: {
                for (int k = 0; k < count; k++) {
                    int k3 = k * 4;
                    int end = ByteReader.readInt32(k3 + 4, bs);
                    if (fc < end) {
                        int start = ByteReader.readInt32(k3, bs);
                        int flag = bs[(count * 4) + 4 + k] & 0xFF;
                        // WW2 has one byte per entry after the positions, as in lookupCharRun.
                        return new CharacterSpan(flag <= 0 ? null : bs, start, end, flag << 1);
                    }
                }
                break;
            }
            case WW6: {
                for (int k2 = 0; k2 < count; k2++) {
                    // WW6 entries are 7 bytes each, and only their first byte, the word offset, is
                    // used.
                    int k4 = k2 * 7;
                    int end = ByteReader.readInt32((k2 * 4) + 4, bs);
                    if (fc < end) {
                        int start2 = ByteReader.readInt32(k2 * 4, bs);
                        int flag2 = bs[(count * 4) + 4 + k4] & 0xFF;
                        return new CharacterSpan(flag2 <= 0 ? null : bs, start2, end, flag2 << 1);
                    }
                }
                break;
            }
            case WW8: {
                for (int k = 0; k < count; k++) {
                    int k3 = k * 4;
                    int end = ByteReader.readInt32(k3 + 4, bs);
                    if (fc < end) {
                        int start = ByteReader.readInt32(k3, bs);
                        // WW8 entries are 13 bytes each, again using only the first byte.
                        int flag = bs[(count * 4) + 4 + (k * 13)] & 0xFF;
                        return new CharacterSpan(flag <= 0 ? null : bs, start, end, flag << 1);
                    }
                }
                break;
            }
        }
        return new CharacterSpan(null, 0, Integer.MAX_VALUE, 0);
    }

    /**
     * Scans the records between start and end in the logical stream for the first one whose 16-bit
     * type equals the recSpContainer value, then checks the record after its 36-byte prefix
     * against five accepted values. On a match it fills chunk with the data offset and size and
     * type 2 and returns true. Any mismatch, the end of the range, or a record length of 0 or less
     * returns false.
     */
    public final boolean findPictureRecord(int start, int end, Chunk chunk) {
        byte[] tempHeader = new byte[36];
        int step = 0;
        while (true) {
            start += step;
            if (start >= end) {
                return false;
            }
            readFromStream(tempHeader, start, 8);
            int recInstance = ByteReader.readInt32(4, tempHeader);
            int recordSize = recInstance + 8;
            // A length of 0 or less would never advance the scan, so it ends the search.
            if (recordSize <= 8) {
                return false;
            }
            step = recordSize;
            if (ByteReader.readUInt16(2, tempHeader) == 61447) {
                readFromStream(tempHeader, start + 8, 36);
                // Byte 33 of the 36-byte prefix gives how many more bytes come before the inner
                // record header.
                int p4 = ((start + 8) + 36) + (tempHeader[33] & 0xFF);
                readFromStream(tempHeader, p4, 8);
                int pictureRecordSize = ByteReader.readInt32(4, tempHeader);
                // Bit 0x10 of the inner header's first byte selects a 33-byte skip instead of 17
                // before the data. Example: start 1000 with byte 33 equal to 0 gives p4 1044; a
                // first byte of 0 gives offset 1069 and size pictureRecordSize - 17.
                int p7 = (tempHeader[0] & 0x10) + 17;
                int graphicContentType = ByteReader.readUInt16(2, tempHeader);

                switch (graphicContentType) {
                    case 61469:
                    case 61470:
                    case 61471:
                    case 61481:
                    case 61482:
                        chunk.offset = (p4 + 8) + p7;
                        chunk.size = pictureRecordSize - p7;
                        chunk.type = 2;
                        return true;
                }
                // Only the first matching outer record is examined; an inner type outside the five
                // accepted values ends the search.
                return false;
            }
        }
    }

    /**
     * Applies the section sprms of the section containing cp to charState and runLocation, then
     * sets runLocation.kind, start and end to the text part cp falls in. Parts follow one another
     * in this order: main text, footnotes, headers with comments and endnotes, text boxes, and the
     * remainder.
     */
    public final void locateCharacter(int cp) {
        if (isEncrypted()) {
            // With the isEncrypted flag set, callers pass byte positions, so they are halved to
            // character positions here and doubled again at the end.
            cp >>= 1;
        }
        ArrayList arrayList = this.sections;
        if (arrayList == null) {
            Preconditions.throwUninitialized("sed");
            throw null;
        }
        Integer integer = cp;
        // A miss selects the entry before the insertion point, the section whose start is at or
        // below cp.
        int sectionIdx = ListUtils.binarySearch(arrayList, arrayList.size(), new ComparableFieldMatcher(2, integer));
        if (sectionIdx < 0) {
            sectionIdx = (-sectionIdx) - 2;
        }
        ArrayList arrayList2 = this.sections;
        if (arrayList2 == null) {
            Preconditions.throwUninitialized("sed");
            throw null;
        }
        // Positions past the last entry are clamped to the last section.
        if (sectionIdx >= ListUtils.count(arrayList2)) {
            ArrayList arrayList3 = this.sections;
            if (arrayList3 == null) {
                Preconditions.throwUninitialized("sed");
                throw null;
            }
            sectionIdx = ListUtils.count(arrayList3) - 1;
        }
        ParagraphProperty run = this.runLocation;
        // The four values are zeroed so only this section's sprms define them.
        run.value0 = 0;
        run.value1 = 0;
        run.value2 = 0;
        run.value3 = 0;
        try {
            ArrayList arrayList4 = this.sections;
            if (arrayList4 == null) {
                Preconditions.throwUninitialized("sed");
                throw null;
            }
            int off = ((NoteItem) arrayList4.get(sectionIdx)).offset;
            // Sections whose offset is -1, as in the defaults readSectionTable creates, have no
            // sprms to apply.
            if (off >= 0) {
                WordVersion ver = this.version;
                if (ver == null) {
                    Preconditions.throwUninitialized("version");
                    throw null;
                }
                int c;
                switch (ver) {
                    case WW2: {
                        ArrayList arrayList5 = this.sections;
                        if (arrayList5 == null) {
                            Preconditions.throwUninitialized("sed");
                            throw null;
                        }
                        // WW2 stores the sprm length in the section table; other versions read it
                        // from the 16-bit value at the offset in the document stream.
                        c = ((NoteItem) arrayList5.get(sectionIdx)).length;
                        break;
                    }
                    default: {
                        byte[] bytes = new byte[2];
                        readFromStream(bytes, this.wordDocOffset + off, 2);
                        c = ByteReader.readUInt16(0, bytes);
                        break;
                    }
                }
                // The stored length includes its own 2 bytes. Example: c 14 reads and applies 12
                // bytes starting 2 bytes after the offset.
                int length = c - 2;
                byte[] sprmBytes = new byte[length];
                readFromStream(sprmBytes, this.wordDocOffset + off + 2, length);
                applySprms(sprmBytes, 0, length);
            }
        } catch (Exception ignored) {
        }
        FileInformationBlock header = this.fib;
        if (header == null) {
            Preconditions.throwUninitialized("fib");
            throw null;
        }
        int ccpStart = header.textLength;
        int ccp;
        findRange: {
            // Main text gets kind 0 and spans the section; the trailing entry readSectionTable
            // adds at textLength supplies the end of the last section.
            if (cp < ccpStart) {
                run.kind = 0;
                ArrayList arrayList6 = this.sections;
                if (arrayList6 == null) {
                    Preconditions.throwUninitialized("sed");
                    throw null;
                }
                ccpStart = ((NoteItem) arrayList6.get(sectionIdx)).cp;
                ArrayList arrayList7 = this.sections;
                if (arrayList7 == null) {
                    Preconditions.throwUninitialized("sed");
                    throw null;
                }
                sectionIdx++;
                ccp = ((NoteItem) arrayList7.get(sectionIdx)).cp;
            } else {
                int footnotes = header.footnotesLength;
                // Example: textLength 1000, footnotes 200, headers 50 and endnotes 30 give cp 1100
                // kind 3 with range 1000 to 1200.
                if (footnotes > 0) {
                    ccp = ccpStart + footnotes;
                    if (cp < ccp) {
                        run.kind = 3;
                        break findRange;
                    }
                }
                int headers = header.headersLength;
                int comments = header.annotationsLength;
                int endnotes = header.endnotesLength;
                // Headers, comments and endnotes share one range with kind -1. In the example
                // above, cp 1250 gets 1200 to 1280.
                if (headers + comments + endnotes > 0) {
                    int headerStart = ccpStart + footnotes;
                    ccp = headerStart + headers + comments + endnotes;
                    if (cp < ccp) {
                        run.kind = -1;
                        ccpStart = headerStart;
                        break findRange;
                    }
                }
                int textboxes = header.textboxesLength;
                // Text boxes get kind 5; positions beyond them fall into the remainder, which adds
                // headerTextboxesLength and ccpReserved.
                if (textboxes > 0) {
                    int textboxStart = ccpStart + footnotes + headers + comments + endnotes;
                    ccp = textboxStart + textboxes;
                    if (cp < ccp) {
                        run.kind = 5;
                        ccpStart = textboxStart;
                    } else {
                        run.kind = -1;
                        ccpStart = ccpStart + footnotes + headers + comments + endnotes + textboxes;
                        ccp = header.headerTextboxesLength + ccpStart + header.ccpReserved;
                    }
                } else {
                    run.kind = -1;
                    ccpStart = ccpStart + footnotes + headers + comments + endnotes + textboxes;
                    ccp = header.headerTextboxesLength + ccpStart + header.ccpReserved;
                }
            }
        }
        // Under the isEncrypted flag the range is returned in bytes, two per character.
        if (isEncrypted()) {
            run.start = ccpStart << 1;
            run.end = ccp << 1;
        } else {
            run.start = ccpStart;
            run.end = ccp;
        }
    }

    /**
     * Tests bit 4096 of the header flags. When it is set, readText, locateCharacter and
     * readPieceTable treat text as two bytes per character, halving incoming positions and
     * doubling outgoing ones.
     */
    public final boolean isEncrypted() {
        FileInformationBlock header = this.fib;
        if (header != null) {
            return (header.flags & 4096) != 0;
        }
        Preconditions.throwUninitialized("fib");
        throw null;
    }

    /**
     * Splits a logical range at pieceRanges boundaries and queues one ByteBufferView per segment
     * with the physical position, destination offset, count, mode and buffer; nothing is read
     * here. Example: pairs (0,1536), (512,4096) and (MAX,MAX) with fc 400 and remaining 300 queue
     * 112 bytes from 1936 and then 188 bytes from 4096.
     */
    public final void readMappedRange(int fc, int destOffset, int remaining, int mode, byte[] dst) {
        Preconditions.checkNotNullParameter(dst, "<this>");
        List entries = this.pieceRanges;
        Integer integer = fc;
        int entryIdx = ListUtils.binarySearch(entries, entries.size(), new ComparableFieldMatcher(5, integer));
        if (entryIdx < 0) {
            // A miss selects the pair whose logical start is at or below fc.
            entryIdx = (-entryIdx) - 2;
        }

        while (remaining > 0) {
            int logOff = fc - ((IntPair) entries.get(entryIdx)).first;
            int fileStart = logOff + ((IntPair) entries.get(entryIdx)).second;
            int nextPage = entryIdx + 1;
            // Bytes left in the current segment: the distance to the next pair's logical start
            // minus how far fc already is into the segment.
            int nextSegment = (((IntPair) entries.get(nextPage)).first - ((IntPair) entries.get(entryIdx)).first) - logOff;
            int count = nextSegment > remaining ? remaining : nextSegment;
            pendingRuns.add(new ByteBufferView(fileStart, destOffset, count, mode, dst));
            fc += count;
            destOffset += count;
            remaining -= count;
            entryIdx = nextPage;
        }
    }

    /**
     * Returns the formatting page for a position, using list to map the position to a page number.
     * Pages are cached through a SoftReference and reread from the document stream once it has
     * been cleared.
     */
    public final byte[] getSectorBytes(int sector, List list) {
        // Only the low 30 bits of the position take part in the search; the floor match selects
        // the last page starting at or below it.
        Integer integer = sector & 0x3FFFFFFF;
        int pos = ListUtils.binarySearch(list, list.size(), new ComparableFieldMatcher(3, integer));
        int idx = pos >= 0 ? pos : (-pos) - 2;
        CachedPage page = (CachedPage) list.get(idx);
        byte[] bs = (byte[]) page.cachedBitmap.get();
        if (bs == null) {
            int i = this.sectorSize;
            byte[] b = new byte[i];
            int base = this.wordDocOffset;
            // The page number is stored in the entry's width field, so the page starts at
            // wordDocOffset + width * sectorSize.
            readFromStream(b, (page.width * i) + base, i);
            page.cachedBitmap = new SoftReference(b);
            bs = b;
        }
        return bs;
    }

    /**
     * Turns the raw bin-table bytes into the sorted page lists charRunFcs and papRunFcs, then
     * frees chpxBytes and papxBytes. Run lookups depend on these lists, so it must follow the
     * drain that fills the raw bytes.
     */
    public final void buildPieceTables() {
        WordVersion currentVer = this.version;
        if (currentVer == null) {
            Preconditions.throwUninitialized("version");
            throw null;
        }

        ArrayList charRuns = this.charRunFcs;
        ArrayList paraRuns = this.papRunFcs;

        switch (currentVer) {
            case DOS: {
                byte[] bs = this.papxBytes;
                if (bs != null) {
                    FileInformationBlock header = this.fib;
                    if (header == null) {
                        Preconditions.throwUninitialized("fib");
                        throw null;
                    }
                    // The first DOS page starts at position 0; each later page k takes the
                    // position readBinTables stored at k*4, and the page numbers count up from
                    // charPlcStart.
                    paraRuns.add(new CachedPage(header.charPlcStart, 0));
                    int total = this.papxCount;
                    for (int k5 = 1; k5 < total; k5++) {
                        int fc = ByteReader.readInt32(k5 * 4, bs);
                        FileInformationBlock h = this.fib;
                        if (h == null) {
                            Preconditions.throwUninitialized("fib");
                            throw null;
                        }
                        paraRuns.add(new CachedPage(h.charPlcStart + k5, fc));
                    }
                }
                byte[] bs2 = this.chpxBytes;
                if (bs2 != null) {
                    FileInformationBlock header2 = this.fib;
                    if (header2 == null) {
                        Preconditions.throwUninitialized("fib");
                        throw null;
                    }
                    // The chpx pages count up from paraPlcStart, mirroring the page range
                    // readBinTables used.
                    charRuns.add(new CachedPage(header2.paraPlcStart, 0));
                    int total = this.chpxCount;
                    for (int k6 = 1; k6 < total; k6++) {
                        int fc = ByteReader.readInt32(k6 * 4, bs2);
                        FileInformationBlock h2 = this.fib;
                        if (h2 == null) {
                            Preconditions.throwUninitialized("fib");
                            throw null;
                        }
                        charRuns.add(new CachedPage(h2.paraPlcStart + k6, fc));
                    }
                }
                break;
            }
            case WW2: {
                FileInformationBlock header = this.fib;
                if (header == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                // WW2 tables of exactly 10 bytes list a single page; the 16-bit value at 8 is that
                // page number.
                if (header.papxLength == 10 && header.chpxLength == 10) {
                    byte[] bs3 = this.papxBytes;
                    Preconditions.checkNotNull(bs3);
                    int c = ByteReader.readUInt16(8, bs3);
                    byte[] bs4 = this.chpxBytes;
                    Preconditions.checkNotNull(bs4);
                    int c2 = ByteReader.readUInt16(8, bs4);
                    FileInformationBlock h3 = this.fib;
                    if (h3 == null) {
                        Preconditions.throwUninitialized("fib");
                        throw null;
                    }
                    // limit is the number of 512-byte pages in sectorLimit bytes, rounded up.
                    int limit = (h3.sectorLimit + 511) / 512;
                    // the bin tables are not contiguous, so read every page number from the stream
                    if (c + 1 != c2 || c2 + 1 != limit) {
                        // The papx pages run from c up to c2 and the chpx pages from c2 up to
                        // limit. Example: c 10, c2 14 and limit 20 give 4 and 6 pages. The first 4
                        // bytes of each page after the first are its starting position.
                        this.papxCount = c2 - c;
                        byte[] bs5 = new byte[papxCount * 4];
                        for (int k7 = 1; k7 < papxCount; k7++) {
                            readInto(this, bs5, (c + k7) * 512, k7 * 4, 4, 8);
                        }
                        papxBytes = bs5;
                        chpxCount = limit - c2;
                        byte[] bs6 = new byte[chpxCount * 4];
                        for (int k8 = 1; k8 < chpxCount; k8++) {
                            readInto(this, bs6, (c2 + k8) * 512, k8 * 4, 4, 8);
                        }
                        chpxBytes = bs6;
                        // The page reads must complete before their positions are turned into
                        // entries.
                        drainPendingRuns(FunctionBase.RAW_READ);
                        paraRuns.add(new CachedPage(c, 0));
                        int papxTotal = papxCount;
                        for (int k9 = 1; k9 < papxTotal; k9++) {
                            byte[] bs7 = papxBytes;
                            Preconditions.checkNotNull(bs7);
                            int fc = ByteReader.readInt32(k9 * 4, bs7);
                            paraRuns.add(new CachedPage(c + k9, fc));
                        }
                        charRuns.add(new CachedPage(c2, 0));
                        int chpxTotal = chpxCount;
                        for (int k10 = 1; k10 < chpxTotal; k10++) {
                            byte[] bs8 = chpxBytes;
                            Preconditions.checkNotNull(bs8);
                            int fc = ByteReader.readInt32(k10 * 4, bs8);
                            charRuns.add(new CachedPage(c2 + k10, fc));
                        }
                        if (charRuns.size() > 1) {
                            Sorter.sort(charRuns, new MultiComparator(5));
                        }
                        if (paraRuns.size() > 1) {
                            Sorter.sort(paraRuns, new MultiComparator(6));
                        }
                        this.chpxBytes = null;
                        this.papxBytes = null;
                        // This path builds and sorts its own lists and returns, so the common sort
                        // below is not applied to them.
                        return;
                    }
                }
                FileInformationBlock h4 = this.fib;
                if (h4 == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                if (h4.papxLength > 0) {
                    byte[] bs9 = this.papxBytes;
                    Preconditions.checkNotNull(bs9);
                    FileInformationBlock h5 = this.fib;
                    if (h5 == null) {
                        Preconditions.throwUninitialized("fib");
                        throw null;
                    }
                    // WW2 and WW6 PLCs carry 2-byte page numbers.
                    this.papxCount = readPlcEntries(bs9, h5.papxLength, paraRuns, 2);
                }
                FileInformationBlock h6 = this.fib;
                if (h6 == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                if (h6.chpxLength > 0) {
                    byte[] bs10 = this.chpxBytes;
                    Preconditions.checkNotNull(bs10);
                    FileInformationBlock h7 = this.fib;
                    if (h7 == null) {
                        Preconditions.throwUninitialized("fib");
                        throw null;
                    }
                    this.chpxCount = readPlcEntries(bs10, h7.chpxLength, charRuns, 2);
                    break;
                }
                break;
            }
            case WW6: {
                FileInformationBlock header = this.fib;
                if (header == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                if (header.papxLength > 0) {
                    byte[] bs21 = this.papxBytes;
                    Preconditions.checkNotNull(bs21);
                    FileInformationBlock h23 = this.fib;
                    if (h23 == null) {
                        Preconditions.throwUninitialized("fib");
                        throw null;
                    }
                    this.papxCount = readPlcEntries(bs21, h23.papxLength, paraRuns, 2);
                }
                FileInformationBlock h24 = this.fib;
                if (h24 == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                if (h24.chpxLength > 0) {
                    byte[] bs22 = this.chpxBytes;
                    Preconditions.checkNotNull(bs22);
                    FileInformationBlock h25 = this.fib;
                    if (h25 == null) {
                        Preconditions.throwUninitialized("fib");
                        throw null;
                    }
                    this.chpxCount = readPlcEntries(bs22, h25.chpxLength, charRuns, 2);
                    break;
                }
                break;
            }
            case WW8: {
                FileInformationBlock h8 = this.fib;
                if (h8 == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                if (h8.papxLength > 0) {
                    byte[] bs11 = this.papxBytes;
                    Preconditions.checkNotNull(bs11);
                    FileInformationBlock h9 = this.fib;
                    if (h9 == null) {
                        Preconditions.throwUninitialized("fib");
                        throw null;
                    }
                    // WW8 PLCs carry 4-byte page numbers.
                    this.papxCount = readPlcEntries(bs11, h9.papxLength, paraRuns, 4);
                }
                FileInformationBlock h10 = this.fib;
                if (h10 == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                if (h10.chpxLength > 0) {
                    byte[] bs12 = this.chpxBytes;
                    Preconditions.checkNotNull(bs12);
                    FileInformationBlock h11 = this.fib;
                    if (h11 == null) {
                        Preconditions.throwUninitialized("fib");
                        throw null;
                    }
                    this.chpxCount = readPlcEntries(bs12, h11.chpxLength, charRuns, 4);
                    break;
                }
                break;
            }
        }
        // Lookups binary-search these lists, so both are sorted whatever version built them.
        if (charRuns.size() > 1) {
            Sorter.sort(charRuns, new MultiComparator(7));
        }
        if (paraRuns.size() > 1) {
            Sorter.sort(paraRuns, new MultiComparator(8));
        }
        // The raw tables are no longer needed once the page lists exist.
        this.chpxBytes = null;
        this.papxBytes = null;
    }

    /**
     * For WW8, parses the two joined regions in stylesheetBytes: first a PLC mapping one 32-bit
     * value per entry to its position, then drawing records that two visitors walk, sharing the
     * blip map, a counter and the PLC map. Any failure is ignored, and stylesheetBytes is nulled
     * in every case.
     */
    public final void parseDrawingGroup(byte[] bs) {
        if (bs == null) {
            return;
        }
        try {
            WordVersion ver = this.version;
            if (ver == null) {
                Preconditions.throwUninitialized("version");
                throw null;
            }
            if (ver == WordVersion.WW8) {
                FileInformationBlock header = this.fib;
                if (header == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                // Entries are 4-byte positions plus 26-byte records, 30 bytes each beyond the
                // final 4-byte position; each record's first int becomes the key and the position
                // its value. Example: escherLength 64 gives 2 entries, with records at 12 and 38.
                int count = (header.escherLength - 4) / 30;
                int dataPos = (count + 1) * 4;
                Map map = new LinkedHashMap();
                for (int k = 0; k < count; k++) {
                    int value = ByteReader.readInt32(k * 4, bs);
                    map.put(ByteReader.readInt32(k * 26 + dataPos, bs), value);
                }
                FileInformationBlock header1 = this.fib;
                if (header1 == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                int start = header1.escherLength;
                // The second region starts at escherLength, where the tail was placed by
                // readDrawingGroupBytes; its first record must have the recDggContainer type.
                if (ByteReader.readUInt16(start + 2, bs) != recDggContainer) {
                    throw new Exception();
                }
                // Steps past that whole record to the candidates that follow, each of which is
                // preceded by one marker byte.
                int pos = ByteReader.readInt32(start + 4, bs) + (start + 8);
                int recordType = ByteReader.readUInt16(pos + 3, bs);
                int bstoreContainer = this.recBstoreContainer;
                if (recordType != bstoreContainer) {
                    throw new Exception();
                }
                // A marker of 1 means that candidate is skipped, and the one after it must again
                // have the recBstoreContainer value.
                if ((bs[pos] & 0xff) == 1) {
                    int next = pos + 9;
                    pos += 5;
                    pos = ByteReader.readInt32(pos, bs) + next;
                    if (ByteReader.readUInt16(pos + 3, bs) != bstoreContainer) {
                        throw new Exception();
                    }
                }
                // The candidate to use must carry marker 0; anything else abandons the parse.
                if ((bs[pos] & 0xff) != 0) {
                    throw new Exception();
                }
                LinkedHashMap blips = new LinkedHashMap();
                // The children of the selected record are collected into blips first, because the
                // shape visitor below looks images up in it.
                forEachPlcEntry(bs, pos + 1, new RecordVisitor(this, 1, blips));
                IntHolder counter = new IntHolder();
                forEachPlcEntry(bs, start, new ShapeRecordVisitor(this, blips, counter, map, 1));
            }
        } catch (Exception ignored) {
        }
        // Cleared on success and failure alike, freeing the buffer.
        stylesheetBytes = null;
    }

    /**
     * Reads a PLC of positions followed by a name table, storing each name with its position in
     * stringMap, then counts the entries of the six blocks and merges them into the sorted
     * papxEntries list. Afterwards it frees pieceTableBytes, dataBlocksBytes and fontTableBytes,
     * so it must run after readTextBlocks' buffers are filled.
     */
    public final void readStringTable(byte[] bytesPtr) {
        if (bytesPtr != null) {
            FileInformationBlock header = this.fib;
            if (header == null) {
                Preconditions.throwUninitialized("fib");
                throw null;
            }
            int tableOffset = header.plcfLenA;
            // The PLC has 4-byte values, so each entry takes 8 bytes beyond the final position.
            // Example: plcfLenA 36 gives 4 names, positions read from bytes 0 to 12 and names
            // starting at 36.
            int count = (tableOffset - 4) / 8;
            WordVersion ver = this.version;
            if (ver == null) {
                Preconditions.throwUninitialized("version");
                throw null;
            }
            boolean extendedMode;
            int start;
            if (ver == WordVersion.WW8) {
                int c = ByteReader.readUInt16(tableOffset, bytesPtr);
                int p4 = tableOffset + 2;
                // A first 16-bit value of 65535 marks UTF-16 names with a 2-byte larger header, so
                // names start 6 bytes in rather than 4; other versions start after 2 bytes.
                if (c == 65535) {
                    p4 = tableOffset + 4;
                    extendedMode = true;
                } else {
                    extendedMode = false;
                }
                start = p4 + 2;
            } else {
                start = tableOffset + 2;
                extendedMode = false;
            }

            char[] codePageMap;
            if (!extendedMode) {
                // 8-bit names are decoded through the code page table from getCodePage.
                codePageMap = CharTypes.forCodePage(this.getCodePage());
            } else {
                codePageMap = null;
            }

            StringBuilder stringBuilder = new StringBuilder();
            int idx = 0, p0 = 0;
            while (idx < count) {
                try {
                    // The i-th name takes the i-th position from the start of the PLC.
                    int value = ByteReader.readInt32(p0, bytesPtr);
                    p0 += 4;
                    stringBuilder.setLength(0);
                    if (!extendedMode) {
                        int n = start + 1;
                        int length = bytesPtr[start] & 0xFF;
                        while (true) {
                            int n8 = length - 1;
                            if (length <= 0) {
                                break;
                            }
                            int n9 = n + 1;
                            int c10 = (bytesPtr[n] & 255);
                            // Bytes below 128 are used as they are; higher bytes index the table
                            // at value minus 128.
                            if (c10 >= 128) {
                                Preconditions.checkNotNull(codePageMap);
                                c10 = codePageMap[c10 - 128];
                            }
                            stringBuilder.append((char) c10);
                            n = n9;
                            length = n8;
                        }
                        start = n;
                    } else {
                        // Extended names are a 16-bit character count followed by that many 16-bit
                        // characters.
                        int length = ByteReader.readUInt16(start, bytesPtr);
                        start += 2;
                        while (true) {
                            int remaining = length - 1;
                            if (length <= 0) {
                                break;
                            }
                            int ch = ByteReader.readUInt16(start, bytesPtr);
                            start += 2;
                            stringBuilder.append((char) ch);
                            length = remaining;
                        }
                    }
                    this.stringMap.put(stringBuilder.toString(), value);
                    idx++;
                } catch (Exception ignored) {
                    break;
                }
            }
        }
        // blk1 entries take 6 bytes beyond the final 4 bytes; the other blocks are added through
        // EntryMath.computeSize with their own entry sizes (6, 34 and three times 4).
        this.totalEntries = 0;
        FileInformationBlock header = this.fib;
        if (header == null) {
            Preconditions.throwUninitialized("fib");
            throw null;
        }
        int tmp = header.blk1Len;
        if (tmp > 0) {
            this.totalEntries = (tmp - 4) / 6;
        }
        tmp = header.blk2Len;
        if (tmp > 0) {
            int cur = this.totalEntries;
            this.totalEntries = EntryMath.computeSize(tmp, 4, 6, cur);
        }
        tmp = header.blk3Len;
        if (tmp > 0) {
            int cur2 = this.totalEntries;
            this.totalEntries = EntryMath.computeSize(tmp, 4, 34, cur2);
        }
        tmp = header.blk1LenB;
        if (tmp > 0) {
            int cur3 = this.totalEntries;
            this.totalEntries = EntryMath.computeSize(tmp, 4, 4, cur3);
        }
        tmp = header.blk2LenB;
        if (tmp > 0) {
            int cur4 = this.totalEntries;
            this.totalEntries = EntryMath.computeSize(tmp, 4, 4, cur4);
        }
        tmp = header.blk3LenB;
        if (tmp > 0) {
            int cur5 = this.totalEntries;
            this.totalEntries = EntryMath.computeSize(tmp, 4, 4, cur5);
        }
        // Room for two extra entries is kept for the sentinels at 0 and 536870911.
        if (totalEntries > 0) {
            this.papxEntries = new ArrayList(totalEntries + 2);
            BinEntry firstEntry = new BinEntry(0, 0, 0);
            ArrayList arrayList = this.papxEntries;
            arrayList.add(firstEntry);
        }
        FileInformationBlock header2 = this.fib;
        if (header2 == null) {
            Preconditions.throwUninitialized("fib");
            throw null;
        }
        int tmp2 = header2.blk1Len;
        if (tmp2 > 0) {
            // Each blk1 entry takes the position at k*4 in pieceTableBytes, a 1-based ordinal and
            // kind 2; blk2 and blk3 follow with kinds 4 and 6, read at their cumulative offsets.
            int n4 = (tmp2 - 4) / 6;
            int k6 = 0, k71 = 0;
            while (k6 < n4) {
                byte[] bs13 = this.pieceTableBytes;
                Preconditions.checkNotNull(bs13);
                int a2 = ByteReader.readInt32(k71, bs13);
                ArrayList arrayList3 = this.papxEntries;
                Preconditions.checkNotNull(arrayList3);
                arrayList3.add(new BinEntry(a2, ++k6, 2));
                k71 += 4;
            }
        }
        FileInformationBlock header3 = this.fib;
        if (header3 == null) {
            Preconditions.throwUninitialized("fib");
            throw null;
        }
        int tmp3 = header3.blk2Len;
        if (tmp3 > 0) {
            int n7 = (tmp3 - 4) / 6;
            int k8 = 0;
            int p83 = header3.blk1Len;
            while (k8 < n7) {
                byte[] bs13 = this.pieceTableBytes;
                Preconditions.checkNotNull(bs13);
                int a3 = ByteReader.readInt32(p83, bs13);
                ArrayList arrayList4 = this.papxEntries;
                Preconditions.checkNotNull(arrayList4);
                arrayList4.add(new BinEntry(a3, ++k8, 4));
                p83 += 4;
            }
        }
        FileInformationBlock header4 = this.fib;
        if (header4 == null) {
            Preconditions.throwUninitialized("fib");
            throw null;
        }
        int tmp4 = header4.blk3Len;
        if (tmp4 > 0) {
            int k9 = (tmp4 - 4) / 34;
            int k10 = 0;
            int p103 = header4.blk1Len + header4.blk2Len;
            while (k10 < k9) {
                byte[] bs13 = this.pieceTableBytes;
                Preconditions.checkNotNull(bs13);
                int a4 = ByteReader.readInt32(p103, bs13);
                ArrayList arrayList5 = this.papxEntries;
                Preconditions.checkNotNull(arrayList5);
                arrayList5.add(new BinEntry(a4, ++k10, 6));
                p103 += 4;
            }
        }
        FileInformationBlock header5 = this.fib;
        if (header5 == null) {
            Preconditions.throwUninitialized("fib");
            throw null;
        }
        int tmp5 = header5.blk1LenB;
        if (tmp5 > 0) {
            int k11 = (tmp5 - 4) / 4;
            int k12 = 0, k132 = 0;
            while (k12 < k11) {
                byte[] bs13 = this.dataBlocksBytes;
                Preconditions.checkNotNull(bs13);
                int a5 = ByteReader.readInt32(k132, bs13);
                FileInformationBlock h12 = this.fib;
                if (h12 == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                // Positions from the B blocks are relative to their own text part, so the lengths
                // of the parts before it are added: textLength for kind 3.
                int p144 = a5 + h12.textLength;
                ArrayList arrayList6 = this.papxEntries;
                Preconditions.checkNotNull(arrayList6);
                arrayList6.add(new BinEntry(p144, ++k12, 3));
                k132 += 4;
            }
        }
        FileInformationBlock header6 = this.fib;
        if (header6 == null) {
            Preconditions.throwUninitialized("fib");
            throw null;
        }
        int tmp6 = header6.blk2LenB;
        if (tmp6 > 0) {
            int n14 = (tmp6 - 4) / 4;
            int k = header6.blk1LenB;
            int k15 = 0;
            while (k15 < n14) {
                byte[] bs13 = this.dataBlocksBytes;
                Preconditions.checkNotNull(bs13);
                int a6 = ByteReader.readInt32(k, bs13);
                FileInformationBlock h13 = this.fib;
                if (h13 == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                int i20 = a6 + h13.textLength;
                // For kind 5 the start is after the main text, footnotes, headers and annotations.
                int p243 = i20 + h13.footnotesLength;
                int p262 = p243 + h13.headersLength;
                int p282 = p262 + h13.annotationsLength;
                ArrayList arrayList7 = this.papxEntries;
                Preconditions.checkNotNull(arrayList7);
                arrayList7.add(new BinEntry(p282, ++k15, 5));
                k += 4;
            }
        }
        FileInformationBlock header7 = this.fib;
        if (header7 == null) {
            Preconditions.throwUninitialized("fib");
            throw null;
        }
        int tmp7 = header7.blk3LenB;
        if (tmp7 > 0) {
            int p30 = (tmp7 - 4) / 4;
            int k31 = 0;
            int p33 = header7.blk1LenB + header7.blk2LenB;
            while (k31 < p30) {
                byte[] bs13 = this.dataBlocksBytes;
                Preconditions.checkNotNull(bs13);
                int a7 = ByteReader.readInt32(p33, bs13);
                FileInformationBlock h14 = this.fib;
                if (h14 == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                // For kind 7 the start is after the main text, footnotes and headers.
                int i24 = a7 + h14.textLength;
                int p352 = i24 + h14.footnotesLength;
                int i25 = p352 + h14.headersLength;
                ArrayList arrayList8 = this.papxEntries;
                Preconditions.checkNotNull(arrayList8);
                arrayList8.add(new BinEntry(i25, ++k31, 7));
                p33 += 4;
            }
        }
        if (totalEntries > 0) {
            ArrayList arrayList9 = this.papxEntries;
            Preconditions.checkNotNull(arrayList9);
            // The closing entry at 536870911 is above any expected position, so searches for a
            // following entry always find one.
            arrayList9.add(new BinEntry(536870911, 0, 0));
            ArrayList arrayList10 = this.papxEntries;
            Preconditions.checkNotNull(arrayList10);
            if (arrayList10.size() > 1) {
                Sorter.sort(arrayList10, new MultiComparator(9));
            }
        }
        // Frees the block buffers; fontTableBytes was this method's own input.
        this.pieceTableBytes = null;
        this.dataBlocksBytes = null;
        this.fontTableBytes = null;
    }

    /**
     * Indexes the list data in drawingBytes without copying it: override levels into binIndex,
     * list identifiers into sprmIndex, and each list's first level record into sectionIndex.
     * applyListLevel relies on all three. On any failure drawingBytes is nulled, which also makes
     * applySprmOperation skip list references.
     */
    public final void buildListIndex(byte[] bs) {
        if (bs == null) {
            return;
        }
        try {
            FileInformationBlock header = this.fib;
            if (header == null) {
                Preconditions.throwUninitialized("fib");
                throw null;
            }
            int base = header.drawingLength;
            int count = ByteReader.readInt32(0, bs);
            // The first part holds a count and count 16-byte records; the override levels follow
            // them.
            int pos = count * 16 + 4;
            for (int k = 0; k < count; k++) {
                // Byte 12 of record k gives how many 8-byte level entries follow that record's
                // 4-byte prefix.
                int levels = bs[k * 16 + 16] & 0xff;
                pos += 4;
                for (int level = 0; level < levels; level++) {
                    byte b = bs[pos + 4];
                    // The key packs the record index above the level's low nibble, as
                    // applyListLevel rebuilds it.
                    binIndex.put(k << 4 | b & 0xf, pos);
                    pos += 8;
                    // Bit 0x20 marks an entry followed by a full level record, whose size papxSize
                    // computes.
                    if ((b & 0x20) != 0) {
                        pos += papxSize(pos, bs);
                    }
                }
            }
            FileInformationBlock header1 = this.fib;
            if (header1 == null) {
                Preconditions.throwUninitialized("fib");
                throw null;
            }
            // The second part starts at drawingLength with a 16-bit count of 28-byte entries;
            // their level records start drawingHeaderSize bytes later.
            int levelPos = header1.drawingHeaderSize + base;
            int entries = ByteReader.readUInt16(base, bs);
            int next;
            for (int k = 0; k < entries; k = next) {
                int entryPos = k * 28 + (base + 2);
                int id = ByteReader.readInt32(entryPos, bs);
                Map map = sprmIndex;
                Integer integer = id;
                next = k + 1;
                // Entry numbers are stored 1-based.
                map.put(integer, next);
                sectionIndex.put(k, levelPos);
                byte b = bs[entryPos + 26];
                int levelCount = 1;
                // Bit 0 of byte 26 marks a single-level list; otherwise 9 level records are
                // stepped over.
                if ((b & 1) == 0) {
                    levelCount = 9;
                }
                for (int level = 0; level < levelCount; level++) {
                    levelPos += papxSize(levelPos, bs);
                }
            }
        } catch (Exception e) {
            drawingBytes = null;
        }
    }

    /**
     * Builds the pieces list and sets contentLength. DOS and files without a complex table get a
     * single synthetic piece; otherwise the piece table in bs is decoded and checked. A malformed
     * table raises IOException, rethrown unchecked.
     */
    public final void readPieceTable(byte[] bs) {
        try {
            WordVersion ver = this.version;
            if (ver == null) {
                Preconditions.throwUninitialized("version");
                throw null;
            }
            if (ver == WordVersion.DOS) {
                FileInformationBlock header = this.fib;
                if (header == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                int codePage;
                // DOS text is one piece starting at file position 128 and ending at textLength,
                // with code page 866 or 1251 chosen by charsetFlag; no further checks apply.
                if (header.charsetFlag == 0) {
                    codePage = 866;
                } else {
                    codePage = 1251;
                }
                HighlightItem first = new HighlightItem(0, Integer.MAX_VALUE, codePage);
                int textLength = header.textLength;
                HighlightItem[] items = {first, new HighlightItem(textLength, 128, codePage),
                        new HighlightItem(Integer.MAX_VALUE, Integer.MAX_VALUE, 0)};
                PieceArrayBuilder builder = new PieceArrayBuilder(items, true);
                pieces = new ArrayList(builder);
                pieceCount = 1;
                FileInformationBlock header1 = this.fib;
                if (header1 == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                contentLength = header1.textLength;
                return;
            }
            int codePage = 1200;
            // Without a table, one piece starts at textStartFc and covers textEndFc - textStartFc
            // characters. It uses code page 1200 when the isEncrypted flag is set, otherwise 1251.
            if (bs == null) {
                if (!isEncrypted()) {
                    codePage = 1251;
                }
                HighlightItem first = new HighlightItem(0, Integer.MAX_VALUE, codePage);
                FileInformationBlock header = this.fib;
                if (header == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                int end = header.textEndFc;
                int start = header.textStartFc;
                HighlightItem[] items = {first, new HighlightItem(end - start, start, codePage),
                        new HighlightItem(Integer.MAX_VALUE, Integer.MAX_VALUE, 0)};
                PieceArrayBuilder builder = new PieceArrayBuilder(items, true);
                pieces = new ArrayList(builder);
                pieceCount = 1;
            } else {
                if (!isEncrypted()) {
                    codePage = 1251;
                }
                int type = bs[0] & 0xff;
                int pos = 1;
                boolean hasProperties = false;
                // skip property blocks until the piece table block
                while (type == 1) {
                    // Each property block is a 16-bit length and its bytes; the byte after it is
                    // the next block's type.
                    int next = ByteReader.readUInt16(pos, bs) + 2 + pos;
                    pos = next + 1;
                    type = bs[next] & 0xff;
                    hasProperties = true;
                }
                // Only type 2 may follow the property blocks.
                if (type != 2) {
                    throw new IOException();
                }
                WordVersion ver1 = this.version;
                if (ver1 == null) {
                    Preconditions.throwUninitialized("version");
                    throw null;
                }
                // WW2 stores the table length in 16 bits, later versions in 32.
                if (ver1 == WordVersion.WW2) {
                    pieceCount = ByteReader.readUInt16(pos, bs);
                    pos += 2;
                } else {
                    pieceCount = ByteReader.readInt32(pos, bs);
                    pos += 4;
                }
                // The table holds count+1 4-byte cps and count 8-byte descriptors. Example: length
                // 28 gives 2 pieces.
                pieceCount = (pieceCount - 4) / 12;
                int capacity = pieceCount + 2;
                pieces = new ArrayList(capacity);
                // The first cp must be 0. Entry 0 already stands for it, so entries 1 to
                // pieceCount get the piece end cps.
                if (ByteReader.readInt32(pos, bs) != 0) {
                    throw new IOException();
                }
                pos += 4;
                ArrayList list = pieces;
                list.add(new HighlightItem(0, Integer.MAX_VALUE, codePage));
                int total = pieceCount;
                // The sentinel at cp and fc Integer.MAX_VALUE is added after the real pieces so
                // readText stops there.
                for (int k = 1; k <= total; k++) {
                    ArrayList list1 = pieces;
                    if (list1 == null) {
                        Preconditions.throwUninitialized("piece");
                        throw null;
                    }
                    int cp = ByteReader.readInt32(pos, bs);
                    list1.add(new HighlightItem(cp, 0, 0));
                    pos += 4;
                }
                ArrayList list1 = pieces;
                if (list1 == null) {
                    Preconditions.throwUninitialized("piece");
                    throw null;
                }
                list1.add(new HighlightItem(Integer.MAX_VALUE, Integer.MAX_VALUE, 0));
                int total2 = pieceCount;
                for (int k = 1; k <= total2; k++) {
                    ArrayList list2 = pieces;
                    if (list2 == null) {
                        Preconditions.throwUninitialized("piece");
                        throw null;
                    }
                    Object obj = list2.get(k);
                    Preconditions.checkNotNullExpressionValue(obj, "get(...)");
                    HighlightItem piece = (HighlightItem) obj;
                    // End cps must strictly increase; a zero-length or reversed piece fails the
                    // load.
                    if (((HighlightItem) list2.get(k)).cp <= ((HighlightItem) list2.get(k - 1)).cp) {
                        throw new IOException();
                    }
                    int fc = ByteReader.readInt32(pos + 2, bs);
                    // Bit 0x40000000 of the position marks an 8-bit piece with code page 1252,
                    // whose position is the masked value halved. Example: 0x40000800 becomes
                    // 0x400.
                    if ((0x40000000 & fc) == 0) {
                        piece.codePage = codePage;
                    } else {
                        piece.codePage = 1252;
                        fc = (fc & 0xbfffffff) >> 1;
                    }
                    piece.fc = fc;
                    // The 16-bit value after the position is kept as the piece's prm.
                    piece.prm = ByteReader.readUInt16(pos + 6, bs);
                    pos += 8;
                }
                // The complex table is kept only when property blocks were present.
                if (!hasProperties) {
                    complexTable = null;
                }
            }
            ArrayList list = pieces;
            if (list == null) {
                Preconditions.throwUninitialized("piece");
                throw null;
            }
            // The pieces must reach at least the end of the main text.
            int lastCp = ((HighlightItem) list.get(pieceCount)).cp;
            FileInformationBlock header = this.fib;
            if (header == null) {
                Preconditions.throwUninitialized("fib");
                throw null;
            }
            if (lastCp < header.textLength) {
                throw new IOException();
            }
            // contentLength is the sum of all text part lengths, doubled under the isEncrypted
            // flag.
            if (isEncrypted()) {
                FileInformationBlock h = this.fib;
                if (h == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                contentLength = (h.textLength + h.footnotesLength + h.headersLength + h.annotationsLength
                        + h.endnotesLength + h.textboxesLength + h.headerTextboxesLength + h.ccpReserved) * 2;
            } else {
                FileInformationBlock h = this.fib;
                if (h == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                contentLength = h.textLength + h.footnotesLength + h.headersLength + h.annotationsLength
                        + h.endnotesLength + h.textboxesLength + h.headerTextboxesLength + h.ccpReserved;
                ArrayList list1 = pieces;
                if (list1 == null) {
                    Preconditions.throwUninitialized("piece");
                    throw null;
                }
                ((HighlightItem) list1.get(0)).codePage = 1251;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the sorted sections list from bs, or one default section with no sprms for DOS or
     * when bs is null, then appends an end entry at textLength and nulls escherBytes, which held
     * bs.
     */
    public final void readSectionTable(byte[] bs) {
        WordVersion ver = this.version;
        if (ver == null) {
            Preconditions.throwUninitialized("version");
            throw null;
        }
        if (ver != WordVersion.DOS && bs != null) {
            int entrySize;
            if (ver == WordVersion.WW2) {
                entrySize = 6;
            } else {
                entrySize = 12;
            }
            FileInformationBlock header = this.fib;
            if (header == null) {
                Preconditions.throwUninitialized("fib");
                throw null;
            }
            // Entries are 6 bytes for WW2 and 12 otherwise, after count+1 positions. Example:
            // sedLength 56 with 12-byte entries gives 3 sections and entries starting at 16.
            int count = (header.sedLength - 4) / (entrySize + 4);
            int capacity = count + 1;
            this.sections = new ArrayList(capacity);
            int entryPos = capacity * 4;
            int cpPos = 0;
            for (int k = 0; k < count; k++) {
                int cp = ByteReader.readInt32(cpPos, bs);
                // Each entry is read as a 16-bit length followed by the 32-bit offset of the
                // section's sprms.
                int length = ByteReader.readUInt16(entryPos, bs);
                int offset = ByteReader.readInt32(entryPos + 2, bs);
                this.sections.add(new NoteItem(cp, offset, length));
                cpPos += 4;
                entryPos += entrySize;
            }
        } else {
            (this.sections = new ArrayList(2)).add(new NoteItem(0, -1, -1));
        }
        ArrayList list = this.sections;
        if (list == null) {
            Preconditions.throwUninitialized("sed");
            throw null;
        }
        FileInformationBlock header = this.fib;
        if (header == null) {
            Preconditions.throwUninitialized("fib");
            throw null;
        }
        int textLength = header.textLength;
        // The end entry gives locateCharacter the end of the last section.
        list.add(new NoteItem(textLength, -1, -1));
        escherBytes = null;
    }

    /**
     * Sets styleBase and styleCount, creates one StyleEntry per style and computes each style's
     * masks from two applyStyleRecursive passes, then clears both states and frees styleBytes.
     */
    public final void readStyleSheet(byte[] bs) {
        if (bs == null) {
            return;
        }
        WordVersion ver = this.version;
        if (ver == null) {
            Preconditions.throwUninitialized("version");
            throw null;
        }
        int offset = 2;
        int index = 0;
        switch (ver) {
            case WW2: {
                // For WW2 the base comes from offset 0, and styleCount is found after adding the
                // 16-bit value at the current offset three times, starting from 2.
                styleBase = ByteReader.readUInt16(0, bs);
                for (int k = 0; k < 3; k++) {
                    offset += ByteReader.readUInt16(offset, bs);
                }
                styleCount = ByteReader.readUInt16(offset, bs);
                // WW2 always gets 256 entries because its style numbers wrap modulo 256.
                styles = new ArrayList(256);
                for (int k = 0; k < 256; k++) {
                    styles.add(new StyleEntry());
                }
                break;
            }
            case WW6:
            case WW8: {
                // WW6 and WW8 store the style count at 2 and the fixed entry size at 4.
                styleBase = ByteReader.readUInt16(4, bs);
                styleCount = ByteReader.readUInt16(2, bs);
                styles = new ArrayList(styleCount);
                int count = styleCount;
                for (int k = 0; k < count; k++) {
                    styles.add(new StyleEntry());
                }
                break;
            }
            default:
                break;
        }
        int count = styleCount;
        CharState state = this.charState;
        CharState base = this.styleState;
        // apply each style once from all-zero and once from all-one state to derive its masks
        for (; index < count; index++) {
            WordVersion ver1 = this.version;
            if (ver1 == null) {
                Preconditions.throwUninitialized("version");
                throw null;
            }
            int styleIndex;
            // WW2 loops over table positions but stores by style number. Example: styleBase 10 and
            // index 3 give styleIndex 249, which applyStyleRecursive maps back to table entry 3.
            if (ver1 == WordVersion.WW2) {
                styleIndex = index - styleBase & 0xff;
            } else {
                styleIndex = 0xffff & index;
            }
            // First pass from all zero bits: bits the style sets, or inverts from the base, come
            // out as 1.
            resetCharState(base, 0L);
            resetCharState(state, 0L);
            applyStyleRecursive(styleIndex);
            long e = state.flags0;
            long f = state.flags1;
            long g = state.flags2;
            long h = state.flags3;
            // Second pass from all one bits: bits the style clears, or inverts, come out as 0.
            base.flags0 = -1L;
            base.flags1 = -1L;
            base.flags2 = -1L;
            base.flags3 = -1L;
            state.flags0 = -1L;
            state.flags1 = -1L;
            state.flags2 = -1L;
            state.flags3 = -1L;
            applyStyleRecursive(styleIndex);
            long e1 = state.flags0;
            long f1 = state.flags1;
            long g1 = state.flags2;
            long h1 = state.flags3;
            try {
                ArrayList list = styles;
                if (list == null) {
                    Preconditions.throwUninitialized("styles");
                    throw null;
                }
                Object obj = list.get(styleIndex);
                Preconditions.checkNotNullExpressionValue(obj, "get(...)");
                StyleEntry entry = (StyleEntry) obj;
                // A bit that is equal in both passes was forced, so its and bit is 0 and the xor
                // supplies the value; a bit that is 0 then 1 was untouched and is kept; a bit that
                // is 1 then 0 was inverted and is flipped by and 1 with xor 1.
                entry.andMask0 = e1 ^ e;
                entry.orValue0 = e;
                entry.andMask1 = f ^ f1;
                entry.orValue1 = f;
                entry.andMask2 = g ^ g1;
                entry.orValue2 = g;
                entry.andMask3 = h ^ h1;
                entry.orValue3 = h;
            } catch (Exception ignored) {
            }
        }
        // Both states are cleared so no style's result carries over into text formatting.
        resetCharState(base, 0L);
        resetCharState(state, 0L);
        styleBytes = null;
    }

    // reads the compound file header, FAT, mini FAT and directory, and maps every stream
    public final void readCompoundFile() {
        // Rejects the file with IOException unless the header signatures match, the sector sizes
        // are consistent and the mini cutoff is at least one sector. The stream offsets registered
        // afterwards are logical positions in a virtual space in which streams follow one another.
        try {
            byte[] header = new byte[512];
            readFromStream(header, 0, 512);
            int signature1 = ByteReader.readInt32(0, header);
            int signature2 = ByteReader.readInt32(4, header);
            // The two header ints must equal the fixed signature values and the 16-bit value at 28
            // must be 65534; otherwise the file is rejected.
            if (signature1 != -535703600 || signature2 != -518344287) {
                throw new IOException();
            }
            if (ByteReader.readUInt16(28, header) != 65534) {
                throw new IOException();
            }
            // Both shifts must be at most 15 and the mini shift smaller. Example: 9 and 6 give
            // 512-byte sectors, 64-byte mini sectors and 128 entries per sector.
            int sectorShift = ByteReader.readUInt16(30, header);
            int miniSectorShift = ByteReader.readUInt16(32, header);
            if (sectorShift > 15 || miniSectorShift > 15 || miniSectorShift >= sectorShift) {
                throw new IOException();
            }
            int blockSize = 1 << sectorShift;
            int miniBlockSize = 1 << miniSectorShift;
            int entriesPerSector = blockSize / 4;
            // The header gives the number of FAT sectors, and each holds entriesPerSector 4-byte
            // entries.
            int fatEntries = ByteReader.readInt32(44, header) * entriesPerSector;
            IntHolder dirStart = new IntHolder();
            dirStart.value = ByteReader.readInt32(48, header);
            int miniCutoff = ByteReader.readInt32(56, header);
            if (miniCutoff < blockSize) {
                throw new IOException();
            }
            IntHolder miniFatStart = new IntHolder();
            miniFatStart.value = ByteReader.readInt32(60, header);
            int miniFatEntries = ByteReader.readInt32(64, header) * entriesPerSector;
            IntHolder difatStart = new IntHolder();
            difatStart.value = ByteReader.readInt32(68, header);
            int fatSize = fatEntries * 4;
            byte[] fat = new byte[fatSize];
            // The FAT is prefilled with the byte -18 so unread parts hold that value in every
            // byte.
            for (int k = 0; k < fatSize; k++) {
                fat[k] = -18;
            }
            // The header lists up to 109 FAT sectors at 76; sector n starts at file position
            // n*blockSize+512.
            for (int k = 0; k < 109 && k * entriesPerSector < fatEntries; k++) {
                readInto(this, fat, ByteReader.readInt32(k * 4 + 76, header) * blockSize + 512, k * blockSize, blockSize, 8);
            }
            int difatSector = difatStart.value;
            byte[] difat;
            if (difatSector >= 0) {
                difat = new byte[blockSize];
                // Only the first sector of the DIFAT, mini FAT and directory is queued here,
                // tagged with modes 1, 2 and 3.
                readMappedRange(difatSector * blockSize + 512, 0, blockSize, 1, difat);
            } else {
                difat = null;
            }
            int miniFatSector = miniFatStart.value;
            byte[] miniFat;
            if (miniFatSector >= 0) {
                miniFat = new byte[miniFatEntries * 4];
                readMappedRange(miniFatSector * blockSize + 512, 0, blockSize, 2, miniFat);
            } else {
                miniFat = null;
            }
            ArrayList list = new ArrayList();
            int dirSector = dirStart.value;
            if (dirSector >= 0) {
                byte[] firstDirSector = new byte[blockSize];
                readMappedRange(dirSector * blockSize + 512, 0, blockSize, 3, firstDirSector);
                list.add(firstDirSector);
            }
            IntHolder fatProgress = new IntHolder();
            IntHolder chainProgress = new IntHolder();
            ArrayList dirSectors;
            // The loader receives each finished read along with the shared buffers and holders;
            // dirSectors is indexed by directory sector number below, so it must hold every
            // directory sector in order when the drain returns.
            drainPendingRuns(new SectorChainLoader(miniFatStart, fat, fatProgress, blockSize, this, miniFat, dirStart,
                    dirSectors = list, entriesPerSector, chainProgress, fatEntries, difat, difatStart));
            List ranges = this.pieceRanges;
            // From here on, logical offsets refer to stream data rather than file positions.
            ranges.clear();
            // Directory entries are 128 bytes each, 4 per 512-byte sector.
            int entriesPerDirSector = blockSize / 128;
            Object first = dirSectors.get(0);
            Preconditions.checkNotNullExpressionValue(first, "get(...)");
            // The root entry is entry 0; its start sector at 116 is where the mini stream begins,
            // and its child at 76 is where the walk starts.
            int miniStreamStart = ByteReader.readInt32(116, (byte[]) first);
            Object first1 = dirSectors.get(0);
            Preconditions.checkNotNullExpressionValue(first1, "get(...)");
            int rootChild = ByteReader.readInt32(76, (byte[]) first1);
            ArrayList stack = new ArrayList();
            if (rootChild >= 0) {
                stack.add(new DirEntry(rootChild, ""));
            }
            int offset = 0;
            nextEntry:
            while (stack.size() > 0) {
                // Depth-first walk with an explicit stack: left and right siblings keep the
                // current path, and a storage's child extends it.
                DirEntry entry = (DirEntry) stack.remove(stack.size() - 1);
                Object sectorObj = dirSectors.get(entry.index / entriesPerDirSector);
                Preconditions.checkNotNullExpressionValue(sectorObj, "get(...)");
                byte[] sector = (byte[]) sectorObj;
                int base = entry.index % entriesPerDirSector * 128;
                int left = ByteReader.readInt32(base + 68, sector);
                String path = entry.path;
                if (left >= 0) {
                    stack.add(new DirEntry(left, path));
                }
                int right = ByteReader.readInt32(base + 72, sector);
                if (right >= 0) {
                    stack.add(new DirEntry(right, path));
                }
                // Type 1 entries are storages and type 2 entries are streams; other types are
                // skipped after their siblings are pushed.
                int type = sector[base + 66] & 0xff;
                if (type != 1) {
                    if (type == 2) {
                        int streamSize = ByteReader.readInt32(base + 120, sector);
                        if (streamSize != 0) {
                            int startSector = ByteReader.readInt32(base + 116, sector);
                            // The stored name length is in bytes and includes a terminator, so it
                            // is halved and reduced by one.
                            int nameLength = ByteReader.readUInt16(base + 64, sector) / 2 - 1;
                            String name = "";
                            for (int k = 0; k < nameLength; k++) {
                                name = StringUtil.builderOf(name).append((char) ByteReader.readUInt16(k * 2 + base, sector)).toString();
                            }
                            Integer integer = offset;
                            // A stream is registered at the next free logical offset; a repeated
                            // path keeps the later offset.
                            this.stringIndex.put(path + name, integer);
                            // Streams of at least the mini cutoff are followed through the FAT;
                            // smaller ones through the mini FAT.
                            if (streamSize >= miniCutoff) {
                                // stream stored in regular sectors
                                while (true) {
                                    // Consecutive sectors are merged into one pair. Example:
                                    // sectors 5, 6, 7 and 12 give (offset, 3072) covering 1536
                                    // bytes, then (offset+1536, 6656).
                                    int next = ByteReader.readInt32(startSector * 4, fat);
                                    int last = startSector;
                                    while (true) {
                                        int following = last + 1;
                                        if (next != following) {
                                            break;
                                        }
                                        next = ByteReader.readInt32(following * 4, fat);
                                        last = following;
                                    }
                                    ranges.add(new IntPair(offset, startSector * blockSize + 512));
                                    // Offsets advance by whole sectors, so each stream's logical
                                    // span is rounded up to the sector size.
                                    offset += (last - startSector + 1) * blockSize;
                                    if (next < 0) {
                                        continue nextEntry;
                                    }
                                    startSector = next;
                                }
                            }
                            // stream stored in the mini stream
                            while (true) {
                                // The mini index is converted into a container sector of the mini
                                // stream by following the FAT one container sector per perSector
                                // mini sectors.
                                int miniIndex = startSector;
                                int containerSector = miniStreamStart;
                                int perSector;
                                while (true) {
                                    perSector = blockSize / miniBlockSize;
                                    if (miniIndex < perSector) {
                                        break;
                                    }
                                    containerSector = ByteReader.readInt32(containerSector * 4, fat);
                                    miniIndex -= perSector;
                                }
                                Preconditions.checkNotNull(miniFat);
                                int next = ByteReader.readInt32(startSector * 4, miniFat);
                                int slot = miniIndex;
                                int currentContainer = containerSector;
                                int last = startSector;
                                // Mini sectors are merged while the mini FAT is consecutive and,
                                // on crossing into a new container sector, the FAT says that
                                // sector immediately follows the previous one.
                                while (true) {
                                    int following = last + 1;
                                    if (next != following) {
                                        break;
                                    }
                                    slot++;
                                    if (slot >= perSector) {
                                        int nextContainer = ByteReader.readInt32(currentContainer * 4, fat);
                                        if (nextContainer != currentContainer + 1) {
                                            break;
                                        }
                                        currentContainer = nextContainer;
                                        slot = 0;
                                    }
                                    next = ByteReader.readInt32(following * 4, miniFat);
                                    last = following;
                                }
                                // The physical position is the container sector's file position
                                // plus the mini sector's place inside it.
                                ranges.add(new IntPair(offset, miniIndex * miniBlockSize + (containerSector * blockSize + 512)));
                                offset = (last - startSector + 1) * miniBlockSize + offset;
                                if (next < 0) {
                                    break;
                                }
                                startSector = next;
                            }
                        }
                    }
                } else {
                    // A storage contributes no data; its children are walked with its name and a
                    // slash added to the path.
                    int child = ByteReader.readInt32(base + 76, sector);
                    int nameLength = ByteReader.readUInt16(base + 64, sector) / 2 - 1;
                    String name = "";
                    for (int k = 0; k < nameLength; k++) {
                        name = StringUtil.builderOf(name).append((char) ByteReader.readUInt16(k * 2 + base, sector)).toString();
                    }
                    if (child >= 0) {
                        stack.add(new DirEntry(child, path + name + "/"));
                    }
                }
            }
            // The closing pair keeps readMappedRange from reading past the last entry, and the
            // sort puts the pairs in order for its binary search.
            ranges.add(new IntPair(Integer.MAX_VALUE, Integer.MAX_VALUE));
            if (ranges.size() > 1) {
                Sorter.sort(ranges, new MultiComparator(12));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Synchronous read: queues the whole range and drains the queue at once, so every earlier
     * queued read is also performed now.
     */
    public final void readFromStream(byte[] bs, int offset, int length) {
        Preconditions.checkNotNullParameter(bs, "<this>");
        readInto(this, bs, offset, 0, length, 8);
        drainPendingRuns(FunctionBase.RAW_READ);
    }

    /**
     * Queues the raw bin-table bytes for the current version without draining. For DOS it builds
     * an array holding each page's first position; for the other versions it reads the two PLCs
     * from the table stream.
     */
    public final void readBinTables() {
        WordVersion ver = this.version;
        if (ver == null) {
            Preconditions.throwUninitialized("version");
            throw null;
        }
        switch (ver) {
            case DOS: {
                FileInformationBlock header = this.fib;
                if (header == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                int papxStart = header.charPlcStart;
                int chpxStart = header.paraPlcStart;
                // DOS papx pages run from charPlcStart up to paraPlcStart and sit at page*128.
                // Example: 20 and 23 give 3 pages, reading the first 4 bytes of pages 21 and 22
                // into slots 1 and 2; slot 0 stays 0.
                if (papxStart < chpxStart) {
                    int count = chpxStart - papxStart;
                    papxCount = count;
                    byte[] bs = new byte[count * 4];
                    for (int k = 1; k < count; k++) {
                        FileInformationBlock h = this.fib;
                        if (h == null) {
                            Preconditions.throwUninitialized("fib");
                            throw null;
                        }
                        readInto(this, bs, (h.charPlcStart + k) * 128, k * 4, 4, 8);
                    }
                    papxBytes = bs;
                }
                FileInformationBlock header1 = this.fib;
                if (header1 == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                int start = header1.paraPlcStart;
                int end = header1.paraPlcEnd;
                // The chpx pages run from paraPlcStart up to paraPlcEnd, read the same way.
                if (start < end) {
                    int count = end - start;
                    chpxCount = count;
                    byte[] bs = new byte[count * 4];
                    for (int k = 1; k < count; k++) {
                        FileInformationBlock h = this.fib;
                        if (h == null) {
                            Preconditions.throwUninitialized("fib");
                            throw null;
                        }
                        readInto(this, bs, (h.paraPlcStart + k) * 128, k * 4, 4, 8);
                    }
                    chpxBytes = bs;
                }
                break;
            }
            case WW2:
            case WW6:
            case WW8: {
                FileInformationBlock header = this.fib;
                if (header == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                int papxLength = header.papxLength;
                if (papxLength > 0) {
                    byte[] bs = new byte[papxLength];
                    // Mask 14 reads the whole array, papxLength bytes, from the table stream; the
                    // read happens at the drain in open.
                    readInto(this, bs, tableStreamOffset + header.papxOffset, 0, 0, 14);
                    papxBytes = bs;
                }
                FileInformationBlock header1 = this.fib;
                if (header1 == null) {
                    Preconditions.throwUninitialized("fib");
                    throw null;
                }
                int chpxLength = header1.chpxLength;
                if (chpxLength > 0) {
                    byte[] bs = new byte[chpxLength];
                    readInto(this, bs, tableStreamOffset + header1.chpxOffset, 0, 0, 14);
                    chpxBytes = bs;
                }
                break;
            }
        }
    }

    /**
     * Copies entry index into dst when the index is valid and part is 0, prepending a file header
     * when the high bit of the stored offset is set. Returns false for a bad index or part, or
     * after a failed read, which is printed.
     */
    @Override
    public final boolean readEntry(int index, int part, int position, int length, byte[] dst) {
        Preconditions.checkNotNullParameter(dst, "dst");
        if (index >= 0 && index < entries.size() && part == 0) {
            int offset = ((FileEntry) entries.get(index)).offset;
            int start = 0x7fffffff & offset;
            try {
                readFromStream(dst, start, length);
                // the high bit marks a DIB that needs a BMP file header
                if ((offset & 0x80000000) != 0) {
                    // The header bytes overwrite bytes 0 to 13 of what was read, and bit count,
                    // compression and colors used are read at 28, 30 and 46, so the stored offset
                    // must point 14 bytes before the image's own header. The total length goes
                    // little-endian into bytes 2 to 5.
                    int dataOffset = 66;
                    dst[0] = 66;
                    dst[1] = 77;
                    dst[2] = (byte) (length & 0xff);
                    dst[3] = (byte) (length >> 8 & 0xff);
                    dst[4] = (byte) (length >> 16 & 0xff);
                    dst[5] = (byte) (length >> 24 & 0xff);
                    dst[6] = 0;
                    dst[7] = 0;
                    dst[8] = 0;
                    dst[9] = 0;
                    int bitCount = ByteReader.readUInt16(28, dst);
                    int compression = ByteReader.readInt32(30, dst);
                    int colorsUsed = ByteReader.readInt32(46, dst);
                    // The data offset follows the palette size. Example: colors used 16 gives 118;
                    // with colors used 0, bit count 1 gives 62, 4 gives 118, 8 gives 1078, 16 or
                    // 32 with compression 3 keeps 66, and any other case gives 54.
                    if (colorsUsed != 0) {
                        dataOffset = colorsUsed * 4 + 54;
                    } else if (bitCount != 1) {
                        if (bitCount != 4) {
                            if (bitCount != 8) {
                                if (bitCount != 16 && bitCount != 32 || compression != 3) {
                                    dataOffset = 54;
                                }
                            } else {
                                dataOffset = 1078;
                            }
                        } else {
                            dataOffset = 118;
                        }
                    } else {
                        dataOffset = 62;
                    }
                    dst[10] = (byte) (dataOffset & 0xff);
                    dst[11] = (byte) (dataOffset >> 8 & 0xff);
                    dst[12] = (byte) (dataOffset >> 16 & 0xff);
                    dst[13] = (byte) (dataOffset >> 24 & 0xff);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * For WW8 with both lengths positive, queues the escher region and then its tail into one
     * buffer, the tail placed right after escherLength bytes where parseDrawingGroup expects it.
     */
    public final void readDrawingGroupBytes() {
        WordVersion ver = this.version;
        if (ver == null) {
            Preconditions.throwUninitialized("version");
            throw null;
        }
        if (ver == WordVersion.WW8) {
            FileInformationBlock header = this.fib;
            if (header == null) {
                Preconditions.throwUninitialized("fib");
                throw null;
            }
            int escherLength = header.escherLength;
            if (escherLength > 0) {
                int tailLength = header.escherTailLength;
                if (tailLength > 0) {
                    byte[] bs = new byte[tailLength + escherLength];
                    readInto(this, bs, this.tableStreamOffset + header.escherOffset, 0, escherLength, 8);
                    int tableOffset = this.tableStreamOffset;
                    FileInformationBlock header1 = this.fib;
                    if (header1 == null) {
                        Preconditions.throwUninitialized("fib");
                        throw null;
                    }
                    readInto(this, bs, tableOffset + header1.escherTailOffset, header1.escherLength, header1.escherTailLength, 8);
                    stylesheetBytes = bs;
                }
            }
        }
    }

    /**
     * Reads the version's fixed-size header and builds fib by passing values read at fixed offsets
     * positionally to FileInformationBlock. It also sets sectorSize and the table and data stream
     * offsets. Failures are rethrown unchecked.
     */
    public final void readFib() {
        try {
            byte[] bs = new byte[1024];
            WordVersion ver = this.version;
            if (ver == null) {
                Preconditions.throwUninitialized("version");
                throw null;
            }
            switch (ver) {
                case WW8: {
                    sectorSize = 512;
                    // WW8 reads 898 header bytes from the start of the WordDocument stream.
                    readFromStream(bs, wordDocOffset, 898);
                    int at6 = ByteReader.readUInt16(6, bs);
                    int at10 = ByteReader.readUInt16(10, bs);
                    int at24 = ByteReader.readInt32(24, bs);
                    int at28 = ByteReader.readInt32(28, bs);
                    int at76 = ByteReader.readInt32(76, bs);
                    int at80 = ByteReader.readInt32(80, bs);
                    int at84 = ByteReader.readInt32(84, bs);
                    int at88 = ByteReader.readInt32(88, bs);
                    int at92 = ByteReader.readInt32(92, bs);
                    int at96 = ByteReader.readInt32(96, bs);
                    int at100 = ByteReader.readInt32(100, bs);
                    int at104 = ByteReader.readInt32(104, bs);
                    int at162 = ByteReader.readInt32(162, bs);
                    int at166 = ByteReader.readInt32(166, bs);
                    int at170 = ByteReader.readInt32(170, bs);
                    int at174 = ByteReader.readInt32(174, bs);
                    int at178 = ByteReader.readInt32(178, bs);
                    int at182 = ByteReader.readInt32(182, bs);
                    int at186 = ByteReader.readInt32(186, bs);
                    int at190 = ByteReader.readInt32(190, bs);
                    int at194 = ByteReader.readInt32(194, bs);
                    int at198 = ByteReader.readInt32(198, bs);
                    int at202 = ByteReader.readInt32(202, bs);
                    int at206 = ByteReader.readInt32(206, bs);
                    int at250 = ByteReader.readInt32(250, bs);
                    int at254 = ByteReader.readInt32(254, bs);
                    int at258 = ByteReader.readInt32(258, bs);
                    int at262 = ByteReader.readInt32(262, bs);
                    int at322 = ByteReader.readInt32(322, bs);
                    int at326 = ByteReader.readInt32(326, bs);
                    int at330 = ByteReader.readInt32(330, bs);
                    int at334 = ByteReader.readInt32(334, bs);
                    int at418 = ByteReader.readInt32(418, bs);
                    int at422 = ByteReader.readInt32(422, bs);
                    int at474 = ByteReader.readInt32(474, bs);
                    int at478 = ByteReader.readInt32(478, bs);
                    int at522 = ByteReader.readInt32(522, bs);
                    int at526 = ByteReader.readInt32(526, bs);
                    int at530 = ByteReader.readInt32(530, bs);
                    int at534 = ByteReader.readInt32(534, bs);
                    int at554 = ByteReader.readInt32(554, bs);
                    int at558 = ByteReader.readInt32(558, bs);
                    int at738 = ByteReader.readInt32(738, bs);
                    int at742 = ByteReader.readInt32(742, bs);
                    int at746 = ByteReader.readInt32(746, bs);
                    int at750 = ByteReader.readInt32(750, bs);
                    int flags = (fib = new FileInformationBlock(at6, at10, at24, at28, 0, at76, at80, at84, at88, at92,
                            at96, at100, at104, at418, at422, at162, at166, at322, at326, at330, at334, at170, at174,
                            at178, at182, at522, at526, at530, at534, at186, at190, at194, at198, at258, at262, at250,
                            at254, at202, at206, at738, at742, at746, at474, at478, at554, at558, at750, 0, 0, 0, 16,
                            229376)).flags;
                    // A set bit 0x100 in the header flags aborts the load with IOException.
                    if ((flags & 0x100) != 0) {
                        throw new IOException();
                    }
                    // Bit 0x200 selects the 1Table stream over 0Table; if the selected stream is
                    // absent the load fails.
                    if ((tableStreamOffset = findStreamOffset((flags & 0x200) == 0 ? "0Table" : "1Table")) == Integer.MAX_VALUE) {
                        throw new IOException();
                    }
                    dataStart = findStreamOffset("Data");
                    break;
                }
                case WW6: {
                    sectorSize = 512;
                    // WW6 reads 682 bytes, and its table and data live in the WordDocument stream
                    // itself.
                    readFromStream(bs, wordDocOffset, 682);
                    int at6 = ByteReader.readUInt16(6, bs);
                    int at10 = ByteReader.readUInt16(10, bs);
                    int at24 = ByteReader.readInt32(24, bs);
                    int at28 = ByteReader.readInt32(28, bs);
                    int at52 = ByteReader.readInt32(52, bs);
                    int at56 = ByteReader.readInt32(56, bs);
                    int at60 = ByteReader.readInt32(60, bs);
                    int at64 = ByteReader.readInt32(64, bs);
                    int at68 = ByteReader.readInt32(68, bs);
                    int at72 = ByteReader.readInt32(72, bs);
                    int at76 = ByteReader.readInt32(76, bs);
                    int at80 = ByteReader.readInt32(80, bs);
                    int at96 = ByteReader.readInt32(96, bs);
                    int at100 = ByteReader.readInt32(100, bs);
                    int at402 = ByteReader.readInt32(402, bs);
                    int at406 = ByteReader.readInt32(406, bs);
                    int at104 = ByteReader.readInt32(104, bs);
                    int at108 = ByteReader.readInt32(108, bs);
                    int at112 = ByteReader.readInt32(112, bs);
                    int at116 = ByteReader.readInt32(116, bs);
                    int at120 = ByteReader.readInt32(120, bs);
                    int at124 = ByteReader.readInt32(124, bs);
                    int at128 = ByteReader.readInt32(128, bs);
                    int at132 = ByteReader.readInt32(132, bs);
                    int at136 = ByteReader.readInt32(136, bs);
                    int at140 = ByteReader.readInt32(140, bs);
                    int at184 = ByteReader.readInt32(184, bs);
                    int at188 = ByteReader.readInt32(188, bs);
                    int at192 = ByteReader.readInt32(192, bs);
                    int at196 = ByteReader.readInt32(196, bs);
                    int at256 = ByteReader.readInt32(256, bs);
                    int at260 = ByteReader.readInt32(260, bs);
                    int at264 = ByteReader.readInt32(264, bs);
                    int at268 = ByteReader.readInt32(268, bs);
                    int at352 = ByteReader.readInt32(352, bs);
                    int at356 = ByteReader.readInt32(356, bs);
                    int at466 = ByteReader.readInt32(466, bs);
                    int at470 = ByteReader.readInt32(470, bs);
                    int at474 = ByteReader.readInt32(474, bs);
                    int at478 = ByteReader.readInt32(478, bs);
                    if (((fib = new FileInformationBlock(at6, at10, at24, at28, 0, at52, at56, at60, at64, at68, at72,
                            at76, at80, at352, at356, at96, at100, at256, at260, at264, at268, at104, at108, at112,
                            at116, at466, at470, at474, at478, at120, at124, at128, at132, at192, at196, at184, at188,
                            at136, at140, 0, 0, 0, at402, at406, 0, 0, 0, 0, 0, 0, 16, 258944)).flags & 0x100) != 0) {
                        throw new IOException();
                    }
                    tableStreamOffset = dataStart = wordDocOffset;
                    break;
                }
                case WW2: {
                    sectorSize = 512;
                    // WW2 and DOS files are not containers, so every offset is 0 and reads start
                    // at the beginning of the file.
                    dataStart = 0;
                    tableStreamOffset = 0;
                    wordDocOffset = 0;
                    readFromStream(bs, 0, 326);
                    int at32 = ByteReader.readInt32(32, bs);
                    int at286 = ByteReader.readInt32(286, bs);
                    int at290 = ByteReader.readUInt16(290, bs);
                    int at6 = ByteReader.readUInt16(6, bs);
                    int at10 = ByteReader.readUInt16(10, bs);
                    int at24 = ByteReader.readInt32(24, bs);
                    int at28 = ByteReader.readInt32(28, bs);
                    int at52 = ByteReader.readInt32(52, bs);
                    int at56 = ByteReader.readInt32(56, bs);
                    int at60 = ByteReader.readInt32(60, bs);
                    int at64 = ByteReader.readInt32(64, bs);
                    int at68 = ByteReader.readInt32(68, bs);
                    int at94 = ByteReader.readInt32(94, bs);
                    int at98 = ByteReader.readUInt16(98, bs);
                    int at100 = ByteReader.readInt32(100, bs);
                    int at104 = ByteReader.readUInt16(104, bs);
                    int at106 = ByteReader.readInt32(106, bs);
                    int at110 = ByteReader.readUInt16(110, bs);
                    int at112 = ByteReader.readInt32(112, bs);
                    int at116 = ByteReader.readUInt16(116, bs);
                    int at118 = ByteReader.readInt32(118, bs);
                    int at122 = ByteReader.readUInt16(122, bs);
                    int at124 = ByteReader.readInt32(124, bs);
                    int at128 = ByteReader.readUInt16(128, bs);
                    int at160 = ByteReader.readInt32(160, bs);
                    int at164 = ByteReader.readUInt16(164, bs);
                    int at166 = ByteReader.readInt32(166, bs);
                    int at170 = ByteReader.readUInt16(170, bs);
                    int at214 = ByteReader.readInt32(214, bs);
                    int at218 = ByteReader.readUInt16(218, bs);
                    int at220 = ByteReader.readInt32(220, bs);
                    int at224 = ByteReader.readUInt16(224, bs);
                    // A zero 16-bit value at 290 means the complex length is derived instead.
                    // Example: values 5000 at 32 and 4600 at 286 give 400.
                    int complexLength = at290 != 0 ? at290 : at32 - at286;
                    fib = new FileInformationBlock(at6, at10, at24, at28, at32, at52, at56, at60, at64, at68, 0, 0, 0,
                            at286, complexLength, at94, at98, at214, at218, at220, at224, at100, at104, at106, at110,
                            0, 0, 0, 0, at112, at116, at118, at122, at166, at170, at160, at164, at124, at128,
                            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 503323648, 262016);
                    break;
                }
                case DOS: {
                    // DOS headers are 128 bytes and pages are 128 bytes.
                    sectorSize = 128;
                    dataStart = 0;
                    tableStreamOffset = 0;
                    wordDocOffset = 0;
                    readFromStream(bs, 0, 128);
                    int at14 = ByteReader.readInt32(14, bs);
                    // The page count is rounded up and is at least 1. Example: 1000 gives 8 and 0
                    // gives 1.
                    int pages = (at14 + 127) / 128;
                    int at18 = ByteReader.readUInt16(18, bs);
                    int at20 = ByteReader.readUInt16(20, bs);
                    int at96 = ByteReader.readUInt16(96, bs);
                    int pageCount = pages > 0 ? pages : 1;
                    fib = new FileInformationBlock(0, 0, 0, at14, at96, at14 - 128,
                            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                            0,
                            pageCount, at18, at20, -57, 32767);
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Fills dst with up to length bytes of text starting at cp, following the pieces from
     * findPieceIndex, and returns the number of bytes produced. dst is zeroed first so unfilled
     * bytes are 0; on an exception the count so far is returned.
     */
    @Override
    public final int readText(byte[] dst, int cp, int length) {
        Preconditions.checkNotNullParameter(dst, "dst");
        int written = 0;
        Arrays.fill(dst, 0, length, (byte) 0);
        if (isEncrypted()) {
            cp >>= 1;
        }
        try {
            // The piece containing cp is found once; the loop then continues piece by piece from
            // the same offset inside each.
            int pieceIdx = findPieceIndex(cp);
            written = 0;
            while (length > 0) {
                ArrayList list = pieces;
                if (list == null) {
                    Preconditions.throwUninitialized("piece");
                    throw null;
                }
                // The closing sentinel has fc Integer.MAX_VALUE, which ends the text.
                if (((HighlightItem) list.get(pieceIdx)).fc == Integer.MAX_VALUE) {
                    break;
                }
                int pieceStart = ((HighlightItem) list.get(pieceIdx - 1)).cp;
                int inPiece = cp - pieceStart;
                // Characters left in the current piece from cp. Example: a piece spanning 100 to
                // 250 with cp 120 gives count 130.
                int count = ((HighlightItem) list.get(pieceIdx)).cp - pieceStart - inPiece;
                if (!isEncrypted()) {
                    if (count > length) {
                        count = length;
                    }
                    int base = this.wordDocOffset;
                    // Without the flag, characters are single bytes copied straight from the piece
                    // position.
                    readInto(this, dst, base + ((HighlightItem) list.get(pieceIdx)).fc + inPiece, written, count, 8);
                    written += count;
                    length -= count;
                } else {
                    // Under the flag each character takes 2 bytes in dst. Example: length 10 with
                    // 3 characters left in the piece reads 3 characters and fills 6 bytes.
                    if (count > length / 2) {
                        count = length / 2;
                    }
                    if (((HighlightItem) list.get(pieceIdx)).codePage == 1200) {
                        int base = this.wordDocOffset;
                        readInto(this, dst, inPiece * 2 + (base + ((HighlightItem) list.get(pieceIdx)).fc), written, count * 2, 8);
                    } else {
                        int base = this.wordDocOffset;
                        // 8-bit pieces are queued with mode 1 into the upper half of this piece's
                        // window in dst, at written+count, leaving the lower half to the TEXT_READ
                        // handler during the drain.
                        readMappedRange(base + ((HighlightItem) list.get(pieceIdx)).fc + inPiece, written + count, count, 1, dst);
                    }
                    int bytes = count * 2;
                    written += bytes;
                    length -= bytes;
                }
                cp += count;
                pieceIdx++;
            }
            // All queued reads are performed here, so dst is complete only after this call.
            drainPendingRuns(FunctionBase.TEXT_READ);
            return written;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return written;
    }

    /**
     * Queues three joined buffers from the table stream: blk1 to blk3 into pieceTableBytes, blk1B
     * to blk3B into dataBlocksBytes, and the plcfA PLC followed by the name table into
     * fontTableBytes. Each part lands at the total length of the parts before it.
     */
    public final void readTextBlocks() {
        FileInformationBlock header = this.fib;
        if (header == null) {
            Preconditions.throwUninitialized("fib");
            throw null;
        }
        int blk3Len = header.blk3Len;
        int blk2Len = header.blk2Len;
        int blk1Len = header.blk1Len;
        if (blk1Len > 0 || blk2Len > 0 || blk3Len > 0) {
            // A buffer is created when any of its three lengths is positive; parts with length 0
            // are skipped and take no space.
            byte[] bs = new byte[blk2Len + blk1Len + blk3Len];
            if (blk1Len > 0) {
                readInto(this, bs, this.tableStreamOffset + header.blk1Offset, 0, blk1Len, 8);
            }
            FileInformationBlock header1 = this.fib;
            if (header1 == null) {
                Preconditions.throwUninitialized("fib");
                throw null;
            }
            int length2 = header1.blk2Len;
            if (length2 > 0) {
                int tableOffset = this.tableStreamOffset;
                readInto(this, bs, header1.blk2Offset + tableOffset, header1.blk1Len, length2, 8);
            }
            FileInformationBlock header2 = this.fib;
            if (header2 == null) {
                Preconditions.throwUninitialized("fib");
                throw null;
            }
            int length3 = header2.blk3Len;
            if (length3 > 0) {
                int tableOffset = this.tableStreamOffset;
                readInto(this, bs, header2.blk3Offset + tableOffset, header2.blk1Len + header2.blk2Len, length3, 8);
            }
            pieceTableBytes = bs;
        }
        FileInformationBlock header1 = this.fib;
        if (header1 == null) {
            Preconditions.throwUninitialized("fib");
            throw null;
        }
        int blk3LenB = header1.blk3LenB;
        int blk2LenB = header1.blk2LenB;
        int blk1LenB = header1.blk1LenB;
        if (blk1LenB > 0 || blk2LenB > 0 || blk3LenB > 0) {
            byte[] bs = new byte[blk2LenB + blk1LenB + blk3LenB];
            if (blk1LenB > 0) {
                readInto(this, bs, this.tableStreamOffset + header1.blk1OffsetB, 0, blk1LenB, 8);
            }
            FileInformationBlock header2 = this.fib;
            if (header2 == null) {
                Preconditions.throwUninitialized("fib");
                throw null;
            }
            int length2 = header2.blk2LenB;
            if (length2 > 0) {
                int tableOffset = this.tableStreamOffset;
                readInto(this, bs, header2.blk2OffsetB + tableOffset, header2.blk1LenB, length2, 8);
            }
            FileInformationBlock header3 = this.fib;
            if (header3 == null) {
                Preconditions.throwUninitialized("fib");
                throw null;
            }
            int length3 = header3.blk3LenB;
            if (length3 > 0) {
                int tableOffset = this.tableStreamOffset;
                readInto(this, bs, header3.blk3OffsetB + tableOffset, header3.blk1LenB + header3.blk2LenB, length3, 8);
            }
            dataBlocksBytes = bs;
        }
        FileInformationBlock header2 = this.fib;
        if (header2 == null) {
            Preconditions.throwUninitialized("fib");
            throw null;
        }
        int nameLength = header2.nameTableLength;
        // The name table is placed right after plcfLenA bytes, matching where readStringTable
        // starts reading names.
        if (nameLength > 0 || header2.plcfLenA > 0) {
            int plcfLength = header2.plcfLenA;
            byte[] bs = new byte[nameLength + plcfLength];
            readInto(this, bs, this.tableStreamOffset + header2.plcfOffsetA, 0, plcfLength, 8);
            int tableOffset = this.tableStreamOffset;
            FileInformationBlock header3 = this.fib;
            if (header3 == null) {
                Preconditions.throwUninitialized("fib");
                throw null;
            }
            readInto(this, bs, header3.nameTableOffset + tableOffset, header3.plcfLenA, header3.nameTableLength, 8);
            fontTableBytes = bs;
        }
    }

    /**
     * Queues drawingLength bytes from drawingOffset followed by the bytes between
     * drawingBaseOffset and drawingOffset, forming the two parts that buildListIndex parses;
     * nothing is read unless drawingOffset is above drawingBaseOffset.
     */
    public final void readDrawingBytes() {
        FileInformationBlock header = this.fib;
        if (header == null) {
            Preconditions.throwUninitialized("fib");
            throw null;
        }
        if (header.drawingHeaderSize != 0) {
            int length = header.drawingLength;
            if (length != 0) {
                int offset = header.drawingOffset;
                int baseOffset = header.drawingBaseOffset;
                if (offset > baseOffset) {
                    int tailLength = offset - baseOffset;
                    byte[] bs = new byte[length + tailLength];
                    readInto(this, bs, this.tableStreamOffset + offset, 0, length, 8);
                    int tableOffset = this.tableStreamOffset;
                    FileInformationBlock header1 = this.fib;
                    if (header1 == null) {
                        Preconditions.throwUninitialized("fib");
                        throw null;
                    }
                    readInto(this, bs, tableOffset + header1.drawingBaseOffset, length, tailLength, 8);
                    drawingBytes = bs;
                }
            }
        }
    }

    /**
     * Queues the complex table from the table stream. For versions other than WW8 this happens
     * only when bit 4 of the header flags is set; WW8 always reads it.
     */
    public final void readComplexTable() {
        WordVersion ver = this.version;
        if (ver == null) {
            Preconditions.throwUninitialized("version");
            throw null;
        }
        if (ver != WordVersion.WW8) {
            FileInformationBlock header = this.fib;
            if (header == null) {
                Preconditions.throwUninitialized("fib");
                throw null;
            }
            if ((header.flags & 4) == 0) {
                return;
            }
        }
        FileInformationBlock header = this.fib;
        if (header == null) {
            Preconditions.throwUninitialized("fib");
            throw null;
        }
        // With mask 14 the whole complexLength buffer is filled.
        byte[] bs = new byte[header.complexLength];
        readInto(this, bs, tableStreamOffset + header.complexOffset, 0, 0, 14);
        complexTable = bs;
    }

    /**
     * Queues the section table from the table stream into escherBytes for every version except DOS
     * when sedLength is positive.
     */
    public final void readSectionBytes() {
        WordVersion ver = this.version;
        if (ver == null) {
            Preconditions.throwUninitialized("version");
            throw null;
        }
        if (ver == WordVersion.DOS) {
            return;
        }
        FileInformationBlock header = this.fib;
        if (header == null) {
            Preconditions.throwUninitialized("fib");
            throw null;
        }
        int length = header.sedLength;
        if (length > 0) {
            byte[] bs = new byte[length];
            readInto(this, bs, tableStreamOffset + header.sedOffset, 0, 0, 14);
            escherBytes = bs;
        }
    }

    /**
     * Picks a code page from the low 10 bits of the header language id; DOS returns -1 and
     * unlisted values give 1252. Example: 0x0419 keeps 25 and gives 1251, while 0x0409 keeps 9 and
     * falls to 1252.
     */
    @Override
    public final int getCodePage() {
        WordVersion ver = this.version;
        if (ver == null) {
            Preconditions.throwUninitialized("version");
            throw null;
        }
        if (ver == WordVersion.DOS) {
            return -1;
        }
        FileInformationBlock header = this.fib;
        if (header == null) {
            Preconditions.throwUninitialized("fib");
            throw null;
        }
        int language = header.languageId & 0x3ff;
        switch (language) {
            case 1:
                return 1256;
            case 2:
                return 1251;
            case 4:
                return 936;
            case 5:
            case 14:
            case 21:
            case 24:
            case 26:
            case 27:
            case 36:
                return 1250;
            case 8:
                return 1253;
            case 13:
                return 1255;
            case 17:
                return 932;
            case 18:
                return 949;
            case 25:
            case 34:
            case 35:
            case 40:
            case 47:
            case 63:
            case 64:
            case 66:
            case 67:
            case 68:
            case 80:
                return 1251;
            case 30:
                return 874;
            case 31:
                return 1254;
            case 32:
            case 33:
            case 41:
                return 1256;
            case 37:
            case 38:
            case 39:
                return 1257;
            case 42:
                return 1258;
            default:
                return 1252;
        }
    }

    // returns the position after the operand of the given sprm
    public final int skipSprmOperand(byte[] bs, int sprm, int pos) {
        // The top three bits of the sprm give the operand size: 0 and 0x2000 take 1 byte, 0x4000,
        // 0x8000 and 0xA000 take 2, 0x6000 takes 4, 0xE000 takes 3, and 0xC000 is variable.
        // Example: 2101 is 0x0835, so 1 byte; 26638 is 0x680E, so 4.
        int kind = sprm & 0xe000;
        if (kind != 0 && kind != 8192) {
            if (kind != 16384) {
                if (kind == 24576) {
                    return pos + 4;
                }
                if (kind != 32768 && kind != 40960) {
                    if (kind != 49152) {
                        if (kind != 57344) {
                            return pos;
                        }
                        return pos + 3;
                    }
                    int start;
                    int size;
                    switch (sprm) {
                        case 50709:
                            // For 50709 a first byte of 255 means a second count follows: the next
                            // byte times 4 is skipped, and then the byte found there times 3.
                            // Example: 255 then 2 puts start 9 bytes past pos. Otherwise the first
                            // byte is a plain length.
                            if (ByteReader.readUnsignedByte(pos, bs) == 255) {
                                int next = pos + 1;
                                start = (bs[next] & 0xff) * 4 + next;
                                size = (bs[start] & 0xff) * 3;
                                break;
                            }
                            return pos + 1 + (bs[pos] & 0xff);
                        case 54789:
                        case 54803: {
                            WordVersion ver = this.version;
                            if (ver == null) {
                                Preconditions.throwUninitialized("version");
                                throw null;
                            }
                            // WW6 gives 54789 and 54803 a fixed 12-byte operand; other versions
                            // use a length byte.
                            return ver == WordVersion.WW6 ? pos + 12 : ByteReader.readUnsignedByte(pos, bs) + (pos + 1);
                        }
                        case 54790:
                        case 54792:
                            start = pos + 1;
                            // These two return pos + 1 plus the 16-bit value at pos.
                            size = ByteReader.readUInt16(pos, bs);
                            break;
                        default:
                            start = pos + 1;
                            size = ByteReader.readUnsignedByte(pos, bs);
                            break;
                    }
                    return size + start;
                }
            }
            return pos + 2;
        }
        return pos + 1;
    }

    /**
     * Returns the logical offset registered for a stream path, or Integer.MAX_VALUE when none is
     * registered, which callers treat as missing.
     */
    public final int findStreamOffset(String name) {
        Integer integer = (Integer) stringIndex.get(name);
        return integer != null ? integer.intValue() : Integer.MAX_VALUE;
    }

    /**
     * Maps a one-byte sprm code to its two-byte number through ByteReader.sprmCodes with
     * per-version index shifts, returning 0 when the code is outside the ranges. No case in
     * applySprmOperation handles 0, and skipSprmOperand treats it as a 1-byte operand.
     */
    public final int mapSprmCode(int code) {
        WordVersion ver = this.version;
        if (ver == null) {
            Preconditions.throwUninitialized("version");
            throw null;
        }
        int[] codes = ByteReader.sprmCodes;
        switch (ver) {
            case WW2:
                // WW2 codes 2 and 20 map to fixed numbers before the table is consulted.
                if (code == 2) {
                    return 9216;
                }
                if (code == 20) {
                    return 17426;
                }
                if (code >= 0 && code < 53) {
                    return codes[code];
                }
                // WW2 ranges are shifted into the table. Example: 53 reads entry 65, 60 reads
                // entry 85 and 150 reads entry 186.
                if (53 <= code && code < 57) {
                    return codes[code + 12];
                }
                if (57 <= code && code < 146) {
                    return codes[code + 25];
                }
                if (146 <= code && code < 165) {
                    return codes[code + 36];
                }
                break;
            case WW6:
                if (code >= 0 && code < 201) {
                    return codes[code];
                }
                break;
            case WW8:
                // WW8 codes 12 and 120 map to 9738 and 9792, the list level and outline level
                // sprms.
                if (code == 12) {
                    return 9738;
                }
                if (code == 120) {
                    return 9792;
                }
                if (code >= 0 && code < 128) {
                    return codes[code];
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Detects the layout and runs the whole load, returning 0 on success and -1 after any failure,
     * which is printed. format is set to doc either way.
     */
    @Override
    public final int open(ByteReader2 input, String file, ArrayList list) {
        Preconditions.checkNotNullParameter(file, "file");
        super.open(input, file, list);
        int result = 0;
        try {
            input.position = 0;
            WordVersion detected;
            // The first two bytes read as a little-endian 16-bit value select WW2 or DOS, two
            // values each; any other value is treated as a container.
            switch ((char) (input.readByte() + (input.readByte() << 8))) {
                case '\ua59b':
                case '\ua5db':
                    detected = WordVersion.WW2;
                    break;
                case '\ube31':
                case '\ube32':
                    detected = WordVersion.DOS;
                    break;
                default: {
                    // For a container, the directory must be mapped before the WordDocument stream
                    // can be found, and that stream's first 16-bit value decides between WW6 and
                    // WW8.
                    readCompoundFile();
                    int offset = findStreamOffset("WordDocument");
                    wordDocOffset = offset;
                    if (offset == Integer.MAX_VALUE) {
                        throw new IOException();
                    }
                    byte[] bs = new byte[4];
                    readFromStream(bs, offset, 4);
                    int magic = ByteReader.readUInt16(0, bs);
                    if (magic != 42460) {
                        if (magic != 42476) {
                            throw new IOException();
                        }
                        detected = WordVersion.WW8;
                        break;
                    }
                    detected = WordVersion.WW6;
                    break;
                }
            }
            version = detected;
            // The header must be read before anything else because every later step takes its
            // offsets and lengths from fib.
            readFib();
            readComplexTable();
            readBinTables();
            readTextBlocks();
            FileInformationBlock header = this.fib;
            if (header == null) {
                Preconditions.throwUninitialized("fib");
                throw null;
            }
            int stylesheetLength = header.stylesheetLength;
            if (stylesheetLength > 0) {
                byte[] bs = new byte[stylesheetLength];
                // The stylesheet is read from the table stream at header.sectorLimit, filling the
                // whole buffer.
                readInto(this, bs, this.tableStreamOffset + header.sectorLimit, 0, 0, 14);
                styleBytes = bs;
            }
            readDrawingBytes();
            readSectionBytes();
            readDrawingGroupBytes();
            // One drain performs every read queued by the steps above; the parsing steps below
            // depend on their buffers being filled.
            drainPendingRuns(FunctionBase.RAW_READ);
            // Pieces are needed by applyGrpprl, and the page lists by the run lookups, so these
            // run before the style and list steps.
            readPieceTable(complexTable);
            buildPieceTables();
            readStringTable(fontTableBytes);
            // Styles must be computed before buildListIndex and readSectionTable, whose later
            // users apply styles by index.
            readStyleSheet(styleBytes);
            buildListIndex(drawingBytes);
            readSectionTable(escherBytes);
            parseDrawingGroup(stylesheetBytes);
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        format = "doc";
        return result;
    }

    /**
     * Registers chunk as a new file entry and records its index under its name in mapFile; a
     * repeated name points at the newer entry.
     */
    public final void addChunkEntry(Chunk chunk) {
        FileEntry entry = new FileEntry();
        entry.kind = 0;
        entry.offset = chunk.offset;
        entry.size = chunk.size;
        entry.attributes = 0;
        entry.name = chunk.name;
        entries.add(entry);
        HashMap map = this.mapFile;
        Preconditions.checkNotNullExpressionValue(map, "mapFile");
        map.put(entry.name, entries.size() - 1);
    }

    /**
     * Applies a character property entry at offset in the current version's layout: fixed bit
     * fields for DOS and WW2, a length-prefixed sprm list for WW6 and WW8. A null array changes
     * nothing.
     */
    public final void applyStyleFlags(int offset, byte[] bs) {
        if (bs == null) {
            return;
        }
        WordVersion ver = this.version;
        if (ver == null) {
            Preconditions.throwUninitialized("version");
            throw null;
        }
        CharState state = this.charState;
        switch (ver) {
            case DOS: {
                // As in applyGrpprl, the first byte is the entry size and each field is used only
                // when the size reaches it.
                int size = bs[offset] & 0xff;
                if (size >= 1) {
                    byte b = bs[offset + 1];
                    if ((b & 1) != 0) {
                        int field = (b & 0xff) >> 1;
                        // With bit 0 set, the value in the upper seven bits picks the field flag:
                        // 13 sets 2; 19, 28 and 29 set 1; other values set nothing.
                        if (field != 13) {
                            if (field == 19 || field == 28 || field == 29) {
                                state.setFieldFlag(1);
                            }
                        } else {
                            state.setFieldFlag(2);
                        }
                    }
                }
                if (size >= 2) {
                    int pos = offset + 2;
                    if ((bs[pos] & 1) != 0) {
                        state.setBold(true);
                    }
                    if ((bs[pos] & 2) != 0) {
                        state.setItalic(true);
                    }
                }
                if (size >= 4) {
                    int pos = offset + 4;
                    if ((bs[pos] & 1) != 0) {
                        state.setDoubleStrike(true);
                    }
                    if ((2 & bs[pos]) != 0) {
                        state.setStrike(true);
                    }
                }
                if (size >= 6) {
                    byte b = bs[offset + 6];
                    // A non-zero byte 6 without bit 0x80 turns on shadow, and bit 0x80 turns on
                    // outline.
                    if ((b & 0xff) != 0 && (b & 0x80) == 0) {
                        state.setShadow(true);
                    } else if ((b & 0x80) != 0) {
                        state.setOutline(true);
                    }
                }
                break;
            }
            case WW2: {
                // WW2 bits toggle relative to styleState: a set bit gives the inverse of the
                // style's value rather than a fixed value.
                int size = bs[offset] & 0xff;
                CharState base = this.styleState;
                if (size >= 1) {
                    int pos = offset + 1;
                    if ((bs[pos] & 1) != 0) {
                        state.setBold(!base.isBold());
                    }
                    if ((bs[pos] & 2) != 0) {
                        state.setItalic(!base.isItalic());
                    }
                    if ((bs[pos] & 4) != 0) {
                        state.setStrike(!base.isStrike());
                    }
                }
                if (size >= 2) {
                    int pos = offset + 2;
                    if ((bs[pos] & 2) != 0) {
                        // Field flag 1 is set when bits 23 to 25 of the style's flags0 are zero,
                        // and 0 otherwise.
                        state.setFieldFlag((int) ((base.flags0 & 0x3800000L) >> 23) == 0 ? 1 : 0);
                    }
                    if ((bs[pos] & 4) != 0) {
                        state.setStrike(!base.isStrike());
                    }
                    if ((bs[pos] & 8) != 0) {
                        if ((base.flags0 & 0x4000L) == 0L) {
                            state.flags0 |= 0x4000L;
                        } else {
                            state.flags0 &= ~0x4000L;
                        }
                    }
                }
                break;
            }
            case WW6:
            case WW8:
                // The length is the signed first byte, so values above 127 become negative and no
                // sprm is applied.
                applySprms(bs, offset + 1, bs[offset]);
                break;
        }
    }

    /**
     * Walks the sprms in length bytes from offset and applies each one through applySprmOperation,
     * moving past its operand with skipSprmOperand. WW8 uses 2-byte sprm numbers; the other
     * versions use 1-byte codes mapped by mapSprmCode.
     */
    public final void applySprms(byte[] bs, int offset, int length) {
        int end = length + offset;
        WordVersion ver = this.version;
        if (ver == null) {
            Preconditions.throwUninitialized("version");
            throw null;
        }
        switch (ver) {
            case WW8: {
                // two-byte sprm codes
                int sprm;
                // Example: bytes 35 08 01 are sprm 2101 with operand 1, which turns bold on, and
                // the next sprm starts 3 bytes later. A single trailing byte is ignored.
                for (; offset + 1 < end; offset = skipSprmOperand(bs, sprm, offset)) {
                    sprm = ByteReader.readUInt16(offset, bs);
                    offset += 2;
                    applySprmOperation(bs, sprm, offset);
                }
                break;
            }
            default: {
                // one-byte sprm codes mapped to their two-byte equivalents
                int operand;
                int sprm;
                // Here the operand follows the 1-byte code, and the mapped number decides how far
                // skipSprmOperand moves.
                for (; offset < end; offset = skipSprmOperand(bs, sprm, operand)) {
                    operand = offset + 1;
                    sprm = mapSprmCode(ByteReader.readUnsignedByte(offset, bs));
                    applySprmOperation(bs, sprm, operand);
                }
                break;
            }
        }
    }

    /**
     * Applies list numbering to charState from the list data, using the list index in bits 20 to
     * 31 and the level in bits 16 to 19 of flags3. It stores the number format in bits 32 to 39
     * and the start value in bits 40 to 54, applies the level's style and paragraph sprms, and on
     * any failure clears the list index bits.
     */
    public final void applyListLevel(byte[] bs) {
        CharState state = this.charState;
        if (bs == null) {
            return;
        }
        try {
            long flags = state.flags3;
            // A zero list index means the run has no list, which ends the method through the
            // catch.
            if ((int) ((flags & 0xfff00000L) >> 20) == 0) {
                throw new Exception();
            }
            FileInformationBlock header = this.fib;
            if (header == null) {
                Preconditions.throwUninitialized("fib");
                throw null;
            }
            int base = header.drawingLength;
            // The stored index is 1-based in its low 11 bits, so 1 is subtracted. Example: 0x801
            // gives record 0.
            int listIndex = ((int) ((flags & 0xfff00000L) >> 20) & 0x7ff) - 1;
            int level = (int) ((flags & 0xf0000L) >> 16);
            // The record's 32-bit identifier at offset 4 is looked up in sprmIndex to find the
            // list entry.
            int listId = ByteReader.readInt32(listIndex * 16 + 4, bs);
            Integer integer = (Integer) sprmIndex.get(listId);
            if (integer == null) {
                throw new Exception();
            }
            // sprmIndex holds 1-based numbers, so 1 is subtracted; the entry's 28 bytes start 2
            // bytes after drawingLength.
            int entryIndex = integer.intValue() - 1;
            base += 2;
            int entryPos = entryIndex * 28 + base;
            // An override for this record and level replaces the level record when it has bit
            // 0x20; with only bit 0x10 it supplies the start value instead.
            Integer override = (Integer) binIndex.get(listIndex << 4 | level & 0xf);
            int overridePos;
            if (override != null) {
                overridePos = override;
            } else {
                overridePos = 0;
            }
            int startAt = -1;
            int levelPos;
            if (overridePos != 0) {
                byte b = bs[overridePos + 4];
                if ((b & 0x20) != 0) {
                    levelPos = overridePos + 8;
                } else {
                    if ((0x10 & b) != 0) {
                        startAt = ByteReader.readInt32(overridePos, bs);
                    }
                    levelPos = 0;
                }
            } else {
                levelPos = 0;
            }
            // Without a full override level, the list's own level records are stepped through up
            // to the wanted level, unless the list is single-level and its one record serves every
            // level.
            if (levelPos == 0) {
                Integer levelStart = (Integer) sectionIndex.get(entryIndex);
                if (levelStart == null) {
                    throw new Exception();
                }
                levelPos = levelStart;
                if ((bs[entryPos + 26] & 1) == 0) {
                    for (int k = 0; k < level; k++) {
                        levelPos += papxSize(levelPos, bs);
                    }
                }
            }
            // Byte 4 of the level record is the number format: 40 is stored as 0 and 255 as 23.
            int numberFormat = bs[levelPos + 4] & 0xff;
            if (numberFormat == 40) {
                numberFormat = 0;
            }
            int format = numberFormat == 255 ? 23 : numberFormat;
            state.flags3 = state.flags3 & ~0xff00000000L | (long) format << 32 & 0xff00000000L;
            // The start value comes from the override if one was read; otherwise from the int at
            // levelPos, unless bit 8 of byte 5 is set, in which case -1 is stored and fills all 15
            // bits.
            int start = startAt < 0 && (bs[levelPos + 5] & 8) == 0 ? ByteReader.readInt32(levelPos, bs) : startAt;
            state.flags3 = state.flags3 & ~0x7fff0000000000L | (long) start << 40 & 0x7fff0000000000L;
            // Bytes 24 and 25 size the two property blocks after the fixed 28 bytes, the same
            // layout papxSize uses.
            int charPropsLength = bs[levelPos + 24] & 0xff;
            int paraPropsLength = bs[levelPos + 25] & 0xff;
            StringBuilder builder = new StringBuilder();
            levelPos += 28;
            int textPos = levelPos + paraPropsLength + charPropsLength;
            int count = ByteReader.readUInt16(textPos, bs);
            int pos = textPos + 2;
            while (true) {
                int remaining = count - 1;
                if (count <= 0) {
                    break;
                }
                int ch = ByteReader.readUInt16(pos, bs);
                if (ch <= 8) {
                    ch++;
                }
                builder.append(ch);
                pos += 2;
                count = remaining;
            }
            Preconditions.checkNotNullExpressionValue(builder.toString(), "toString(...)");
            // Each list entry stores one 16-bit style number per level starting at byte 8; 4095
            // means none.
            int styleIndex = ByteReader.readUInt16(level * 2 + (entryPos + 8), bs);
            if (styleIndex != 4095) {
                applyStyleIndex(styleIndex);
            }
            // The block sized by byte 25 follows the fixed part directly and holds the sprms that
            // are applied.
            if (paraPropsLength > 0) {
                applySprms(bs, levelPos, paraPropsLength);
            }
            return;
        } catch (Exception e) {
            // Clearing the list index bits makes a later call for this state stop at the zero
            // check.
            state.flags3 = state.flags3 & ~0xfff00000L;
        }
    }

    /**
     * Rethrows any Throwable without wrapping or declaring it, since the generic cast is
     * unchecked; the return type lets callers write throw sneakyThrow(t) where the compiler
     * requires a terminating statement.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
