/*
 * Reads a binary word-processing document so that readText can return its text and loadRange the
 * formatting of the run around a position. parse tells two older layouts apart by the first two
 * bytes; otherwise it reads a compound file, maps each stream into one position space in pageMap
 * and finds the "WordDocument" stream. The loaders then run in a fixed order: readFib fills fib,
 * several loaders only queue reads, one drain completes them, and four builders turn the bytes
 * into piece, page, node and style tables. Apart from the signature bytes, only takePending reads
 * data, so a buffer filled through readAt is valid only after the queue is drained.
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
 * The loaders share state through public fields. Most byte arrays live only from their read in
 * parse until the loader that consumes them sets them to null.
 */
public final class WordDocParser extends ByteSource {
    // Word 97 sprm codes for the single-byte property codes of older documents, by code.
    public static final char[] SPRM_CODES = {
            0, 0, 17920, 50689, 9730, 9313, 9220, 9221, 9222, 9223, 9224, 9225, 50750, 9727, 9228, 50701,
            33806, 33807, 17936, 33888, 25618, 42003, 42004, 50709, 9238, 9239, 33816, 33817, 33818, 9755,
            17948, 17949, 17950, 17951, 17952, 17953, 17954, 9251, 17444, 17445, 17446, 17447, 17448, 17961,
            9258, 17451, 17452, 50765, 33838, 33839, 9264, 9265, 50738, 9267, 9268, 9269, 9270, 9271, 9272,
            0, 0, 9275, 0, 0, 0, 2103, 2049, 2050, 51715, 18436, 26629, 2054, 18439, 59912, 51721, 2058, 0,
            10764, 2136, 10329, 18992, 51761, 51762, 10803, 0, 2101, 2102, 2103, 2104, 2105, 2106, 2107,
            2108, 19005, 10814, 59967, 34880, 19009, 10818, 19011, 10820, 10309, 10822, 51783, 10824, 51785,
            51786, 18507, 51788, 19021, 18510, 0, 0, 0, 0, 10835, 2132, 2133, 2134, 11776, 52737, 19458,
            19459, 19460, 19461, 0, 0, 0, 0, 0, 0, 12288, 12289, 53762, 0, 0, 61955, 61956, 12293, 12294,
            20487, 20488, 12297, 12298, 20491, 36876, 12301, 12302, 45071, 45072, 12305, 12306, 12307, 12308,
            20491, 36886, 45079, 45080, 12313, 12314, 20507, 20508, 12317, 12318, 45087, 45088, 45089, 45090,
            36899, 36900, 45093, 20518, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 21504, 38401, 38402, 13315, 13316,
            54803, 54790, 37895, 54792, 54802, 29706, 54831, 30241, 22050, 30243, 22052, 22053, 54822, 54829,
            0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Once loadSectorTable has run, this is a position in pageMap's stream space, not a file
     * offset. It is where the "WordDocument" stream begins, and readFib, readBlock and readText
     * add it to positions inside that stream.
     */
    public int wordDocOffset;
    /**
     * Base added to every table offset taken from fib. In version 3 it is the start of the
     * "1Table" or "0Table" stream, chosen by flag 0x200; otherwise readFib sets it to
     * wordDocOffset or 0.
     */
    public int tableOffset;
    /**
     * Set only by readFib. In version 3 it is -1 when findStreamIndex finds no "Data" stream.
     */
    public int dataOffset;

    /**
     * Filled by readFib. loadCharData and loadPieceTable write derived values back into it:
     * dataPageStart and textLength.
     */
    public FileInfoBlock fib;
    /**
     * Size of one formatting page for readBlock: 128 in version 0 and 512 otherwise.
     * loadSectorTable keeps the compound-file sector size in a local of the same name and never
     * stores it here.
     */
    public int sectorSize;
    /**
     * parse sets 1 or 2 from the first two bytes, and 3 or 4 from the header word of the
     * "WordDocument" stream. Most loaders switch on ListUtil.versionOf(docType) rather than on
     * this value directly.
     */
    public int docType;
    /**
     * Receives every applied property. loadRange clears it first and finally stores in start and
     * end the range over which the result holds.
     */
    public FormatState charState;
    /**
     * Reference for toggle operands, which set a property to the opposite of, or the same as, its
     * value here. applyPropertyAt and applyStyleIndex copy charState.bits into it, so later
     * toggles compare against what the style chain has produced.
     */
    public FormatState baseState;
    /**
     * Index 0 is the root entry. Its root field starts the name tree that findStreamIndex walks,
     * and its fcStart starts the big-sector chain that holds the small streams.
     */
    public ArrayList fontList; // compound file directory entries
    /**
     * Element 0 is a sentinel with start 0, and the last element has start and fc
     * Integer.MAX_VALUE. Element i, for 1..entryCount, stores the end position of piece i in
     * start, plus that piece's fc, codePage and prm, so piece i covers [get(i-1).start,
     * get(i).start).
     */
    public ArrayList pieceRanges; // piece descriptor array
    /**
     * Number of real pieces between the two sentinels of pieceRanges.
     */
    public int entryCount;
    /**
     * Style sheet read in parse. loadStyles sets it to null, and from then on applyPropertyAt
     * returns at once.
     */
    public byte[] sprmBytes;
    public ArrayList styleList; // built from sprmBytes
    /**
     * For docType 2 this is added to a style index modulo 256 to find its slot. In the other
     * layout, this many bytes of an entry's fixed part are skipped before its variable fields.
     */
    public int styleBase;
    /**
     * Number of entries that loadStyles derives a mask and value for.
     */
    public int styleCount;

    /**
     * Filled only by buildNodeTable. A repeated name keeps the position read last.
     */
    public HashMap nameIndex; // name -> position
    /**
     * After buildNodeTable it holds a start sentinel at 0, the entries of six position tables,
     * then an end sentinel at 0x1FFFFFFF. It stays null when those tables have no entries.
     */
    public ArrayList fcNodes; // sorted reference positions
    public int nodeCount;
    /**
     * Index of the node findNode returned last, kept so that repeated lookups inside the same node
     * skip the scan.
     */
    public int nodeCursor;

    /**
     * Each PageEntry maps the stream positions from its key up to the next entry's start onto
     * consecutive file bytes from fileOffset, and links to that next entry through next. parse
     * seeds an identity mapping; loadSectorTable replaces it with one entry per contiguous run of
     * sectors.
     */
    public TreeMap pageMap; // stream offset -> PageEntry
    /**
     * Filled by readAt and emptied by takePending in ascending file offset. A later request with
     * the same file offset replaces an earlier one that has not run yet.
     */
    public TreeMap pendingReads; // file offset -> PendingRead
    public byte[] clxBytes; // complex data
    public byte[] paragraphBytes; // reference position tables
    public byte[] charPropBytes; // note text position tables
    public byte[] stringTableBytes; // name positions and names
    /**
     * Keys are the first position each formatting page covers and values hold the page's number;
     * loadFkpTables builds both maps.
     */
    public TreeMap charBlocks; // blocks searched by findCharEntry
    /**
     * Same layout as charBlocks; readBlock picks a page with floorEntry on these keys.
     */
    public TreeMap dataBlocks; // blocks searched by findDataEntry
    /**
     * Filled by loadCharData and turned into block maps, then set to null, by loadFkpTables.
     */
    public byte[] charIndexBytes; // char-attribute index
    public byte[] dataIndexBytes; // data index
    /**
     * Page counts in the two indexes. Version 0 derives them from page numbers; the other versions
     * derive them from index lengths.
     */
    public int charIndexCount;
    public int dataIndexCount;

    /**
     * Little-endian 32-bit read with no bounds check: bytes 01 02 00 00 give 513. Reading past the
     * buffer throws ArrayIndexOutOfBoundsException, which buildNodeTable catches to stop its name
     * loop.
     */
    public static int readInt(int start, byte[] buf) {
        return (buf[start] & 0xFF) | (buf[start + 1] & 0xFF) << 8 | (buf[start + 2] & 0xFF) << 16 | (buf[start + 3] & 0xFF) << 24;
    }

    /**
     * Unsigned little-endian 16-bit read with a result in 0..65535. Bytes FF FF give 65535, the
     * marker buildNodeTable tests for.
     */
    public static char readChar(int start, byte[] buf) {
        return (char) ((buf[start] & 0xFF) | (buf[start + 1] & 0xFF) << 8);
    }

    /**
     * Applies one style-sheet entry to charState. It first recurses into the entry it inherits
     * from, so the parent's properties land before the entry's own, and then copies charState.bits
     * into baseState. An empty or undefined entry returns early and leaves baseState as it was.
     * docType 2 keeps three parallel tables of variable entries plus an inheritance table; the
     * other layout keeps one list of length-prefixed entries.
     */
    public final void applyPropertyAt(int styleIdx) {
        FormatState st = charState;
        byte[] buf = sprmBytes;
        if (buf == null)
            return;
        if (docType == 2) {
            int len;
            // Addition binds tighter than &, so this is (styleBase + styleIdx) mod 256. With
            // styleBase 10, index 250 gives 260 & 0xFF = 4. loadStyles passes (i - styleBase) &
            // 0xFF, so cnt comes back to i.
            int cnt = styleBase + styleIdx & 0xFF;
            // Each section's two-byte length sits just before the section starts. The char section
            // begins after the header, the para section follows it, and the inheritance table
            // follows the para section.
            char headerLen = readChar(2, buf);
            int charPos = headerLen + 4;
            int paraPos = readChar(headerLen + 2, sprmBytes) + charPos;
            int inheritPos = readChar(paraPos - 2, sprmBytes) + paraPos;
            int pos = 4;
            // Each entry is a length byte followed by that many bytes, and a length byte of 0xFF
            // (read as -1) is a one-byte empty entry. For bytes 03 a b c FF, entry 1 is the FF at
            // offset 8.
            for (int i = 0; i < cnt; ++i) {
                len = sprmBytes[pos];
                pos = len == -1 ? pos + 1 : pos + len + 1;
            }
            // An empty slot in the first table means the style does not exist, so nothing is
            // applied.
            if (sprmBytes[pos] == -1)
                return;
            // Two bytes per style; the second byte names the parent, and 222 ends the recursion.
            char inh = (char) (sprmBytes[cnt * 2 + inheritPos + 1] & 0xFF);
            if (inh != 222)
                applyPropertyAt(inh);
            // Indices 246..254 set level 9..1; for example, 254 gives 255 - 254 = 1.
            if (styleIdx >= 246 && styleIdx <= 254)
                st.setLevel(255 - styleIdx);
            // Same length-byte walk in the para table. The properties start 8 bytes into the entry
            // and run for its length minus 7; a length byte of 10 applies 3 bytes from paraPos+8.
            for (int i = 0; i < cnt; ++i) {
                len = sprmBytes[paraPos];
                paraPos = len == -1 ? paraPos + 1 : paraPos + len + 1;
            }
            if (sprmBytes[paraPos] != -1)
                applySprmList(sprmBytes, paraPos + 8, (sprmBytes[paraPos] & 0xFF) - 7);
            // Same walk in the char table. applyCharProps receives the entry position and reads
            // the count byte itself.
            for (int i = 0; i < cnt; ++i) {
                len = sprmBytes[charPos];
                charPos = len == -1 ? charPos + 1 : charPos + len + 1;
            }
            if (sprmBytes[charPos] != -1)
                applyCharProps(charPos, sprmBytes);
        } else {
            // Skips the header, whose length is the first word, then skips styleIdx entries of
            // length+2 bytes each. With a header of 18 and entry 0 of length 30, entry 1 starts at
            // 20 + 32 = 52.
            int pos = readChar(0, buf) + 2;
            for (int i = 0; i < styleIdx; ++i)
                pos += readChar(pos, sprmBytes) + 2;
            // A zero-length slot is an unused style.
            if (readChar(pos, sprmBytes) == 0)
                return;
            // The word at pos+4 carries a kind in its low 4 bits and the parent index in its upper
            // 12; 4095, all 12 bits set, means no parent.
            int kind = sprmBytes[pos + 4] & 0xF;
            char inh = (char) (readChar(pos + 4, sprmBytes) >> 4);
            if (inh != 4095)
                applyPropertyAt(inh);
            // Skips the entry's length word and styleBase bytes of fixed fields to reach a counted
            // field, which the switch below steps over.
            int ptr = styleBase + 2 + pos;
            // Version 2 counts in single bytes (length byte, data, one trailing byte). Version 3
            // counts in two-byte units (length word, data, two trailing bytes). Other versions do
            // not move ptr.
            switch (ListUtil.versionOf(docType)) {
                case 2: {
                    ptr += sprmBytes[ptr] + 2;
                    break;
                }
                case 3: {
                    ptr += readChar(ptr, sprmBytes) * 2 + 4;
                    break;
                }
            }
            // Indices 1..9 set the level of the same number.
            if (styleIdx >= 1 && styleIdx <= 9)
                st.setLevel(styleIdx);
            // Property groups start at even offsets, so an odd pointer is rounded up; the same
            // realignment follows the first group.
            ptr = (ptr & 1) != 0 ? ptr + 1 : ptr;
            // Kind 1 has two groups. The first has a length word and its properties begin 4 bytes
            // in, running for length-2 bytes. ptr then skips the length word and the data.
            if (kind == 1) {
                int len = readChar(ptr, sprmBytes);
                applySprmList(sprmBytes, ptr + 4, len - 2);
                ptr += len + 2;
            }
            ptr = (ptr & 1) != 0 ? ptr + 1 : ptr;
            // The group applied here is kind 1's second group or kind 2's only one. It is a length
            // word followed by that many bytes. Other kinds still recurse and set the level but
            // apply no properties.
            if (kind == 1 || kind == 2) {
                int len = readChar(ptr, sprmBytes);
                applySprmList(sprmBytes, ptr + 2, len);
            }
        }
        // Reached only for a defined style, so a parent applied first becomes the reference for
        // toggles in its children.
        baseState.bits = st.bits;
    }

    /**
     * Returns the node whose fcStart is at or below pos and whose successor's fcStart is above it.
     * The cached cursor is tried first, and otherwise the list is scanned from index 0. The scan
     * needs the sentinels buildNodeTable adds: 0 first and 0x1FFFFFFF last. With nodes at 0, 120,
     * 500 and the sentinel, pos 130 yields index 1.
     */
    public final FcNode findNode(int pos) {
        if (fcNodes == null)
            return new FcNode(0, 0, 0);
        // Fast path for lookups that stay within the node found last time.
        if (pos >= ((FcNode) fcNodes.get(nodeCursor)).fcStart && pos < ((FcNode) fcNodes.get(nodeCursor + 1)).fcStart)
            return (FcNode) fcNodes.get(nodeCursor);
        nodeCursor = 0;
        while (pos >= ((FcNode) fcNodes.get(nodeCursor + 1)).fcStart)
            ++nodeCursor;
        return (FcNode) fcNodes.get(nodeCursor);
    }

    /**
     * Reads the data page covering pos and finds the run containing it. The last page byte is the
     * run count, and count+1 four-byte boundaries open the page. The fourth PropertyRange argument
     * is the byte position of the run's properties inside the page, which loadRange passes to
     * applyCharProps as its pos. A run without properties gets a null buffer, so it applies
     * nothing.
     */
    public final PropertyRange findDataEntry(int pos) throws IOException {
        byte[] buf = readBlock(dataBlocks, pos);
        // A signed byte, so only counts 0..127 run the loops. A page with no usable runs ends in
        // the IOException below.
        int count = buf[sectorSize - 1];
        if (ListUtil.versionOf(docType) != 0) {
            // One byte per run follows the boundaries and gives the property position in two-byte
            // words. A byte of 0x30 means byte 96 of the page.
            for (int i = 0; i < count; ++i) {
                int bound1 = readInt(4 + i * 4, buf);
                if (pos < bound1) {
                    int bound0 = readInt(i * 4, buf);
                    int len = buf[count * 4 + 4 + i] & 0xFF;
                    if (len > 0)
                        return new PropertyRange(buf, bound0, bound1, len << 1);
                    return new PropertyRange(null, bound0, bound1, 0);
                }
            }
        } else {
            // Version 0 pages store six bytes per run: a four-byte end boundary and a two-byte
            // property position. Each run's start is the previous end, and only positions 1..123
            // are accepted, shifted by 4.
            int bound0 = readInt(0, buf);
            for (int i = 0; i < count; ++i) {
                int bound1 = readInt(4 + i * 6, buf);
                if (pos < bound1) {
                    int len = readChar(8 + i * 6, buf);
                    if (len > 0 && len < 124)
                        return new PropertyRange(buf, bound0, bound1, len + 4);
                    return new PropertyRange(null, bound0, bound1, 0);
                }
                bound0 = bound1;
            }
        }
        // pos lies beyond every boundary of the page. loadRange catches this and falls back to an
        // empty state.
        throw new IOException();
    }

    /**
     * Computes the formatting at a text position and narrows charState's [start, end) to the span
     * where it holds. The position is mapped through its piece to a file position, both formatting
     * pages are searched, their run bounds are mapped back to text positions, and the span is
     * clipped by piece, runs and note node. Properties are applied paragraph run first, then
     * character run, then the piece's prm, then node numbering, so each later step can override
     * the earlier ones.
     */
    public final void loadRange(int pos) {
        int adjusted = pos;
        FormatState st = charState;
        FormatState pr = baseState;
        pr.bits = st.bits = 0;
        st.listId = st.styleId = -1;
        // With the flag set, callers pass byte offsets into two-byte text, so the value is halved
        // here and doubled again when start and end are stored.
        if (isExtFlagSet())
            adjusted >>= 1;
        try {
            PropertyRange dataEntry;
            PropertyRange attrEntry;
            FcNode node;
            int idx = 1;
            // Finds the first element whose start is above the position; the Integer.MAX_VALUE
            // sentinel stops the loop. With element starts 0, 100, 250 and the sentinel, 120 gives
            // idx 2, a piece start of 100 and a piece end of 250.
            while (((PieceDescriptor) pieceRanges.get(idx)).start <= adjusted)
                ++idx;
            int pieceStart = ((PieceDescriptor) pieceRanges.get(idx - 1)).start;
            int pieceEnd = ((PieceDescriptor) pieceRanges.get(idx)).start;
            int offset = adjusted - pieceStart;
            int fc;
            // Two-byte pieces advance two file bytes per character, so the file-position distance
            // to a run bound is halved before it is subtracted. With fc 1064 and a run start of
            // 1000, start becomes adjusted - 32. Subtraction binds before >>.
            if (((PieceDescriptor) pieceRanges.get(idx)).codePage == 1200) {
                fc = ((PieceDescriptor) pieceRanges.get(idx)).fc + (offset << 1);
                dataEntry = findDataEntry(fc);
                attrEntry = findCharEntry(fc);
                dataEntry.start = adjusted - (fc - dataEntry.start >> 1);
                dataEntry.end = adjusted - (fc - dataEntry.end >> 1);
                attrEntry.start = adjusted - (fc - attrEntry.start >> 1);
                attrEntry.end = adjusted - (fc - attrEntry.end >> 1);
            } else {
                fc = ((PieceDescriptor) pieceRanges.get(idx)).fc + offset;
                dataEntry = findDataEntry(fc);
                attrEntry = findCharEntry(fc);
                dataEntry.start = adjusted - (fc - dataEntry.start);
                dataEntry.end = adjusted - (fc - dataEntry.end);
                attrEntry.start = adjusted - (fc - attrEntry.start);
                attrEntry.end = adjusted - (fc - attrEntry.end);
            }
            // Node positions are text positions, so the halved value is used.
            node = findNode(adjusted);
            // A paragraph run may begin in an earlier piece. At the document's start the run is
            // clamped to 0. Otherwise the run at the previous piece's last character is looked up,
            // and if it ends exactly at this piece's start, this run is treated as starting here.
            if (attrEntry.start < pieceStart) {
                if (pieceStart == 0) {
                    attrEntry.start = 0;
                } else {
                    PropertyRange tail;
                    // pieceStart is nonzero here, so idx - 1 is at least 1 and idx - 2 is a valid
                    // element.
                    int prevStart = ((PieceDescriptor) pieceRanges.get(idx - 2)).start;
                    int prevEnd = ((PieceDescriptor) pieceRanges.get(idx - 1)).start - 1;
                    int prevOffset = prevEnd - prevStart;
                    if (((PieceDescriptor) pieceRanges.get(idx - 1)).codePage == 1200) {
                        fc = ((PieceDescriptor) pieceRanges.get(idx - 1)).fc + (prevOffset << 1);
                        tail = findCharEntry(fc);
                        tail.end = prevEnd - (fc - tail.end >> 1);
                    } else {
                        fc = ((PieceDescriptor) pieceRanges.get(idx - 1)).fc + prevOffset;
                        tail = findCharEntry(fc);
                        tail.end = prevEnd - (fc - tail.end);
                    }
                    if (tail.end == pieceStart)
                        attrEntry.start = pieceStart;
                }
            }
            // The result span is the intersection of the piece, both runs and, when the node has a
            // nonzero kind, the part from the node's start onwards.
            if (pieceStart < dataEntry.start)
                pieceStart = dataEntry.start;
            if (pieceStart < attrEntry.start)
                pieceStart = attrEntry.start;
            if (node.kind != 0 && pieceStart < node.fcStart)
                pieceStart = node.fcStart;
            if (pieceEnd > dataEntry.end)
                pieceEnd = dataEntry.end;
            if (pieceEnd > attrEntry.end)
                pieceEnd = attrEntry.end;
            // Bit 0x2000 records that the span begins exactly where the paragraph run begins.
            if (pieceStart == attrEntry.start)
                st.bits |= 0x2000;
            // Paragraph properties go first because they may call applyStyleIndex, which rewrites
            // every bit under the style's mask. The character run and the piece's prm are applied
            // after it and therefore win.
            applyParaProps(attrEntry.length, attrEntry.bytes);
            applyCharProps(dataEntry.length, dataEntry.bytes);
            applyStyleSprm(((PieceDescriptor) pieceRanges.get(idx)).prm);
            // Numbering and the node's ordinal are applied only when the span starts exactly at a
            // node.
            if (node.kind != 0 && pieceStart == node.fcStart) {
                st.setNumbering(node.kind);
                st.styleId = node.index;
            }
            if (isExtFlagSet()) {
                st.start = pieceStart << 1;
                st.end = pieceEnd << 1;
            } else {
                st.start = pieceStart;
                st.end = pieceEnd;
            }
        } catch (RuntimeException e) {
            pr.bits = st.bits = 0;
            st.listId = st.styleId = -1;
            st.end = st.start + 1;
            e.printStackTrace();
        } catch (IOException ex) {
            pr.bits = st.bits = 0;
            st.listId = st.styleId = -1;
            st.end = st.start + 1;
            ex.printStackTrace();
        }
    }

    /**
     * Same search as findDataEntry, but in charBlocks pages; versions 0 and 1 share that method's
     * layouts. In every version the first property byte of a run follows the count+1 boundaries,
     * at count*4+4. A count of 5 puts it at 24.
     */
    public final PropertyRange findCharEntry(int pos) throws IOException {
        byte[] buf = readBlock(charBlocks, pos);
        int count = buf[sectorSize - 1];
        switch (ListUtil.versionOf(docType)) {
            case 0: {
                int b0 = readInt(0, buf);
                for (int i = 0; i < count; ++i) {
                    int b1 = readInt(4 + i * 6, buf);
                    if (pos < b1) {
                        int len = readChar(8 + i * 6, buf);
                        if (len > 0 && len < 124)
                            return new PropertyRange(buf, b0, b1, len + 4);
                        return new PropertyRange(null, b0, b1, 0);
                    }
                    b0 = b1;
                }
                break;
            }
            case 1: {
                for (int i = 0; i < count; ++i) {
                    int b1 = readInt(4 + i * 4, buf);
                    if (pos < b1) {
                        int b0 = readInt(i * 4, buf);
                        int len = buf[count * 4 + 4 + i] & 0xFF;
                        if (len > 0)
                            return new PropertyRange(buf, b0, b1, len << 1);
                        return new PropertyRange(null, b0, b1, 0);
                    }
                }
                break;
            }
            case 2: { // seven bytes per entry after the positions
                for (int i = 0; i < count; ++i) {
                    int b1 = readInt(4 + i * 4, buf);
                    if (pos < b1) {
                        int b0 = readInt(i * 4, buf);
                        // With 5 runs, run 2's property byte is at 24 + 2 * 7 = 38.
                        int len = buf[i * 7 + (count * 4 + 4)] & 0xFF;
                        if (len > 0)
                            return new PropertyRange(buf, b0, b1, len << 1);
                        return new PropertyRange(null, b0, b1, 0);
                    }
                }
                break;
            }
            case 3: { // thirteen bytes per entry after the positions
                for (int i = 0; i < count; ++i) {
                    int b1 = readInt(4 + i * 4, buf);
                    if (pos < b1) {
                        int b0 = readInt(i * 4, buf);
                        // With 5 runs, run 2's property byte is at 24 + 2 * 13 = 50.
                        int len = buf[i * 13 + (count * 4 + 4)] & 0xFF;
                        if (len > 0)
                            return new PropertyRange(buf, b0, b1, len << 1);
                        return new PropertyRange(null, b0, b1, 0);
                    }
                }
                break;
            }
        }
        throw new IOException();
    }

    /**
     * When set, text positions given to readText and loadRange count bytes of two-byte text, and
     * textBase is doubled.
     */
    public final boolean isExtFlagSet() {
        return (fib.flags & 0x1000) != 0;
    }

    /**
     * Returns the page whose first position is the greatest key not above pos, loading it from the
     * stream on a miss. Masking the top two bits keeps the key non-negative, and each table gets
     * key 0 when built, so any masked position finds a page. With keys 0, 1500 and 3200, pos 2000
     * selects the page keyed 1500.
     */
    public final byte[] readBlock(TreeMap blocks, int pos) throws IOException {
        BlockRef ref = (BlockRef) blocks.floorEntry(pos & 0x3FFFFFFF).getValue();
        byte[] data = (byte[]) ref.cache.get();
        // The page is held only through a SoftReference, so it may be reread after the collector
        // clears it. The read is at page number times sectorSize inside the "WordDocument" stream.
        if (data == null) {
            data = new byte[sectorSize];
            readBytes(data, ref.sector * sectorSize + wordDocOffset, sectorSize);
            ref.cache = new SoftReference(data);
        }
        return data;
    }

    /**
     * Turns the index bytes from loadCharData into charBlocks and dataBlocks, mapping each page's
     * first position to its page number, and then releases the index bytes. readBlock depends on
     * these maps, so this must run after the drain in parse.
     */
    public final void loadFkpTables() throws IOException {
        int idx;
        int pos;
        TreeMap charBlocks = this.charBlocks;
        TreeMap dataBlocks = this.dataBlocks;
        FileInfoBlock fib = this.fib;
        switch (ListUtil.versionOf(docType)) {
            case 0: {
                // Version 0 pages are consecutive from their start page, and each key is the first
                // integer of that page, already read by loadCharData. Page 0 gets key 0.
                if (fib.dataPageStart < fib.charPageStart) {
                    dataBlocks.put(0, new BlockRef(fib.dataPageStart));
                    idx = 1;
                    while (idx < dataIndexCount) {
                        dataBlocks.put(readInt(idx * 4, dataIndexBytes), new BlockRef(fib.dataPageStart + idx));
                        ++idx;
                    }
                }
                if (fib.charPageStart < fib.charPageEnd) {
                    charBlocks.put(0, new BlockRef(fib.charPageStart));
                    idx = 1;
                    while (idx < charIndexCount) {
                        charBlocks.put(readInt(idx * 4, charIndexBytes), new BlockRef(fib.charPageStart + idx));
                        ++idx;
                    }
                }
                break;
            }
            case 1: {
                // A length of 10 means one entry, since (10 - 4) / 6 = 1, with its page number at
                // offset 8. If the pages do not run one page each up to the page after the style
                // sheet, the counts are rebuilt from the gaps between pages.
                if (fib.dataIndexLength == 10 && fib.charIndexLength == 10) {
                    char firstData = readChar(8, dataIndexBytes);
                    char firstChar = readChar(8, charIndexBytes);
                    // Rounds up to whole 512-byte pages; a style sheet offset of 2600 gives page
                    // 6.
                    int endPage = (fib.styleSheetOffset + 511) / 512;
                    // Data pages run from firstData up to firstChar and char pages from firstChar
                    // up to endPage. The first integer of each page after the first is read as its
                    // key.
                    if (firstData + 1 != firstChar || firstChar + 1 != endPage) {
                        dataIndexBytes = new byte[(dataIndexCount = firstChar - firstData) * 4];
                        pos = 1;
                        while (pos < dataIndexCount) {
                            readAt((firstData + pos) * 512, pos * 4, 4, 0, dataIndexBytes);
                            ++pos;
                        }
                        charIndexBytes = new byte[(charIndexCount = endPage - firstChar) * 4];
                        pos = 1;
                        while (pos < charIndexCount) {
                            readAt((firstChar + pos) * 512, pos * 4, 4, 0, charIndexBytes);
                            ++pos;
                        }
                        // The keys read above must arrive before readInt uses them below.
                        while (takePending() != null)
                            ;
                        dataBlocks.put(0, new BlockRef(firstData));
                        idx = 1;
                        while (idx < dataIndexCount) {
                            dataBlocks.put(readInt(idx * 4, dataIndexBytes), new BlockRef(firstData + idx));
                            ++idx;
                        }
                        charBlocks.put(0, new BlockRef(firstChar));
                        idx = 1;
                        while (idx < charIndexCount) {
                            charBlocks.put(readInt(idx * 4, charIndexBytes), new BlockRef(firstChar + idx));
                            ++idx;
                        }
                        break;
                    }
                }
            }
            // fall through
            case 2: { // 6-byte entries with 2-byte page numbers
                // Reached directly or by fall through. The index is n+1 four-byte positions
                // followed by n two-byte page numbers, so n = (len - 4) / 6. A length of 22 gives
                // 3 entries with page numbers from offset 16.
                if (fib.dataIndexLength > 0) {
                    dataIndexCount = (fib.dataIndexLength - 4) / 6;
                    idx = (dataIndexCount + 1) * 4;
                    pos = 0;
                    for (int i = 0; i < dataIndexCount; ++i) {
                        // The first position is replaced by 0 so that any position below the
                        // second key still finds the first page.
                        int start = i == 0 ? 0 : readInt(pos, dataIndexBytes);
                        char page = readChar(idx, dataIndexBytes);
                        dataBlocks.put(start, new BlockRef(page));
                        pos += 4;
                        idx += 2;
                    }
                }
                if (fib.charIndexLength > 0) {
                    charIndexCount = (fib.charIndexLength - 4) / 6;
                    idx = (charIndexCount + 1) * 4;
                    pos = 0;
                    for (int i = 0; i < charIndexCount; ++i) {
                        int start = i == 0 ? 0 : readInt(pos, charIndexBytes);
                        char page = readChar(idx, charIndexBytes);
                        charBlocks.put(start, new BlockRef(page));
                        pos += 4;
                        idx += 2;
                    }
                }
                break;
            }
            case 3: { // 8-byte entries with 4-byte page numbers
                if (fib.dataIndexLength > 0) {
                    // Same as above with four-byte page numbers, so n = (len - 4) / 8. A length of
                    // 28 gives 3 entries, again with pages from offset 16.
                    dataIndexCount = (fib.dataIndexLength - 4) / 8;
                    idx = (dataIndexCount + 1) * 4;
                    pos = 0;
                    for (int i = 0; i < dataIndexCount; ++i) {
                        int start = i == 0 ? 0 : readInt(pos, dataIndexBytes);
                        int end = readInt(idx, dataIndexBytes);
                        dataBlocks.put(start, new BlockRef(end));
                        pos += 4;
                        idx += 4;
                    }
                }
                if (fib.charIndexLength > 0) {
                    charIndexCount = (fib.charIndexLength - 4) / 8;
                    idx = (charIndexCount + 1) * 4;
                    pos = 0;
                    for (int i = 0; i < charIndexCount; ++i) {
                        int start = i == 0 ? 0 : readInt(pos, charIndexBytes);
                        int end = readInt(idx, charIndexBytes);
                        charBlocks.put(start, new BlockRef(end));
                        pos += 4;
                        idx += 4;
                    }
                }
                break;
            }
        }
        charIndexBytes = dataIndexBytes = null;
    }

    /**
     * Builds nameIndex from stringTableBytes, then fills fcNodes from the six position tables and
     * sorts it, and finally releases the three buffers. The node part needs fib.textLength and the
     * other sub-document lengths, so it runs after loadPieceTable.
     */
    public final void buildNodeTable() {
        FileInfoBlock fib = this.fib;
        if (stringTableBytes != null) {
            // stringTableBytes holds the name positions first and the names after them. With
            // four-byte positions, (len - 4) / 8 names fit; a length of 36 gives 4.
            int start = fib.nameRangesLength;
            int count = (start - 4) / 8;
            int utfMode;
            int pos;
            // For docType 4, a first word of 65535 switches to names counted and stored in
            // two-byte characters. The names then begin two bytes further on.
            if (docType == 4) {
                int ptr = start + 2;
                if (readChar(start, stringTableBytes) == 65535) {
                    ptr = start + 4;
                    utfMode = 1;
                } else {
                    utfMode = 0;
                }
                pos = ptr + 2;
            } else {
                pos = start + 2;
                utfMode = 0;
            }
            // Single-byte names map bytes 128..255 through the document code page's table, indexed
            // by byte - 128.
            char[] map = (utfMode == 0) ? CodePages.charMap(getCodePage()) : null;
            StringBuilder sb = new StringBuilder();
            // Name positions are read from the start of the buffer, four bytes per name, alongside
            // the name cursor pos.
            int ptr = 0;
            for (int i = 0; i < count; ++i) {
                try {
                    int index = readInt(ptr, stringTableBytes);
                    ptr += 4;
                    sb.setLength(0);
                    if (utfMode == 0) {
                        // A signed count, so a byte above 127 reads negative and yields an empty
                        // name.
                        byte len = stringTableBytes[pos++];
                        while (len-- > 0) {
                            int cp = (char) (stringTableBytes[pos++] & 0xFF);
                            if (cp >= 128)
                                cp = map[cp - 128];
                            sb.append((char) cp);
                        }
                    } else {
                        char len = readChar(pos, stringTableBytes);
                        pos += 2;
                        while (len-- > 0) {
                            char ch = readChar(pos, stringTableBytes);
                            pos += 2;
                            sb.append(ch);
                        }
                    }
                    nameIndex.put(sb.toString(), index);
                } catch (IndexOutOfBoundsException guard) {
                    break;
                }
            }
        }
        // Entry counts come from the table lengths: reference tables hold n+1 positions plus 2
        // bytes per entry ((len - 4) / 6), the annotation table holds 30 bytes per entry ((len -
        // 4) / 34), and text tables hold only n+1 positions ((len - 4) / 4).
        nodeCount = 0;
        if (fib.footnoteRefLength > 0)
            nodeCount = (fib.footnoteRefLength - 4) / 6;
        if (fib.endnoteRefLength > 0)
            nodeCount = ListUtil.scaledCount(fib.endnoteRefLength, 4, 6, nodeCount);
        if (fib.annotationRefLength > 0)
            nodeCount = ListUtil.scaledCount(fib.annotationRefLength, 4, 34, nodeCount);
        if (fib.footnoteTextLength > 0)
            nodeCount = ListUtil.scaledCount(fib.footnoteTextLength, 4, 4, nodeCount);
        if (fib.endnoteTextLength > 0)
            nodeCount = ListUtil.scaledCount(fib.endnoteTextLength, 4, 4, nodeCount);
        if (fib.annotationTextLength > 0)
            nodeCount = ListUtil.scaledCount(fib.annotationTextLength, 4, 4, nodeCount);
        // Two extra slots hold the start and end sentinels.
        if (nodeCount > 0) {
            fcNodes = new ArrayList(nodeCount + 2);
            fcNodes.add(new FcNode(0, 0, 0));
        }

        // Each table's nth position gives a node with a one-based ordinal and a kind from 2 to 7.
        // The trailing (n+1)th position and the per-entry data are not read.
        if (fib.footnoteRefLength > 0) {
            int total = (fib.footnoteRefLength - 4) / 6;
            int ptr = 0;
            int i = 0;
            while (i < total) {
                int pos = readInt(ptr, paragraphBytes);
                fcNodes.add(new FcNode(pos, ++i, 2));
                ptr += 4;
            }
        }
        if (fib.endnoteRefLength > 0) {
            int total = (fib.endnoteRefLength - 4) / 6;
            // The buffers were filled in the order footnote, endnote, annotation by
            // loadSubStreams, so each region begins after the lengths of the ones before it.
            int ptr = fib.footnoteRefLength;
            int i = 0;
            while (i < total) {
                int pos = readInt(ptr, paragraphBytes);
                fcNodes.add(new FcNode(pos, ++i, 4));
                ptr += 4;
            }
        }
        if (fib.annotationRefLength > 0) {
            int total = (fib.annotationRefLength - 4) / 34;
            int ptr = fib.footnoteRefLength + fib.endnoteRefLength;
            int i = 0;
            while (i < total) {
                int pos = readInt(ptr, paragraphBytes);
                fcNodes.add(new FcNode(pos, ++i, 6));
                ptr += 4;
            }
        }
        if (fib.footnoteTextLength > 0) {
            int total = (fib.footnoteTextLength - 4) / 4;
            int ptr = 0;
            int i = 0;
            while (i < total) {
                // Note text positions are relative to their own sub-document. Footnote text
                // follows the main text, so textLength is added.
                int pos = readInt(ptr, charPropBytes) + fib.textLength;
                fcNodes.add(new FcNode(pos, ++i, 3));
                ptr += 4;
            }
        }
        if (fib.endnoteTextLength > 0) {
            int total = (fib.endnoteTextLength - 4) / 4;
            int ptr = fib.footnoteTextLength;
            int i = 0;
            while (i < total) {
                // Endnote text follows main text, footnotes, headers and annotations.
                int pos = readInt(ptr, charPropBytes) + fib.textLength + fib.footnoteLength + fib.headerLength + fib.annotationLength;
                fcNodes.add(new FcNode(pos, ++i, 5));
                ptr += 4;
            }
        }
        if (fib.annotationTextLength > 0) {
            int total = (fib.annotationTextLength - 4) / 4;
            int ptr = fib.footnoteTextLength + fib.endnoteTextLength;
            int i = 0;
            while (i < total) {
                // Annotation text follows main text, footnotes and headers.
                int pos = readInt(ptr, charPropBytes) + fib.textLength + fib.footnoteLength + fib.headerLength;
                fcNodes.add(new FcNode(pos, ++i, 7));
                ptr += 4;
            }
        }
        if (nodeCount > 0) {
            // Sorted by FcNode's own ordering; findNode's scan assumes it ascends by fcStart. The
            // end sentinel is appended after the sort so that it stays last.
            Collections.sort(fcNodes);
            fcNodes.add(new FcNode(0x1FFFFFFF, 0, 0));
            nodeCursor = 0;
        }
        // These buffers are consumed here and not read again.
        paragraphBytes = null;
        charPropBytes = null;
        stringTableBytes = null;
    }

    /**
     * Builds pieceRanges, the map from text positions to file positions and code pages, and sets
     * textBase. Without a piece table a single piece covers the text. With one, the descriptors
     * are read from clxBytes and checked to be strictly ascending and to cover fib.textLength.
     */
    public final void loadPieceTable() throws IOException {
        FileInfoBlock fib = this.fib;
        int baseCp;
        switch (docType) {
            case 1: {
                // docType 1 has one piece of textEnd - 128 characters stored from file offset 128.
                // Its code page is 1251 when fib.fileEnd is nonzero and 866 otherwise.
                baseCp = fib.fileEnd != 0 ? 1251 : 866;
                fib.textLength = fib.textEnd - 128;
                pieceRanges = new ArrayList(3);
                pieceRanges.add(new PieceDescriptor(0, Integer.MAX_VALUE, baseCp));
                pieceRanges.add(new PieceDescriptor(fib.textLength, 128, baseCp));
                pieceRanges.add(new PieceDescriptor(Integer.MAX_VALUE, Integer.MAX_VALUE, 0));
                entryCount = 1;
                textBase = fib.textLength;
                return;
            }
            default: {
                if (clxBytes == null) {
                    // Without piece data, a single piece of textEnd - textStart characters starts
                    // at textStart.
                    baseCp = isExtFlagSet() ? 1200 : 1251;
                    pieceRanges = new ArrayList(3);
                    pieceRanges.add(new PieceDescriptor(0, Integer.MAX_VALUE, baseCp));
                    pieceRanges.add(new PieceDescriptor(fib.textEnd - fib.textStart, fib.textStart, baseCp));
                    pieceRanges.add(new PieceDescriptor(Integer.MAX_VALUE, Integer.MAX_VALUE, 0));
                    entryCount = 1;
                } else {
                    int ptr;
                    int fc;
                    baseCp = isExtFlagSet() ? 1200 : 1251;
                    int ptr2 = 0;
                    // Blocks tagged 1 are a length word plus data. They are skipped here and later
                    // looked up by applyStyleSprm.
                    byte tag = clxBytes[ptr2++];
                    boolean keepClx = false;
                    // skip property blocks preceding the piece table
                    while (tag == 1) {
                        ptr = ptr2 + readChar(ptr2, clxBytes) + 2;
                        tag = clxBytes[ptr];
                        ptr2 = ptr + 1;
                        keepClx = true;
                    }
                    // The piece table must follow, tagged 2, or the document is rejected.
                    if (tag != 2)
                        throw new IOException();
                    // docType 2 stores the piece table length in a word, the others in an integer.
                    if (docType == 2) {
                        entryCount = readChar(ptr2, clxBytes);
                        ptr2 += 2;
                    } else {
                        entryCount = readInt(ptr2, clxBytes);
                        ptr2 += 4;
                    }
                    // A table of n pieces holds n+1 positions and n eight-byte descriptors, 12n +
                    // 4 bytes in all. A length of 40 gives 3 pieces.
                    entryCount = (entryCount - 4) / 12;
                    pieceRanges = new ArrayList(entryCount + 2);
                    // The first position must be 0; the sentinel at element 0 stands in for it.
                    if (readInt(ptr2, clxBytes) != 0)
                        throw new IOException();
                    ptr2 += 4;
                    pieceRanges.add(new PieceDescriptor(0, Integer.MAX_VALUE, baseCp));
                    for (int i = 1; i <= entryCount; ++i) {
                        pieceRanges.add(new PieceDescriptor(readInt(ptr2, clxBytes), 0, 0));
                        ptr2 += 4;
                    }
                    pieceRanges.add(new PieceDescriptor(Integer.MAX_VALUE, Integer.MAX_VALUE, 0));
                    ptr = ptr2;
                    for (int i = 1; i <= entryCount; ++i) {
                        PieceDescriptor pd = (PieceDescriptor) pieceRanges.get(i);
                        // Piece ends must rise strictly, which also makes the first end greater
                        // than 0.
                        if (pd.start <= ((PieceDescriptor) pieceRanges.get(i - 1)).start)
                            throw new IOException();
                        fc = readInt(ptr + 2, clxBytes);
                        // Bit 0x40000000 marks single-byte text. Its file position is the masked
                        // value halved, so 0x40000800 becomes 0x400, with code page 1252. Other
                        // pieces keep the two-byte or default code page.
                        if ((fc & 0x40000000) == 0) {
                            pd.codePage = baseCp;
                        } else {
                            pd.codePage = 1252;
                            fc &= 0xBFFFFFFF;
                            fc >>= 1;
                        }
                        pd.fc = fc;
                        // Each descriptor is 8 bytes: fc at offset 2 and prm at offset 6.
                        pd.prm = readChar(ptr + 6, clxBytes);
                        ptr += 8;
                    }
                    // clxBytes is kept only when it has tag-1 blocks for applyStyleSprm.
                    if (!keepClx)
                        clxBytes = null;
                }
            }
        }
        // The last piece must reach at least the end of the main text.
        if (((PieceDescriptor) pieceRanges.get(entryCount)).start < fib.textLength)
            throw new IOException();
        // textBase sums every sub-document length and is doubled when positions count bytes.
        // Without the flag, the sentinel's code page is forced to 1251, which version 0 of
        // applyParaProps checks.
        if (isExtFlagSet()) {
            textBase = (fib.textLength + fib.footnoteLength + fib.headerLength + fib.macroLength + fib.annotationLength + fib.endnoteLength + fib.textboxLength + fib.headerTextboxLength) * 2;
        } else {
            textBase = fib.textLength + fib.footnoteLength + fib.headerLength + fib.macroLength + fib.annotationLength + fib.endnoteLength + fib.textboxLength + fib.headerTextboxLength;
            ((PieceDescriptor) pieceRanges.get(0)).codePage = 1251;
        }
    }

    /**
     * Derives, for each style, a mask and a value that applyStyleIndex can apply to any state in
     * one step. Each style is applied from an all-clear and from an all-set state. Afterwards the
     * states are cleared and sprmBytes is released, so applyPropertyAt is usable only during this
     * method.
     */
    public final void loadStyles() {
        FormatState baseState = this.baseState;
        FormatState charState = this.charState;
        if (sprmBytes == null)
            return;
        switch (ListUtil.versionOf(docType)) {
            case 2:
            case 3: {
                // Versions 2 and 3 read the count from offset 2 and styleBase from offset 4.
                styleBase = readChar(4, sprmBytes);
                styleCount = readChar(2, sprmBytes);
                styleList = new ArrayList(styleCount);
                for (int i = 0; i < styleCount; ++i)
                    styleList.add(new StyleEntry());
                break;
            }
            case 1: {
                // Version 1 skips three sections, each advancing by the word at its start, to
                // reach the count. It allocates 256 slots so that any index in 0..255 has one.
                styleBase = readChar(0, sprmBytes);
                int ptr = 2;
                for (int i = 0; i < 3; ++i)
                    ptr += readChar(ptr, sprmBytes);
                styleCount = readChar(ptr, sprmBytes);
                styleList = new ArrayList(256);
                for (int i = 0; i < 256; ++i)
                    styleList.add(new StyleEntry());
            }
        }
        // apply each style to all-clear and all-set states to derive its mask and value
        for (int i = 0; i < styleCount; ++i) {
            // For docType 2 this inverts applyPropertyAt's (styleBase + index) & 0xFF. With
            // styleBase 10, i = 3 gives 249, which maps back to 3.
            int idx = docType == 2 ? (i - styleBase & 0xFF) : (i & 0xFFFF);
            baseState.bits = 0;
            charState.bits = 0;
            applyPropertyAt(idx);
            // Bits the style forces on, or toggles from 0 to 1, are 1 here.
            int on = charState.bits;
            baseState.bits = -1;
            charState.bits = -1;
            applyPropertyAt(idx);
            // Bits the style forces off, or toggles from 1 to 0, are 1 in off.
            int off = ~charState.bits;
            StyleEntry se = (StyleEntry) styleList.get(idx);
            // A bit left alone has on 0 and off 0, and a toggled bit has on 1 and off 1, so both
            // keep mask 1; value 1 makes the XOR flip toggled bits. A forced bit has on differing
            // from off, so mask 0 clears it and value sets it to the forced result.
            se.mask = ~(off ^ on);
            se.value = on;
        }
        baseState.bits = 0;
        charState.bits = 0;
        sprmBytes = null;
    }

    /**
     * Parses the compound-file header, loads the sector allocation tables and directory, turns
     * each 128-byte directory entry into a FontEntry, and lays every stream end to end in pageMap.
     * Until pageMap is cleared, reads use parse's identity mapping, so positions here are file
     * offsets. Each stream's index becomes its start in the new position space, and
     * findStreamIndex returns it.
     */
    public final void loadSectorTable() throws IOException {
        byte[] buf = new byte[512];
        readBytes(buf, 0, 512);
        // The fixed eight-byte signature and the word 65534 at offset 28 must match.
        long sig0 = readInt(0, buf) & 0xFFFFFFFFL;
        long sig1 = 0xFFFFFFFFL & readInt(4, buf);
        if (sig0 != 3759263696L || sig1 != 3776623009L)
            throw new IOException();
        if (readChar(28, buf) != 65534)
            throw new IOException();
        // Sector sizes are stored as powers of two, at most 2^15, and small sectors must be
        // smaller than big ones.
        char log2sec = readChar(30, buf);
        char log2small = readChar(32, buf);
        if (log2sec > 15 || log2small > 15 || log2small >= log2sec)
            throw new IOException();
        int sectorSize = 1 << log2sec;
        int smallSize = 1 << log2small;
        int fatSectors = readInt(44, buf);
        // Four-byte entries, so a 512-byte sector holds 128 allocation entries.
        int satEntryCount = sectorSize / 4;
        // Rejects negative counts and counts too large for the table sizes computed below.
        if (fatSectors < 0 || fatSectors > Integer.MAX_VALUE / (sectorSize * satEntryCount) + 1)
            throw new IOException();
        int satTotal = fatSectors * satEntryCount;
        int dirStart = readInt(48, buf);
        int miniCutoff = readInt(56, buf);
        if (miniCutoff < sectorSize)
            throw new IOException();
        int minisatStart = readInt(60, buf);
        int minisatSectors = readInt(64, buf);
        if (minisatSectors < 0 || minisatSectors > Integer.MAX_VALUE / (smallSize * satEntryCount) + 1)
            throw new IOException();
        int minisatTotal = minisatSectors * satEntryCount;
        int msatStart = readInt(68, buf);
        // Bytes of -18 (0xEE) make any entry not yet loaded read as 0xEEEEEEEE, a negative value,
        // so chain walks stop there as at a chain end.
        byte[] sat = new byte[satTotal * 4];
        Arrays.fill(sat, (byte) -18);
        // The header lists up to 109 allocation sectors from offset 76. Sector n is at file offset
        // n * sectorSize + 512.
        for (int i = 0; i < 109 && i * satEntryCount < satTotal; ++i)
            readAt(readInt(i * 4 + 76, buf) * sectorSize + 512, i * sectorSize, sectorSize, 0, sat);
        byte[] mini = null;
        byte[] msat;
        // The mode tags what each completed read means to the loop below. Mode 1 is an extra
        // allocation sector list, mode 2 is chain data; mode 0 marks allocation sectors.
        if (msatStart >= 0) {
            msat = new byte[sectorSize];
            readAt(msatStart * sectorSize + 512, 0, sectorSize, 1, msat);
        } else {
            msat = null;
        }
        if (minisatStart >= 0) {
            mini = new byte[minisatTotal * 4];
            readAt(minisatStart * sectorSize + 512, 0, sectorSize, 2, mini);
        }
        ArrayList sectors = new ArrayList();
        if (dirStart >= 0) {
            SectorBuffer sb = new SectorBuffer(this, sectorSize);
            sectors.add(sb);
            readAt(dirStart * sectorSize + 512, 0, sectorSize, 2, sb.data);
        }
        int miniSatIdx = 0;
        int msatIdx = 0;
        // Drains the queue in file order. Each completed read can reveal more chain links, and the
        // loop queues reads for them, until no request is left.
        for (PendingRead pending = takePending(); pending != null; pending = takePending()) {
            int mode = pending.mode;
            if (mode == 0) {
                // follow the mini allocation table and directory chains as far as loaded
                while (minisatStart >= 0) {
                    int next = readInt(minisatStart * 4, sat);
                    if (next < 0)
                        break;
                    // The small-sector table may not grow beyond its declared sector count.
                    if (miniSatIdx + 1 >= minisatSectors)
                        throw new IOException();
                    ++miniSatIdx;
                    readAt(next * sectorSize + 512, miniSatIdx * sectorSize, sectorSize, 2, mini);
                    minisatStart = next;
                }
                while (dirStart >= 0) {
                    int next = readInt(dirStart * 4, sat);
                    if (next < 0)
                        break;
                    // The directory cannot have more sectors than the allocation table has
                    // entries, which ends cyclic chains.
                    if (sectors.size() >= satTotal)
                        throw new IOException();
                    SectorBuffer sb = new SectorBuffer(this, sectorSize);
                    sectors.add(sb);
                    readAt(next * sectorSize + 512, 0, sectorSize, 2, sb.data);
                    dirStart = next;
                }
            } else if (mode == 1) {
                int ptr = 0;
                // Each list sector holds satEntryCount - 1 allocation sector numbers and a link in
                // its last four bytes. With 512-byte sectors the second list sector's first number
                // goes to sector slot 127 + 109 = 236.
                while (ptr < satEntryCount - 1) {
                    int idx = (satEntryCount - 1) * msatIdx + 109 + ptr;
                    if (idx * satEntryCount >= satTotal)
                        break;
                    readAt(readInt(ptr * 4, msat) * sectorSize + 512, idx * sectorSize, sectorSize, 0, sat);
                    ++ptr;
                }
                int next = readInt(sectorSize - 4, msat);
                // The next list sector is read into the same buffer only while more allocation
                // sectors remain. Its numbers were already copied into queued reads above.
                if (next >= 0 && (satEntryCount - 1) * (msatIdx + 1) + 109 < fatSectors) {
                    Arrays.fill(msat, (byte) -18);
                    ++msatIdx;
                    readAt(next * sectorSize + 512, 0, sectorSize, 1, msat);
                }
            }
        }
        // Entries are 128 bytes: a UTF-16 name at 0 with its byte length, terminator included, at
        // 64, so a length of 24 gives 11 characters. The type byte is at 66, the tree links at 68,
        // 72 and 76, the start sector at 116 and the stream size at 120.
        int perSector = sectorSize / 128;
        int total = sectors.size() * perSector;
        fontList = new ArrayList(total);
        for (int n = 0; n < total; ++n) {
            FontEntry fe = new FontEntry();
            byte[] sbuf = ((SectorBuffer) sectors.get(n / perSector)).data;
            int off = n % perSector * 128;
            StringBuilder sb = new StringBuilder();
            int len = readChar(64 + off, sbuf) / 2 - 1;
            for (int i = 0; i < len; ++i)
                sb.append(readChar(i * 2 + off, sbuf));
            fe.name = sb.toString();
            fe.flags = sbuf[66 + off];
            fe.left = readInt(68 + off, sbuf);
            fe.right = readInt(72 + off, sbuf);
            fe.root = readInt(76 + off, sbuf);
            fe.fcStart = readInt(116 + off, sbuf);
            fe.offset = readInt(120 + off, sbuf);
            fontList.add(fe);
        }
        sectors.clear();
        // From here on, positions passed to readAt are stream positions.
        pageMap.clear();
        PageEntry last = new PageEntry();
        int streamPos = 0;
        int miniPerSector = sectorSize / smallSize;
        // Only entries of type 2 own stream data. Each gets the current position as its index,
        // even when its size is zero and it takes no space.
        scan: for (int n = 0; n < total; ++n) {
            FontEntry fe = (FontEntry) fontList.get(n);
            if (fe.flags != 2)
                continue;
            fe.index = streamPos;
            if (fe.offset == 0)
                continue;
            // Streams at or above miniCutoff live in big sectors. Consecutive sector numbers merge
            // into one PageEntry, so a chain 5, 6, 7, 12 with 512-byte sectors gives a run at file
            // offset 3072 covering 1536 positions, then a run for 12.
            if (fe.offset >= miniCutoff) {
                int sector = fe.fcStart;
                int steps = 0;
                while (true) {
                    // More steps than allocation entries can only come from a cyclic chain.
                    if (++steps > satTotal)
                        throw new IOException();
                    int next = readInt(sector * 4, sat);
                    int runEnd = sector;
                    while (next == runEnd + 1) {
                        ++runEnd;
                        next = readInt(runEnd * 4, sat);
                    }
                    last.start = streamPos;
                    last.fileOffset = sector * sectorSize + 512;
                    PageEntry pe = new PageEntry();
                    last.next = new WeakReference(pe);
                    pageMap.put(streamPos, last);
                    streamPos += (runEnd - sector + 1) * sectorSize;
                    last = pe;
                    if (next < 0)
                        continue scan;
                    sector = next;
                }
            }
            // Smaller streams live in small sectors inside the stream whose big-sector chain
            // starts at the root entry's fcStart.
            int sector = fe.fcStart;
            int miniSteps = 0;
            while (true) {
                if (++miniSteps > minisatTotal)
                    throw new IOException();
                int bigSector = ((FontEntry) fontList.get(0)).fcStart;
                int inSector = sector;
                // Finds the big sector holding this small sector. With 512-byte and 64-byte
                // sectors there are 8 per big sector, so small sector 19 is 2 links along the
                // chain, at slot 3.
                while (inSector >= miniPerSector) {
                    bigSector = readInt(bigSector * 4, sat);
                    inSector -= miniPerSector;
                }
                int next = readInt(sector * 4, mini);
                int runEnd = sector;
                int runBig = bigSector;
                int runIn = inSector;
                // A run of small sectors grows only while both the small sector numbers and their
                // big sectors stay consecutive.
                while (next == runEnd + 1) {
                    ++runIn;
                    if (runIn >= miniPerSector) {
                        int nextBig = readInt(runBig * 4, sat);
                        if (nextBig != runBig + 1)
                            break;
                        runBig = nextBig;
                        runIn = 0;
                    }
                    ++runEnd;
                    next = readInt(runEnd * 4, mini);
                }
                last.start = streamPos;
                // Slot within the big sector plus the big sector's file offset.
                last.fileOffset = inSector * smallSize + (bigSector * sectorSize + 512);
                PageEntry pe = new PageEntry();
                last.next = new WeakReference(pe);
                pageMap.put(streamPos, last);
                // Positions advance in whole sectors, so a stream's tail may be padding before the
                // next stream's start.
                streamPos += (runEnd - sector + 1) * smallSize;
                last = pe;
                if (next < 0)
                    break;
                sector = next;
            }
        }
        // The final entry is the end sentinel that readAt's last run links to.
        last.start = Integer.MAX_VALUE;
        last.fileOffset = Integer.MAX_VALUE;
        pageMap.put(Integer.MAX_VALUE, last);
    }

    /**
     * Queues one read and then drains the whole queue, so every request still pending completes
     * too.
     */
    public final void readBytes(byte[] buf, int pos, int len) throws IOException {
        readAt(pos, 0, len, 0, buf);
        while (takePending() != null)
            ;
    }

    /**
     * Loads the formatting page indexes for loadFkpTables. Version 0 derives page numbers from the
     * header and queues the first integer of each page after the first as its key. The other
     * versions queue the raw index tables from the table stream. Nothing is read until parse
     * drains the queue.
     */
    public final void loadCharData() throws IOException {
        FileInfoBlock fib = this.fib;
        switch (ListUtil.versionOf(docType)) {
            case 0: {
                // Data pages start at the 128-byte page after the text. A textEnd of 1000 gives
                // page 8, and page 0 is never used.
                fib.dataPageStart = (fib.textEnd + 127) / 128;
                if (fib.dataPageStart == 0)
                    fib.dataPageStart = 1;
                if (fib.dataPageStart < fib.charPageStart) {
                    dataIndexCount = fib.charPageStart - fib.dataPageStart;
                    dataIndexBytes = new byte[dataIndexCount * 4];
                    int i = 1;
                    while (i < dataIndexCount) {
                        readAt((fib.dataPageStart + i) * 128, i * 4, 4, 0, dataIndexBytes);
                        ++i;
                    }
                }
                if (fib.charPageStart < fib.charPageEnd) {
                    charIndexCount = fib.charPageEnd - fib.charPageStart;
                    charIndexBytes = new byte[charIndexCount * 4];
                    int i = 1;
                    while (i < charIndexCount) {
                        readAt((fib.charPageStart + i) * 128, i * 4, 4, 0, charIndexBytes);
                        ++i;
                    }
                }
                break;
            }
            case 1:
            case 2:
            case 3: {
                if (fib.dataIndexLength > 0) {
                    dataIndexBytes = new byte[fib.dataIndexLength];
                    readAt(tableOffset + fib.dataIndexOffset, 0, fib.dataIndexLength, 0, dataIndexBytes);
                }
                if (fib.charIndexLength > 0) {
                    charIndexBytes = new byte[fib.charIndexLength];
                    readAt(tableOffset + fib.charIndexOffset, 0, fib.charIndexLength, 0, charIndexBytes);
                }
                break;
            }
        }
    }

    /**
     * Concatenates the three reference tables, the three text tables, and the name ranges and
     * names into three buffers. buildNodeTable finds each region from the lengths in this same
     * order.
     */
    public final void loadSubStreams() throws IOException {
        FileInfoBlock fib = this.fib;
        if (fib.footnoteRefLength > 0 || fib.endnoteRefLength > 0 || fib.annotationRefLength > 0) {
            int ptr = 0;
            paragraphBytes = new byte[fib.footnoteRefLength + fib.endnoteRefLength + fib.annotationRefLength];
            if (fib.footnoteRefLength > 0) {
                readAt(tableOffset + fib.footnoteRefOffset, 0, fib.footnoteRefLength, 0, paragraphBytes);
                ptr += fib.footnoteRefLength;
            }
            if (fib.endnoteRefLength > 0) {
                readAt(tableOffset + fib.endnoteRefOffset, ptr, fib.endnoteRefLength, 0, paragraphBytes);
                ptr += fib.endnoteRefLength;
            }
            if (fib.annotationRefLength > 0) {
                readAt(tableOffset + fib.annotationRefOffset, ptr, fib.annotationRefLength, 0, paragraphBytes);
            }
        }
        if (fib.footnoteTextLength > 0 || fib.endnoteTextLength > 0 || fib.annotationTextLength > 0) {
            int ptr = 0;
            charPropBytes = new byte[fib.footnoteTextLength + fib.endnoteTextLength + fib.annotationTextLength];
            if (fib.footnoteTextLength > 0) {
                readAt(tableOffset + fib.footnoteTextOffset, 0, fib.footnoteTextLength, 0, charPropBytes);
                ptr += fib.footnoteTextLength;
            }
            if (fib.endnoteTextLength > 0) {
                readAt(tableOffset + fib.endnoteTextOffset, ptr, fib.endnoteTextLength, 0, charPropBytes);
                ptr += fib.endnoteTextLength;
            }
            if (fib.annotationTextLength > 0) {
                readAt(tableOffset + fib.annotationTextOffset, ptr, fib.annotationTextLength, 0, charPropBytes);
            }
        }
        // Name positions go first and names follow at nameRangesLength, the layout buildNodeTable
        // expects.
        if (fib.namesLength > 0 || fib.nameRangesLength > 0) {
            stringTableBytes = new byte[fib.namesLength + fib.nameRangesLength];
            readAt(tableOffset + fib.nameRangesOffset, 0, fib.nameRangesLength, 0, stringTableBytes);
            readAt(tableOffset + fib.namesOffset, fib.nameRangesLength, fib.namesLength, 0, stringTableBytes);
        }
    }

    /**
     * Piece data is loaded for docType 4 or when flag bit 4 is set; otherwise clxBytes stays null
     * and loadPieceTable uses a single piece.
     */
    public final void loadDataStream() throws IOException {
        FileInfoBlock fib = this.fib;
        if (docType == 4 || (fib.flags & 4) != 0) {
            clxBytes = new byte[fib.clxLength];
            readAt(tableOffset + fib.clxOffset, 0, fib.clxLength, 0, clxBytes);
        }
    }

    /**
     * Copies header fields at version-specific offsets into fib and sets the page size and the
     * base offsets for later reads. Versions 1 and 2 keep their tables in the main stream, and
     * version 3 in a separate table stream found by name.
     */
    public final void readFib() throws IOException {
        FileInfoBlock fib = this.fib;
        byte[] buf = new byte[1024];
        switch (ListUtil.versionOf(docType)) {
            case 0: {
                // Version 0 uses 128-byte pages, and every offset is counted from the start of the
                // file.
                sectorSize = 128;
                dataOffset = 0;
                tableOffset = 0;
                wordDocOffset = 0;
                readBytes(buf, 0, 128);
                fib.textEnd = readInt(14, buf);
                fib.charPageStart = readChar(18, buf);
                fib.charPageEnd = readChar(20, buf);
                fib.fileEnd = readChar(96, buf);
                return;
            }
            case 1: {
                sectorSize = 512;
                dataOffset = 0;
                tableOffset = 0;
                wordDocOffset = 0;
                readBytes(buf, 0, 326);
                fib.language = readChar(6, buf);
                fib.flags = readChar(10, buf);
                fib.textStart = readInt(24, buf);
                fib.textEnd = readInt(28, buf);
                fib.fileEnd = readInt(32, buf);
                fib.textLength = readInt(52, buf);
                fib.footnoteLength = readInt(56, buf);
                fib.headerLength = readInt(60, buf);
                fib.macroLength = readInt(64, buf);
                fib.annotationLength = readInt(68, buf);
                fib.styleSheetOffset = readInt(94, buf);
                fib.styleSheetLength = readChar(98, buf);
                fib.footnoteRefOffset = readInt(100, buf);
                fib.footnoteRefLength = readChar(104, buf);
                fib.footnoteTextOffset = readInt(106, buf);
                fib.footnoteTextLength = readChar(110, buf);
                fib.annotationRefOffset = readInt(112, buf);
                fib.annotationRefLength = readChar(116, buf);
                fib.annotationTextOffset = readInt(118, buf);
                fib.annotationTextLength = readChar(122, buf);
                fib.dataIndexOffset = readInt(160, buf);
                fib.dataIndexLength = readChar(164, buf);
                fib.charIndexOffset = readInt(166, buf);
                fib.charIndexLength = readChar(170, buf);
                fib.namesOffset = readInt(214, buf);
                fib.namesLength = readChar(218, buf);
                fib.nameRangesOffset = readInt(220, buf);
                fib.nameRangesLength = readChar(224, buf);
                fib.clxOffset = readInt(286, buf);
                fib.clxLength = readChar(290, buf);
                // A zero length means the piece data runs to fileEnd.
                if (fib.clxLength == 0)
                    fib.clxLength = fib.fileEnd - fib.clxOffset;
                return;
            }
            case 2: {
                sectorSize = 512;
                readBytes(buf, wordDocOffset, 682);
                fib.language = readChar(6, buf);
                fib.flags = readChar(10, buf);
                fib.textStart = readInt(24, buf);
                fib.textEnd = readInt(28, buf);
                fib.textLength = readInt(52, buf);
                fib.footnoteLength = readInt(56, buf);
                fib.headerLength = readInt(60, buf);
                fib.macroLength = readInt(64, buf);
                fib.annotationLength = readInt(68, buf);
                fib.endnoteLength = readInt(72, buf);
                fib.textboxLength = readInt(76, buf);
                fib.headerTextboxLength = readInt(80, buf);
                fib.styleSheetOffset = readInt(96, buf);
                fib.styleSheetLength = readInt(100, buf);
                fib.footnoteRefOffset = readInt(104, buf);
                fib.footnoteRefLength = readInt(108, buf);
                fib.footnoteTextOffset = readInt(112, buf);
                fib.footnoteTextLength = readInt(116, buf);
                fib.annotationRefOffset = readInt(120, buf);
                fib.annotationRefLength = readInt(124, buf);
                fib.annotationTextOffset = readInt(128, buf);
                fib.annotationTextLength = readInt(132, buf);
                fib.dataIndexOffset = readInt(184, buf);
                fib.dataIndexLength = readInt(188, buf);
                fib.charIndexOffset = readInt(192, buf);
                fib.charIndexLength = readInt(196, buf);
                fib.namesOffset = readInt(256, buf);
                fib.namesLength = readInt(260, buf);
                fib.nameRangesOffset = readInt(264, buf);
                fib.nameRangesLength = readInt(268, buf);
                fib.clxOffset = readInt(352, buf);
                fib.clxLength = readInt(356, buf);
                fib.endnoteRefOffset = readInt(466, buf);
                fib.endnoteRefLength = readInt(470, buf);
                fib.endnoteTextOffset = readInt(474, buf);
                fib.endnoteTextLength = readInt(478, buf);
                // Flag 0x100 set causes rejection.
                if ((fib.flags & 0x100) != 0)
                    throw new IOException();
                tableOffset = dataOffset = wordDocOffset;
                return;
            }
            case 3: {
                sectorSize = 512;
                readBytes(buf, wordDocOffset, 898);
                fib.language = readChar(6, buf);
                fib.flags = readChar(10, buf);
                fib.textStart = readInt(24, buf);
                fib.textEnd = readInt(28, buf);
                fib.textLength = readInt(76, buf);
                fib.footnoteLength = readInt(80, buf);
                fib.headerLength = readInt(84, buf);
                fib.macroLength = readInt(88, buf);
                fib.annotationLength = readInt(92, buf);
                fib.endnoteLength = readInt(96, buf);
                fib.textboxLength = readInt(100, buf);
                fib.headerTextboxLength = readInt(104, buf);
                fib.styleSheetOffset = readInt(162, buf);
                fib.styleSheetLength = readInt(166, buf);
                fib.footnoteRefOffset = readInt(170, buf);
                fib.footnoteRefLength = readInt(174, buf);
                fib.footnoteTextOffset = readInt(178, buf);
                fib.footnoteTextLength = readInt(182, buf);
                fib.annotationRefOffset = readInt(186, buf);
                fib.annotationRefLength = readInt(190, buf);
                fib.annotationTextOffset = readInt(194, buf);
                fib.annotationTextLength = readInt(198, buf);
                fib.dataIndexOffset = readInt(250, buf);
                fib.dataIndexLength = readInt(254, buf);
                fib.charIndexOffset = readInt(258, buf);
                fib.charIndexLength = readInt(262, buf);
                fib.namesOffset = readInt(322, buf);
                fib.namesLength = readInt(326, buf);
                fib.nameRangesOffset = readInt(330, buf);
                fib.nameRangesLength = readInt(334, buf);
                fib.clxOffset = readInt(418, buf);
                fib.clxLength = readInt(422, buf);
                fib.endnoteRefOffset = readInt(522, buf);
                fib.endnoteRefLength = readInt(526, buf);
                fib.endnoteTextOffset = readInt(530, buf);
                fib.endnoteTextLength = readInt(534, buf);
                if ((fib.flags & 0x100) != 0)
                    throw new IOException();
                // The table stream's name depends on flag 0x200, and a document without it is
                // rejected.
                tableOffset = findStreamIndex((fib.flags & 0x200) != 0 ? "1Table" : "0Table");
                if (tableOffset < 0)
                    throw new IOException();
                dataOffset = findStreamIndex("Data");
                return;
            }
            default:
                throw new IOException();
        }
    }

    /**
     * Returns the position just after an operand whose size comes from the top three opcode bits.
     * 0x2640 has 1 byte, 0x4A30 has 2, 0x680E and 0x6A03 have 4. 0xC000 opcodes carry a count
     * byte, so 0xCA03 with count 4 skips 5 bytes. An unmapped opcode of 0 skips one byte.
     */
    public final int skipSprmOperand(char opcode, byte[] buf, int pos) {
        switch (opcode & 0xE000) {
            case 0x0:
            case 0x2000: {
                return pos + 1;
            }
            case 0x4000: {
                return pos + 2;
            }
            case 0x6000: {
                return pos + 4;
            }
            case 0xE000: {
                return pos + 3;
            }
            case 0x8000: // fall through
            case 0xA000: {
                return pos + 2;
            }
            case 0xC000: {
                int len;
                switch (opcode & 0x1FFF) {
                    // With a 0xFF first byte, the count byte after it times 4 bytes is skipped,
                    // and the count byte found there times 3 is added.
                    case 0x0615: {
                        if (buf[pos] == -1) {
                            int p = pos + 1;
                            p += (buf[p] & 0xFF) * 4;
                            return (buf[p] & 0xFF) * 3 + p;
                        }
                        len = buf[pos] & 0xFF;
                        break;
                    }
                    // docType 3 treats this operand as a fixed 12 bytes.
                    case 0x1605: {
                        if (docType == 3)
                            return pos + 12;
                        len = buf[pos] & 0xFF;
                        break;
                    }
                    // These two read their count from a two-byte word.
                    case 0x1606: // fall through
                    case 0x1608: {
                        len = readChar(pos, buf);
                        break;
                    }
                    default: {
                        len = buf[pos] & 0xFF;
                    }
                }
                return len + 1 + pos;
            }
        }
        return pos;
    }

    /**
     * Performs the queued read with the lowest file offset through source.readRaw and returns the
     * request, so callers can post-process it by mode. A short read throws and leaves the request
     * queued; null means the queue is empty.
     */
    public final PendingRead takePending() throws IOException {
        Map.Entry first = pendingReads.firstEntry();
        if (first == null)
            return null;
        Integer key = (Integer) first.getKey();
        int pos = key.intValue();
        PendingRead pr = (PendingRead) first.getValue();
        byte[] buf = pr.target;
        int start = pr.offset;
        int end = start + pr.length;
        if (source.readRaw(buf, pos, start, end - start) != end - start)
            throw new IOException();
        pendingReads.remove(key);
        return pr;
    }

    /**
     * Walks the directory's name tree from the root entry's root link. Names compare first by
     * length, then with String.compareTo. Returns the stream's start position from
     * loadSectorTable, or -1 when the name is absent or no directory was loaded. Link 0 is the
     * root entry itself, so a value of 0 or below ends the walk.
     */
    public final int findStreamIndex(String name) {
        int id;
        int nameLen = name.length();
        id = fontList != null ? ((FontEntry) fontList.get(0)).root : -1;
        while (id > 0) {
            FontEntry fe = (FontEntry) fontList.get(id);
            if (nameLen < fe.name.length()) {
                id = fe.left;
                continue;
            }
            if (nameLen > fe.name.length()) {
                id = fe.right;
                continue;
            }
            int cmp = name.compareTo(fe.name);
            if (cmp < 0) {
                id = fe.left;
                continue;
            }
            if (cmp > 0) {
                id = fe.right;
                continue;
            }
            return fe.index;
        }
        return -1;
    }

    /**
     * Translates a single-byte opcode of the older layouts into a value from SPRM_CODES, or 0,
     * which applySprmOperand ignores. Version 1 has two direct values and shifts ranges before
     * indexing: 54 gives 66, 60 gives 85 and 150 gives 186. Values above the version's limit give
     * 0.
     */
    public final char mapFontChar(char input) {
        int c = input;
        char[] table = SPRM_CODES;
        switch (ListUtil.versionOf(docType)) {
            case 1: {
                if (c == 2)
                    return 0x2400;
                if (c == 20)
                    return 0x4412;
                if (c <= 164) {
                    if (c >= 146)
                        c += 0x24;
                    else if (c >= 57)
                        c += 0x19;
                    else if (c >= 53)
                        c += 0xC;
                    return table[c];
                }
                return 0;
            }
            case 2: {
                if (c <= 200)
                    return table[c];
                return 0;
            }
            case 3: {
                if (c == 12)
                    return 0x260A;
                if (c == 120)
                    return 0x2640;
                if (c <= 127)
                    return table[c];
                return 0;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Returns the bytes of an entry added by addEntry, starting at offset 0 only. Its offset's top
     * bit marks raw bitmap data whose first 14 bytes must be rewritten as a bitmap file header.
     * The rest of the offset is the stream position to read.
     */
    @Override
    public final boolean readImage(int idx, int pos, int img, int len, byte[] buf) {
        if (idx < 0 || idx >= entries.size() || pos != 0)
            return false;
        int headerOffset = ((RawEntry) entries.get(idx)).offset;
        int dibOffset = headerOffset & 0x7FFFFFFF;
        try {
            readBytes(buf, dibOffset, len);
            if ((headerOffset & 0x80000000) == Integer.MIN_VALUE) {
                // write a bitmap file header over the start of the data
                buf[0] = 66; // 'B'
                buf[1] = 77; // 'M'
                buf[2] = (byte) (len & 0xFF);
                buf[3] = (byte) (len >> 8 & 0xFF);
                buf[4] = (byte) (len >> 16 & 0xFF);
                buf[5] = (byte) (len >> 24 & 0xFF);
                buf[6] = buf[7] = buf[8] = buf[9] = 0;
                // Fields of the info header that follows the 14-byte file header.
                char bitCount = readChar(28, buf);
                int compression = readInt(30, buf);
                int colorsUsed = readInt(46, buf);
                int offset;
                // Pixel data starts after 54 header bytes plus 4 bytes per palette entry. Without
                // a stored count, 1-, 4- and 8-bit images give 2, 16 and 256 entries, hence 62,
                // 118 and 1078. Three masks of 4 bytes give 66.
                if (colorsUsed != 0) {
                    offset = colorsUsed * 4 + 54;
                } else if (bitCount == 1) {
                    offset = 62;
                } else if (bitCount == 4) {
                    offset = 118;
                } else if (bitCount == 8) {
                    offset = 1078;
                } else if ((bitCount == 16 || bitCount == 32) && compression == 3) {
                    offset = 66;
                } else {
                    offset = 54;
                }
                buf[10] = (byte) (offset & 0xFF);
                buf[11] = (byte) (offset >> 8 & 0xFF);
                buf[12] = (byte) (offset >> 16 & 0xFF);
                buf[13] = (byte) (offset >> 24 & 0xFF);
            }
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Copies up to len bytes of text starting at pos, piece by piece, and returns the byte count.
     * Without the flag, bytes are copied as stored. With it, two-byte pieces are copied and
     * single-byte pieces are widened to two-byte characters after the read.
     */
    @Override
    public final int readText(byte[] buf, int pos, int len) {
        int p = pos;
        int room = len;
        int total = 0;
        if (isExtFlagSet())
            p >>= 1;
        int idx = 1;
        try {
            while (((PieceDescriptor) pieceRanges.get(idx)).start <= p)
                ++idx;
            // Stops when the room is used or the end sentinel is reached. After the first piece
            // the skip is 0, since p lands on each piece's start.
            while (room > 0 && ((PieceDescriptor) pieceRanges.get(idx)).fc != Integer.MAX_VALUE) {
                int pieceStart = ((PieceDescriptor) pieceRanges.get(idx - 1)).start;
                int skip = p - pieceStart;
                int pieceLen = ((PieceDescriptor) pieceRanges.get(idx)).start - pieceStart - skip;
                if (!isExtFlagSet()) {
                    if (pieceLen > room)
                        pieceLen = room;
                    readAt(wordDocOffset + ((PieceDescriptor) pieceRanges.get(idx)).fc + skip, total, pieceLen, 0, buf);
                    total += pieceLen;
                    room -= pieceLen;
                } else {
                    // Two bytes per character, so only room / 2 characters fit.
                    if (pieceLen > room / 2)
                        pieceLen = room / 2;
                    if (((PieceDescriptor) pieceRanges.get(idx)).codePage == 1200) {
                        readAt(wordDocOffset + ((PieceDescriptor) pieceRanges.get(idx)).fc + skip * 2, total, pieceLen * 2, 0, buf);
                    } else {
                        // A single-byte piece is read into the upper half of its two-byte slot, at
                        // total + pieceLen, and widened below.
                        readAt(wordDocOffset + ((PieceDescriptor) pieceRanges.get(idx)).fc + skip, total + pieceLen, pieceLen, 1, buf);
                    }
                    total += pieceLen * 2;
                    room -= pieceLen * 2;
                }
                p += pieceLen;
                ++idx;
            }
            // Drains every queued read, including any queued before this call.
            while (true) {
                PendingRead pr = takePending();
                if (pr == null)
                    break;
                if (pr.mode == 1) {
                    // widen single-byte text to UTF-16 in place
                    char[] map = CodePages.charMap(1252);
                    // The write position starts pr.length bytes below the read position and gains
                    // one byte per character on it. It meets the read position only after the last
                    // character, so no unread byte is overwritten; 4 bytes read at 4..7 become 8
                    // bytes at 0..7.
                    int src = pr.offset;
                    int dst = src - pr.length;
                    for (int i = 0; i < pr.length; ++i) {
                        int ch = (char) (pr.target[src++] & 0xFF);
                        if (ch >= 128)
                            ch = map[ch - 128];
                        pr.target[dst++] = (byte) (ch & 0xFF);
                        pr.target[dst++] = (byte) (ch >> 8);
                    }
                }
            }
        } catch (IOException ex) {
            // On an I/O failure, part of buf is set to zero and the count reached so far is
            // returned.
            ex.printStackTrace();
            while (total < room) {
                buf[total] = 0;
                ++total;
            }
        }
        return total;
    }

    /**
     * Returns -1 for docType 1; otherwise chooses a code page from the low 10 bits of the language
     * field. 0x0419 masks to 25, which gives 1251, and any unlisted value gives 1252.
     */
    @Override
    public final int getCodePage() {
        if (docType == 1)
            return -1;
        switch (fib.language & 0x3FF) {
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

    @Override
    public final int parse(String path, ByteSource input, ArrayList arrayList) {
        super.parse(path, input, arrayList);
        // The identity mapping lets header reads use file offsets until loadSectorTable replaces
        // it.
        pageMap = new TreeMap();
        PageEntry root = new PageEntry();
        root.start = 0;
        root.fileOffset = 0;
        PageEntry tail = new PageEntry();
        root.next = new WeakReference(tail);
        pageMap.put(0, root);
        tail.start = Integer.MAX_VALUE;
        tail.fileOffset = Integer.MAX_VALUE;
        pageMap.put(Integer.MAX_VALUE, tail);
        int rc = -1;
        try {
            ByteSource src = this.source;
            src.position = 0;
            // Little-endian signature word from the first two bytes.
            switch ((char) (src.readByte() + (src.readByte() << 8))) {
                case 0xA59B: // fall through
                case 0xA5DB: {
                    docType = 2;
                    break;
                }
                case 0xBE31: // fall through
                case 0xBE32: {
                    docType = 1;
                    break;
                }
                default: {
                    // Anything else is read as a compound file; a missing "WordDocument" stream or
                    // an unknown header word rejects it.
                    loadSectorTable();
                    int streamIndex = findStreamIndex("WordDocument");
                    wordDocOffset = streamIndex;
                    if (streamIndex < 0)
                        throw new IOException();
                    byte[] hdr = new byte[2];
                    readBytes(hdr, streamIndex, 2);
                    char type2 = readChar(0, hdr);
                    if (type2 != 0xA5DC) {
                        if (type2 == 0xA5EC) {
                            docType = 4;
                        } else {
                            throw new IOException();
                        }
                    } else {
                        docType = 3;
                    }
                }
            }
            // readFib must run first, since the next loaders use its offsets and lengths. They and
            // the style sheet read only queue requests, and the drain below fills every buffer
            // before the builders run.
            readFib();
            loadDataStream();
            loadCharData();
            loadSubStreams();
            FileInfoBlock fib = this.fib;
            if (fib.styleSheetLength > 0) {
                sprmBytes = new byte[fib.styleSheetLength];
                readAt(tableOffset + fib.styleSheetOffset, 0, fib.styleSheetLength, 0, sprmBytes);
            }
            while (takePending() != null)
                ;
            // loadPieceTable sets textLength and clxBytes for the later builders; loadStyles comes
            // last.
            loadPieceTable();
            loadFkpTables();
            buildNodeTable();
            loadStyles();
            // Returns 0 only when every loader succeeded and -1 on any exception. The format name
            // is set either way.
            rc = 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        this.format = "doc";
        return rc;
    }

    /**
     * Splits a read of remaining bytes at a stream position into one request per PageEntry run,
     * keyed by file offset. Nothing is read here. With runs at position 0 (file 3072) and position
     * 1536 (file 6656), 100 bytes from 1500 become 36 bytes at file 4572 and 64 bytes at file
     * 6656.
     */
    public final void readAt(int segmentStart, int targetIndex, int remaining, int targetMode, byte[] buf) throws IOException {
        PageEntry seg = null;
        int pos = segmentStart;
        int chunk;
        try {
            // A position below every key, or an empty map, leaves seg null and is rejected below.
            seg = (PageEntry) pageMap.floorEntry(pos).getValue();
        } catch (Exception ex) {
            // no mapping: handled below
        }
        if (seg == null)
            throw new IOException();
        while (remaining > 0) {
            int segStart = seg.start;
            int i = pos - segStart;
            int j = seg.fileOffset + i;
            seg = (PageEntry) seg.next.get();
            if (seg == null)
                throw new IOException();
            // Bytes left in this run before the next run starts.
            chunk = seg.start - segStart - i;
            if (chunk > remaining) {
                chunk = remaining;
            }
            PendingRead request = new PendingRead();
            request.target = buf;
            request.offset = targetIndex;
            request.length = chunk;
            request.mode = targetMode;
            pendingReads.put(Integer.valueOf(j), request);
            pos += chunk;
            targetIndex += chunk;
            remaining -= chunk;
        }
    }

    /**
     * Records a reference as a kind-0 entry that readImage can fetch by index. The name index
     * points to the newest entry when names repeat.
     */
    public final void addEntry(NoteReference record) {
        RawEntry entry = new RawEntry();
        entry.kind = 0;
        entry.offset = record.offset;
        entry.length = record.length;
        entry.flags = 0;
        entry.name = record.name;
        entries.add(entry);
        entryIndex.put(entry.name, entries.size() - 1);
    }

    /**
     * Applies the property bytes at pos, where the first byte is a count of the bytes that follow.
     * A null buffer means a run without properties. Version 1 toggles against baseState, versions
     * 2 and 3 decode an opcode list, and version 0 sets fixed bits only.
     */
    public final void applyCharProps(int pos, byte[] buf) {
        FormatState baseState = this.baseState;
        FormatState charState = this.charState;
        if (buf == null)
            return;
        switch (ListUtil.versionOf(docType)) {
            case 1: {
                int cnt = buf[pos];
                if (cnt >= 1) {
                    if ((buf[pos + 1] & 1) != 0) {
                        charState.setBold((baseState.bits & 1) == 0);
                    }
                    if ((buf[pos + 1] & 2) != 0) {
                        charState.setStrike((baseState.bits & 2) == 0);
                    }
                    if ((buf[pos + 1] & 4) != 0) {
                        charState.setSuperscript(!baseState.isSuperscript());
                    }
                }
                if (cnt >= 2) {
                    if ((buf[pos + 2] & 2) != 0) {
                        int m = baseState.bits & 0x3800000;
                        // The three bits 0x3800000 act as a toggle: numbering 1 when they are
                        // clear in baseState, else 0.
                        charState.setNumbering((m >> 23) == 0 ? 1 : 0);
                    }
                    if ((buf[pos + 2] & 4) != 0) {
                        charState.setSuperscript(!baseState.isSuperscript());
                    }
                    if ((buf[pos + 2] & 8) != 0) {
                        boolean cur = (baseState.bits & 0x4000) != 0;
                        if (!cur) {
                            charState.bits |= 0x4000;
                        } else {
                            charState.bits &= 0xFFFFBFFF;
                        }
                    }
                }
                break;
            }
            case 2:
            case 3: {
                applySprmList(buf, pos + 1, buf[pos]);
                break;
            }
            case 0: {
                int cnt = buf[pos];
                int modei;
                // Byte 1's low bit enables a value in its upper bits, where 13 gives numbering 2
                // and 0x13, 0x1C and 0x1D give numbering 1. The byte is signed, so >> keeps its
                // sign.
                if (cnt >= 1 && (buf[pos + 1] & 1) != 0) {
                    modei = buf[pos + 1] >> 1;
                    switch (modei) {
                        case 13: {
                            charState.setNumbering(2);
                            break;
                        }
                        case 0x13: // fall through
                        case 0x1C: // fall through
                        case 0x1D: {
                            charState.setNumbering(1);
                        }
                    }
                }
                if (cnt >= 2 && (buf[pos + 2] & 1) != 0) {
                    charState.setBold(true);
                }
                if (cnt >= 2 && (buf[pos + 2] & 2) != 0) {
                    charState.setStrike(true);
                }
                if (cnt >= 4 && (buf[pos + 4] & 1) != 0) {
                    charState.setDoubleStrike(true);
                }
                if (cnt >= 4 && (buf[pos + 4] & 2) != 0) {
                    charState.setSuperscript(true);
                }
                if (cnt >= 6) {
                    // A nonzero byte without the top bit sets imprint and ends processing; with
                    // the top bit it sets embossed.
                    if (buf[pos + 6] != 0 && (buf[pos + 6] & 0x80) == 0) {
                        charState.setImprint(true);
                        return;
                    }
                    if ((buf[pos + 6] & 0x80) != 0) {
                        charState.setEmbossed(true);
                    }
                }
                break;
            }
        }
    }

    /**
     * Applies each opcode in a property list and then steps past its operand. docType 4 stores
     * two-byte opcodes and stops when fewer than two bytes remain; the others store one byte
     * mapped through mapFontChar. The bytes 35 08 01 give opcode 0x0835 with operand 1, which sets
     * bold.
     */
    public final void applySprmList(byte[] buf, int pos, int len) {
        int p = pos, end = p + len;
        if (docType == 4) {
            while (p + 1 < end) {
                char opcode = readChar(p, buf);
                p += 2;
                applySprmOperand(opcode, buf, p);
                p = skipSprmOperand(opcode, buf, p);
            }
        } else {
            while (p < end) {
                char opcode = (char) (buf[p++] & 0xFF);
                opcode = mapFontChar(opcode);
                applySprmOperand(opcode, buf, p);
                p = skipSprmOperand(opcode, buf, p);
            }
        }
    }

    /**
     * Applies the paragraph run at pos. It begins with a style index, applied before the
     * properties that follow so they can override it. Version 0 decodes fixed bytes instead.
     */
    public final void applyParaProps(int pos, byte[] buf) {
        FormatState charState = this.charState;
        if (buf == null)
            return;
        switch (ListUtil.versionOf(docType)) {
            case 2:
            case 3: {
                // A zero count byte means the real count is in the next byte.
                int cnt = buf[pos++];
                if (cnt == 0)
                    cnt = buf[pos++];
                char istd = readChar(pos, buf);
                if (istd != 4095)
                    applyStyleIndex(istd);
                // The count is in two-byte words and includes the style word. A count of 5 leaves
                // 10 - 2 = 8 bytes of properties after pos+2.
                cnt <<= 1;
                if ((cnt -= 2) > 0)
                    applySprmList(buf, pos + 2, cnt);
                break;
            }
            case 1: {
                int cnt = buf[pos];
                // Version 1 stores a one-byte style index, where 222 means none. Properties start
                // at pos+8 and run for count*2 - 7 bytes.
                char istd = (char) (buf[pos + 1] & 0xFF);
                if (istd != 222)
                    applyStyleIndex(istd);
                cnt <<= 1;
                if ((cnt -= 7) > 0)
                    applySprmList(buf, pos + 8, cnt);
                break;
            }
            case 0: {
                int cnt = buf[pos];
                if (cnt >= 1 && (buf[pos + 1] & 1) != 0 && (buf[pos + 1] >> 1) == 39)
                    charState.setNumbering(3);
                // The low two bits of byte 2 select the underline value; a count below 2 gives
                // mode 0.
                int mode = cnt >= 2 ? (buf[pos + 2] & 0x3) : 0;
                switch (mode) {
                    case 0: {
                        charState.setUnderline(1);
                        break;
                    }
                    case 1: {
                        charState.setUnderline(3);
                        break;
                    }
                    case 2: {
                        charState.setUnderline(2);
                        break;
                    }
                    case 3: {
                        charState.setUnderline(4);
                    }
                }
                if (cnt >= 4) {
                    int level = buf[pos + 4] & 0x7F;
                    if (level < 9)
                        charState.setLevel(level);
                }
                if (cnt >= 17) {
                    if ((buf[pos + 17] & 0xF) != 0)
                        charState.setNumbering(1);
                    // Extra numbering applies only when loadPieceTable forced the sentinel's code
                    // page to 1251.
                    if (((PieceDescriptor) pieceRanges.get(0)).codePage == 1251 && (buf[pos + 17] & 0x10) != 0) {
                        charState.setNumbering(1);
                        charState.listId = 0;
                    }
                }
            }
        }
    }

    /**
     * Applies a piece's prm. With bit 0 clear it holds one property: opcode bits 1..7 go through
     * mapFontChar and the high byte is the operand, so 0x016A gives code 53 with operand 1. With
     * bit 0 set, prm >> 1 selects a tag-1 block at the start of clxBytes.
     */
    public final void applyStyleSprm(char sprm) {
        if (sprm == 0)
            return;
        if ((sprm & 1) == 0) {
            applySprmOperand(mapFontChar((char) (sprm >> 1 & 0x7F)), new byte[]{(byte) (sprm >> 8)}, 0);
            return;
        }
        int val = sprm >> 1;
        if (clxBytes == null)
            return;
        int pos = 0;
        // Blocks are skipped by their length word until val reaches 0, and that block's list is
        // applied. The walk returns once it reaches a byte other than tag 1.
        while (true) {
            int next = pos + 1;
            if (clxBytes[pos] != 1)
                return;
            if (val != 0) {
                pos = readChar(next, clxBytes) + 2 + next;
            } else {
                char cnt = readChar(next, clxBytes);
                applySprmList(clxBytes, pos + 3, cnt);
                pos = next;
            }
            --val;
        }
    }

    /**
     * Applies one opcode and its operand at d[operand] to charState; unlisted opcodes change
     * nothing. Toggle operands are 1 for on, 0 for off, 0x81 (-127) for the opposite of baseState,
     * and 0x80 (-128) for the same as baseState.
     */
    public final void applySprmOperand(char opcode, byte[] d, int operand) {
        FormatState st;
        FormatState pr;
        pr = baseState;
        st = charState;
        switch (opcode) {
            case 0x080A: {
                if (d[operand] != 0) {
                    st.bits |= 0x8000;
                } else {
                    st.bits &= 0xFFFF7FFF;
                }
                break;
            }
            case 0x0835: {
                switch (d[operand]) {
                    case 1: {
                        st.setBold(true);
                        break;
                    }
                    case 0: {
                        st.setBold(false);
                        break;
                    }
                    case -127: {
                        st.setBold((pr.bits & 1) == 0);
                        break;
                    }
                    case -128: {
                        st.setBold((pr.bits & 1) != 0);
                    }
                }
                break;
            }
            case 0x0836: {
                switch (d[operand]) {
                    case 1: {
                        st.setStrike(true);
                        break;
                    }
                    case 0: {
                        st.setStrike(false);
                        break;
                    }
                    case -127: {
                        st.setStrike((pr.bits & 2) == 0);
                        break;
                    }
                    case -128: {
                        st.setStrike((pr.bits & 2) != 0);
                    }
                }
                break;
            }
            case 0x0837: {
                switch (d[operand]) {
                    case 1: {
                        st.setSuperscript(true);
                        break;
                    }
                    case 0: {
                        st.setSuperscript(false);
                        break;
                    }
                    case -127: {
                        st.setSuperscript(!pr.isSuperscript());
                        break;
                    }
                    case -128: {
                        st.setSuperscript(pr.isSuperscript());
                    }
                }
                break;
            }
            case 0x083C: {
                switch (d[operand]) {
                    case 1: {
                        st.setHidden(true);
                        break;
                    }
                    case 0: {
                        st.setHidden(false);
                        break;
                    }
                    case -127: {
                        st.setHidden((pr.bits & 0x1000) == 0);
                        break;
                    }
                    case -128: {
                        st.setHidden((pr.bits & 0x1000) != 0);
                    }
                }
                break;
            }
            case 0x0855: {
                st.setNumbering(d[operand] != 0 ? 1 : 0);
                break;
            }
            case 0x0856: {
                if (d[operand] != 0) {
                    st.bits |= 0x4000;
                } else {
                    st.bits &= 0xFFFFBFFF;
                }
                break;
            }
            case 0x2461: // fall through
            case 0x2403: {
                switch (d[operand]) {
                    case 0: {
                        st.setUnderline(1);
                        break;
                    }
                    case 1: {
                        st.setUnderline(3);
                        break;
                    }
                    case 2: {
                        st.setUnderline(2);
                        break;
                    }
                    case 3: {
                        st.setUnderline(4);
                    }
                }
                break;
            }
            // Levels 0..8 are stored as 1..9, and anything else stores 0.
            case 0x2640: {
                byte level = d[operand];
                if (level < 9)
                    st.setLevel(level + 1);
                else
                    st.setLevel(0);
                break;
            }
            // Clears four of the properties.
            case 0x2A32: {
                st.setBold(false);
                st.setStrike(false);
                st.setSuperscript(false);
                st.setDoubleStrike(false);
                break;
            }
            // Copies six properties from baseState.
            case 0x2A33: {
                st.setBold((pr.bits & 1) != 0);
                st.setStrike((pr.bits & 2) != 0);
                st.setSuperscript(pr.isSuperscript());
                st.setDoubleStrike((pr.bits & 0x20) != 0);
                st.setEmbossed((pr.bits & 0x10) != 0);
                st.setImprint((pr.bits & 8) != 0);
                break;
            }
            case 0x2A3E: {
                st.setDoubleStrike(d[operand] != 0);
                break;
            }
            case 0x2A48: {
                switch (d[operand]) {
                    case 2: {
                        st.setEmbossed(true);
                        break;
                    }
                    case 1: {
                        st.setImprint(true);
                    }
                }
                break;
            }
            case 0x4A30: {
                applyStyleIndex(readChar(operand, d));
                break;
            }
            case 0x680E: {
                st.listId = readInt(operand, d);
                break;
            }
            // The count byte must be 4; the integer after it is then read by the shared code
            // below, matching the 5 bytes skipSprmOperand steps over.
            case 0xCA03: {
                if (d[operand] != 4)
                    break;
                operand++;
            }
            // fall through
            case 0x6A03: {
                st.setNumbering(1);
                st.listId = readInt(operand, d);
                break;
            }
        }
    }

    /**
     * Applies a style's precomputed mask and value from loadStyles to charState and copies the
     * result into baseState, so later toggles compare against the style. With mask 0xFFFFFFFE and
     * value 1, bit 0 is forced on and every other bit is kept. An index beyond styleList changes
     * nothing.
     */
    public final void applyStyleIndex(int istd) {
        try {
            StyleEntry se = (StyleEntry) styleList.get(istd);
            int res = charState.bits;
            res &= se.mask;
            res ^= se.value;
            charState.bits = res;
            baseState.bits = res;
        } catch (IndexOutOfBoundsException guard) {
            // unknown style index: leave the state unchanged
        }
    }
}
