/*
 * Parses a MOBI (PalmDB-based) e-book held in a ByteSource2 and serves its text, images and table
 * of contents through the BaseReader interface. open must run first. It reads the record table
 * into sections and the record-0 headers and EXTH metadata, builds the HUFF/CDIC decoder when
 * compression is above 2, and decodes the text records to learn each record's text span. It then
 * loads the NCX and fragment indexes and the FDST flow table. readContent and load use those spans
 * and the shared compressedBuffer and recordBuffer to produce text bytes, while resolveLinkIndex
 * and readResource turn link strings into records entries pointing at flows or image records.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The -1 defaults stand for values the headers did not supply; open and resolveLinkIndex
 * range-check record numbers such as ncxRecord, fragmentRecord and fdstRecord against recordCount
 * and sections.size() before using them.
 */
public final class MobiReader
extends BaseReader {

    public static final char[] EMPTY_CHARS = new char[0];
    /**
     * Number of records in the PDB table, kept separately because open later shrinks recordCount
     * to the book's text records.
     */
    public int pdbRecordCount = 0;
    public int mobiVersion = 0;
    public int huffRecord = -1;
    public int huffRecordCount = -1;
    /**
     * Read from the MOBI header at offset 242 when the header is long enough; passed to
     * ComponentHolder.readVarintAlt to find how many trailing bytes each text record carries,
     * which are dropped before decoding.
     */
    public int extraDataFlags = 0;
    /**
     * Code page of header strings and text; open forces any value other than 1252 or 65001 to
     * 1252, and 65001 is decoded as UTF-8.
     */
    public int encoding = 65001;
    public int firstImageRecord = -1;
    /**
     * Last image record number: the FDST record minus one for version 8 and later, otherwise the
     * header value at offset 194. Image links and cover indexes beyond it are rejected.
     */
    public int lastImageRecord = -1;
    /**
     * When between 1 and pdbRecordCount (exclusive), it bounds recordCount so only records 1 to
     * firstNonBookRecord - 1 are treated as text.
     */
    public int firstNonBookRecord = -1;
    public int fullNameOffset = -1;
    public int fullNameLength = -1;
    public int ncxRecord = -1;
    public int fragmentRecord = -1;
    public int fdstRecord = -1;
    public int fdstCount = -1;
    public String fullName = null;
    public final ArrayList authors = new ArrayList();
    /**
     * Zero-based image index relative to firstImageRecord, from EXTH type 201 or 129; -1 when
     * absent or when it would pass lastImageRecord.
     */
    public int coverIndex = -1;
    public final ArrayList subjects = new ArrayList();
    /**
     * FDST flow table: offsets holds each flow's end position in the text and strings the decoded
     * flows, with a null at index 0 so flow k spans offsets k-1 to k.
     */
    public final IndexTable flowTable;
    /**
     * Parsed fragment index; open turns its entry names into fragmentOffsets and then clears the
     * entries.
     */
    public final IndexData fragmentIndex;
    public final IndexData ncxIndex;
    /**
     * Table-of-contents nodes built from ncxIndex, added parent before children and then sorted
     * with NodeOrder.
     */
    public final ArrayList tocNodes;
    /**
     * Text start position of each fragment, parsed from the fragment entry names; -1 where a name
     * is not a decimal number.
     */
    public final ArrayList fragmentOffsets;
    /**
     * Sized in open to the largest record length so any one record fits; holds raw record bytes
     * before decoding.
     */
    public byte[] compressedBuffer = null;
    /**
     * Sized to maxRecordSize to hold one decoded text record; the Huffman path replaces it with
     * the array returned by decompressBlock.
     */
    public byte[] recordBuffer = null;
    public ComponentHolder huffDecoder = null;
    /**
     * Cursor shared by every decodeString call and reset at its start, so those calls must not
     * overlap.
     */
    public final ByteRange decodePos = new ByteRange(0, 3);

    /**
     * The flow table starts empty with size 0, so resolveLinkIndex refuses every kindle:flow link
     * until open has loaded an FDST record.
     */
    public MobiReader() {
        IndexTable indexTable = new IndexTable(0);
        indexTable.owner = this;
        indexTable.size = 0;
        indexTable.offsets = new ArrayList();
        indexTable.strings = new ArrayList();
        this.flowTable = indexTable;
        this.fragmentIndex = new IndexData(this);
        this.ncxIndex = new IndexData(this);
        this.tocNodes = new ArrayList();
        this.fragmentOffsets = new ArrayList();
    }

    /**
     * Scans only the first tagCount values of the entry for tag tagA and returns its value at
     * position tagB. A null entry, a missing tag or a tagB at or past that tag's valueCount gives
     * -1. Example: tag 6 with values [2, 300] gives 300 for tagB 1 and -1 for tagB 2.
     */
    public static int findTagValue(IndexEntry indexEntry, int tagA, int tagB) {
        if (indexEntry != null) {
            ArrayList arrayList = indexEntry.values;
            int n3 = 0;
            while (n3 < indexEntry.tagCount) {
                if (((TagValue)arrayList.get(n3)).tag == tagA) {
                    if (tagB < ((TagValue)arrayList.get((int)n3)).valueCount) return (Integer)((TagValue)arrayList.get((int)n3)).values.get(tagB);
                    return -1;
                }
                ++n3;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Adds each trimmed piece of the builder, split at ';', to the list; "Ann; Bob" adds "Ann" and
     * "Bob". The loop needs the separator past index 0, so a leading ';' stops splitting and the
     * rest is added as one piece; an empty builder adds one empty string.
     */
    public static void splitSemicolonList(ArrayList arrayList, StringBuilder stringBuilder) {
        int n;
        while ((n = stringBuilder.indexOf((String)";")) > 0) {
            arrayList.add((Object)stringBuilder.substring(0, n).trim());
            stringBuilder.delete(0, n + 1);
        }
        arrayList.add((Object)stringBuilder.toString().trim());
    }

    /**
     * Copies count bytes from the source, starting at absolute position startOffset, into dst from
     * index 0, using one byteAt call per byte.
     */
    public final void readBytes(byte[] dst, int startOffset, int count) {
        int n = 0;
        int n2 = startOffset;
        while (n < count) {
            dst[n] = (byte)this.source.byteAt(n2);
            ++n;
            ++n2;
        }
    }

    /**
     * Clears buf, decodes the first length bytes of encodedBuf with the current encoding into it
     * and returns the text. The loop relies on CharUtil.decodeChar advancing decodePos.pos past
     * the bytes of each character it consumes.
     */
    public final String decodeString(byte[] encodedBuf, int length, StringBuilder buf) {
        this.decodePos.pos = 0;
        buf.setLength(0);
        while (this.decodePos.pos < length) {
            buf.append(CharUtil.decodeChar(this.encoding, encodedBuf, this.decodePos));
        }
        return buf.toString();
    }

    /**
     * Maps a fragment number and an offset inside that fragment to a text position: the fragment
     * start from fragmentOffsets, plus sectionIndex, plus the same 16 that fillNode adds to tag 1
     * positions. Example: fragmentOffsets[2] = 5000 and sectionIndex 40 give 5056; a fragment
     * number outside fragmentIndex.total gives -1.
     */
    public final int recordOffset(int index, int sectionIndex) {
        if (index >= 0 && index < this.fragmentIndex.total) {
            return sectionIndex + (Integer)this.fragmentOffsets.get(index) + 16;
        }
        return -1;
    }

    /**
     * Fills a TOC node from NCX entry entryIndex. Tag 3 gives the title's offset in the string
     * records starting at baseOffset; a title is a length prefix followed by bytes in the book
     * encoding. A blank or unreadable title becomes "* * *". Tags 1, 4, 6, 21, 22 and 23 give the
     * position, level, fragment number and offset, parent and child range, and a fragment-based
     * position replaces tag 1 when it is larger.
     */
    public final void fillNode(IndexNode node, int entryIndex, int baseOffset, int endOffset) {
        // Titles of 1024 bytes or more are never copied into this buffer; they become empty
        // instead.
        byte[] byArray = new byte[1024];
        IndexData indexData = this.ncxIndex;
        ArrayList entries = indexData.entries;
        int n4 = MobiReader.findTagValue((IndexEntry)entries.get(entryIndex), 3, 0);
        if (n4 != -1) {
            // the high 16 bits count whole records to skip
            int n6 = n4 >> 16;
            // Each skipped record trades 65536 for that record's real length, making the offset
            // relative to baseOffset across the concatenated string records. Example: tag value
            // 0x20010 becomes 16 plus the lengths of records startIndex and startIndex + 1.
            while (n6-- > 0) {
                n4 = n4 - 65536 + ((IntQuad)this.sections.get(indexData.startIndex + n6)).length;
            }
            int n7 = 0;
            int n5 = 0;
            int next;
            // Reads the title length as up to four 7-bit groups, most significant first, ending on
            // a byte whose top bit is set. An out-of-range read returns -1, which as a char has
            // that bit set and so ends the loop.
            while (true) {
                next = n4 + 1;
                char lastByte = (char)this.readByteAt(baseOffset, n4, endOffset);
                n7 = n7 << 7 | lastByte & 127;
                n5++;
                if ((lastByte & 128) != 0 || n5 >= 4) break;
                n4 = next;
            }
            // next is the relative offset just past the length bytes, where the title bytes begin.
            int n = baseOffset + next;
            // The title must end within endOffset and fit the 1024-byte buffer; otherwise it is
            // left empty.
            if (!(n + n7 > endOffset || n7 >= 1024)) {
                StringBuilder stringBuilder = new StringBuilder();
                readBytes(byArray, n, n7);
                node.title = this.decodeString(byArray, n7, stringBuilder);
            } else {
                node.title = "";
            }
        }
        if (node.title.trim().isEmpty()) {
            node.title = "* * *";
        }
        // Adds 16 to match recordOffset; a missing tag 1 gives 15.
        node.position = MobiReader.findTagValue((IndexEntry)entries.get(entryIndex), 1, 0) + 16;
        node.level = MobiReader.findTagValue((IndexEntry)entries.get(entryIndex), 4, 0);
        node.fragmentIndex = MobiReader.findTagValue((IndexEntry)entries.get(entryIndex), 6, 0);
        node.fragmentOffset = MobiReader.findTagValue((IndexEntry)entries.get(entryIndex), 6, 1);
        node.parent = MobiReader.findTagValue((IndexEntry)entries.get(entryIndex), 21, 0);
        node.firstChild = MobiReader.findTagValue((IndexEntry)entries.get(entryIndex), 22, 0);
        node.lastChild = MobiReader.findTagValue((IndexEntry)entries.get(entryIndex), 23, 0);
        // Both parts of tag 6 are needed, and the fragment-based position is taken only when
        // larger than tag 1's, so the position never moves backward.
        if (node.fragmentIndex != -1 && node.fragmentOffset != -1) {
            int n3 = this.recordOffset(node.fragmentIndex, node.fragmentOffset);
            if (n3 > node.position) node.position = n3;
        }
        // A missing level tag reads as -1 and is stored as 0.
        if (node.level < 0) {
            node.level = 0;
        }
    }

    /**
     * Reads an unsigned 32-bit value at i + off, truncated to int, when that position is below
     * max; otherwise returns -1 without moving the source. Callers pass a record start, a field
     * offset and the record end.
     */
    public final int readIntAt(int i, int off, int max) {
        i += off;
        if (max > i) {
            this.source.pos = i;
            return (int)this.source.readUInt32();
        }
        return -1;
    }

    /**
     * Byte form of readIntAt: returns 0 to 255 from i + off, or -1 when that position is not below
     * max.
     */
    public final int readByteAt(int i, int off, int max) {
        i += off;
        if (max > i) {
            this.source.pos = i;
            return this.source.readUInt8();
        }
        return -1;
    }

    /**
     * Reads a forward variable-length integer at base + br.pos and advances br.pos past each byte.
     * Each byte adds 7 bits, most significant group first; a byte with its top bit set ends the
     * number, and at most 4 bytes are read. Example: bytes 0x01 0x82 give (1 << 7) | 2 = 130 and
     * move br.pos by 2.
     */
    public final int readVarInt(int base, ByteRange br, int max) {
        int result = 0;
        int count = 0;
        char lastByte;
        do {
            lastByte = (char)readByteAt(base, br.pos++, max);
            result = result << 7 | lastByte & 127;
            count++;
        } while ((lastByte & 128) == 0 && count < 4);
        return result;
    }

    /**
     * Reads an index whose header record is at indexRecordOffset, with entry records after it. The
     * header pass leaves in count the number of entry records that follow. count is then reset so
     * each entry record adds its entries to it, and the sum must equal the header's total. Any
     * failure sets total to 0, which open treats as no index.
     */
    public final void readIndexRecord(IndexData indexData, int indexRecordOffset) {
        ArrayList arrayList = this.sections;
        int end = ((IntQuad)arrayList.get(indexRecordOffset)).offset + ((IntQuad)arrayList.get(indexRecordOffset)).length;
        // "INDX"
        if (this.readIntAt(((IntQuad)arrayList.get(indexRecordOffset)).offset, 0, end) == 1229866072) {
            // One Cursor2 carries the TAGX tag layout from the header record to every entry
            // record.
            Cursor2 cursor2 = new Cursor2(this);
            if (!this.parseIndexRecord(indexData, cursor2, indexRecordOffset)) {
                indexData.total = 0;
                return;
            }
            int n2 = indexData.count;
            indexData.count = 0;
            for (int k = 1; k <= n2; k++) {
                if (!this.parseIndexRecord(indexData, cursor2, indexRecordOffset + k)) {
                    indexData.total = 0;
                    return;
                }
            }
            // A non-zero flags value places startIndex at the record right after the entry
            // records; open and fillNode read title strings from there.
            if (indexData.flags != 0) {
                indexData.startIndex = indexRecordOffset + n2 + 1;
            }
            // The number of entries read must match the header's declared total exactly.
            if (indexData.count != indexData.total) {
                indexData.total = 0;
            }
        }
    }

    /**
     * Parses one INDX record into indexData. If TAGX follows the record's header and total is
     * still 0, it is the header record: the tag layout goes into cursor2, and count, total and
     * flags are stored. Otherwise it is an entry record: the IDXT table gives each entry's start,
     * and each entry's key and tag values are decoded with cursor2's layout and appended to
     * entries. A missing marker or an over-limit size returns false.
     */
    public final boolean parseIndexRecord(IndexData indexData, Cursor2 cursor2, int recordIdx) {
        final int tableEnd = ((IntQuad)this.sections.get(recordIdx)).offset + ((IntQuad)this.sections.get(recordIdx)).length;
        final int recordStart = ((IntQuad)this.sections.get(recordIdx)).offset;
        // "INDX"
        if (readIntAt(recordStart, 0, tableEnd) != 1229866072) return false;
        // Header length; a header record's TAGX block starts right after it.
        final int n6 = readIntAt(recordStart, 4, tableEnd);
        readIntAt(recordStart, 8, tableEnd);
        // Used as the offset of the IDXT block within the record; 0 means there is none.
        final int indexEncoding = readIntAt(recordStart, 20, tableEnd);
        // Entry count of this record, or in the header record the number of entry records that
        // follow; capped at 5000.
        final int n8 = readIntAt(recordStart, 24, tableEnd);
        if (n8 > 5000) { return false; }
        readIntAt(recordStart, 28, tableEnd);
        // Total entry count over all entry records; only the header record's value is stored.
        final int n10 = readIntAt(recordStart, 36, tableEnd);
        if (n10 > 327675000) { return false; }
        readIntAt(recordStart, 40, tableEnd);
        final int n12 = readIntAt(recordStart, 44, tableEnd);
        if (readIntAt(recordStart, 48, tableEnd) > 5) { return false; }
        // Stored as flags only by the header record; limited to 15.
        final int n13 = readIntAt(recordStart, 52, tableEnd);
        if (n13 > 15) { return false; }
        readIntAt(recordStart, 164, tableEnd);
        if (readIntAt(recordStart, 168, tableEnd) > 1024) { return false; }
        readIntAt(recordStart, 172, tableEnd);
        readIntAt(recordStart, 176, tableEnd);
        final int n18 = readIntAt(recordStart, 180, tableEnd);
        final int n19 = readIntAt(recordStart, 184, tableEnd);
        // "TAGX"
        if (readIntAt(recordStart, n6, tableEnd) == 1413564248 && indexData.total == 0) {
            final int n20 = recordStart + n6;
            cursor2.controlByteCount = 0;
            cursor2.tagCount = 0;
            ArrayList arrayList = (ArrayList)cursor2.tags;
            arrayList.clear();
            // TAGX block length including its 12-byte header; each 4-byte group after that header
            // describes one tag.
            int n21 = readIntAt(n20, 4, tableEnd);
            if (n21 >= 12) {
                cursor2.controlByteCount = readIntAt(n20, 8, tableEnd);
                if (n20 + n21 > tableEnd) return false;
                n21 -= 12;
                int n22 = 12;
                // Example: a TAGX length of 28 leaves 16 bytes, so n23 is 4 tag descriptions.
                final int n23 = n21 >> 2;
                for (int i = 0; i < n23; ++i) {
                    // Each description holds the tag number, values per entry, control-byte mask
                    // and end flag, in that byte order.
                    HuffEntry huffEntry = new HuffEntry(this);
                    huffEntry.tag = readByteAt(n20, n22, tableEnd);
                    huffEntry.valueCount = readByteAt(n20, n22 + 1, tableEnd);
                    huffEntry.mask = readByteAt(n20, n22 + 2, tableEnd);
                    huffEntry.endFlag = readByteAt(n20, n22 + 3, tableEnd);
                    n22 += 4;
                    arrayList.add((Object)huffEntry);
                }
                cursor2.tagCount = n23;
                if (!((n18 <= 0 || n19 <= 0 || n19 > n6 - n18 || n19 >= 255))) {
                    this.source.pos = recordStart + n18 + n19;
                }
                // In the header record, count is the number of entry records that readIndexRecord
                // then reads.
                indexData.count = n8;
                indexData.total = n10;
                readIntAt(recordStart, n12, tableEnd);
                indexData.flags = n13;
                return true;
            }
        } else {
            if (indexEncoding == 0) return false;
            final ArrayList arrayList = new ArrayList();
            // "IDXT"
            if (readIntAt(recordStart, indexEncoding, tableEnd) != 1229215828) return false;
            final int n25 = recordStart + indexEncoding;
            // The IDXT block must hold n8 16-bit entry offsets after its 4-byte marker.
            if (n8 * 2 + n25 + 4 > tableEnd) return false;
            this.source.pos = n25 + 4;
            for (int i = n8; i > 0; --i) {
                arrayList.add(Integer.valueOf(this.source.readUInt16()));
            }
            // Adding the IDXT offset as a last item lets each entry's length be the next start
            // minus its own, so the last entry ends where IDXT begins. Example: starts 192 and 210
            // with IDXT at 230 give lengths 18 and 20.
            arrayList.add(Integer.valueOf(indexEncoding));
            if (n8 > 0) {
                int n26 = 0;
                while (n26 < n8) {
                    int n28 = n26 + 1;
                    int entryLength = (Integer)arrayList.get(n28) - (Integer)arrayList.get(n26);
                    // Rejects entries past the header's total and entries that reach beyond the
                    // record.
                    if (indexData.count + n26 >= indexData.total || (Integer)arrayList.get(n26) + recordStart + entryLength > tableEnd) {
                        return false;
                    }
                    // byteRange.pos walks through the entry relative to recordStart.
                    final ByteRange byteRange = new ByteRange((Integer)arrayList.get(n26), 3);
                    // An entry's first byte is its key length, which may not exceed the entry
                    // length.
                    int n29 = readByteAt(recordStart, byteRange.pos++, tableEnd);
                    if (n29 > entryLength) { return false; }
                    IndexEntry indexEntry = new IndexEntry(this);
                    byte[] keyBuf = new byte[255];
                    this.readBytes(keyBuf, byteRange.pos + recordStart, n29);
                    byteRange.pos += n29;
                    // The key becomes the entry name; open parses fragment entry names as decimal
                    // text positions.
                    indexEntry.name = this.decodeString(keyBuf, n29, new StringBuilder());
                    if (cursor2.tagCount > 255) { return false; }
                    // Only the first tagSpecIndex slots get filled, one for each tag whose mask
                    // bits are set in the control byte.
                    TagSpec[] tagSpecs = new TagSpec[256];
                    for (int i = 0; i < 255; ++i) {
                        tagSpecs[i] = new TagSpec(this, 2);
                    }
                    // With more than one control byte the rest are skipped, so byteRange.pos lands
                    // on the first tag value.
                    int controlByte = readByteAt(recordStart, byteRange.pos++, tableEnd);
                    if (cursor2.controlByteCount > 1) {
                        byteRange.pos = cursor2.controlByteCount - 1 + byteRange.pos;
                    }
                    indexEntry.tagCount = 0;
                    if (cursor2.tagCount > 0) {
                        int tagCount = 0;
                        int tagSpecIndex = 0;
                        while (tagCount < cursor2.tagCount) {
                            HuffEntry tagEntry = (HuffEntry)((ArrayList)cursor2.tags).get(tagCount);
                            if (tagEntry.endFlag == 1) {
                                ++controlByte;
                                ++tagCount;
                                continue;
                            }
                            // The mask picks this tag's bits from the control byte; zero means the
                            // tag is absent from the entry.
                            int highestBitSet = tagEntry.mask & controlByte;
                            if (highestBitSet != 0) {
                                int byteCount;
                                // All bits set on a multi-bit mask means a varint byte count of
                                // values follows (count -1); a set single-bit mask means one group
                                // of values.
                                if (highestBitSet == tagEntry.mask) {
                                    if (Integer.bitCount(tagEntry.mask) > 1) {
                                        byteCount = readVarInt(recordStart, byteRange, tableEnd);
                                        highestBitSet = -1;
                                    } else {
                                        byteCount = -1;
                                        highestBitSet = 1;
                                    }
                                } else {
                                    // Example: mask 0x0C with masked value 0x08 is shifted twice,
                                    // giving a count of 2.
                                    int some_tag = tagEntry.mask;
                                    // shift the masked value down to its lowest bit
                                    while ((some_tag & 1) == 0) {
                                        some_tag >>= 1;
                                        highestBitSet >>= 1;
                                    }
                                    byteCount = -1;
                                }
                                tagSpecs[tagSpecIndex].tag = tagEntry.tag;
                                tagSpecs[tagSpecIndex].valuesPerEntry = tagEntry.valueCount;
                                TagSpec tagSpec = tagSpecs[tagSpecIndex];
                                tagSpec.count = highestBitSet;
                                tagSpec.byteCount = byteCount;
                                tagSpecIndex++;
                            }
                            ++tagCount;
                        }
                        // One TagValue slot is added per TAGX tag, but only the first tagSpecIndex
                        // get data and tagCount counts just those, so findTagValue never reads an
                        // empty one.
                        for (int i = 0; i < cursor2.tagCount; ++i) {
                            indexEntry.values.add((Object)new TagValue(this));
                        }
                        for (int k = 0; k < tagSpecIndex; ++k) {
                            final int[] intArray = new int[100];
                            TagSpec tagSpec = tagSpecs[k];
                            int values;
                            // A known count reads count times valuesPerEntry varints; count 2 with
                            // 2 values per entry reads 4. No more than 100 values are read.
                            if (tagSpec.count != -1) {
                                int remaining = tagSpec.count * tagSpec.valuesPerEntry;
                                values = 0;
                                while (remaining-- > 0 && values < 100) {
                                    intArray[values] = readVarInt(recordStart, byteRange, tableEnd);
                                    ++values;
                                }
                            } else {
                                // With a byte count, varints are read until their bytes use it up.
                                // Example: byteCount 3 over bytes 0x81, 0x01 0x82 reads 1 and then
                                // 130.
                                for (values = 0; tagSpecs[k].byteCount > 0 && values < 100; values++) {
                                    int valueStart = byteRange.pos;
                                    intArray[values] = readVarInt(recordStart, byteRange, tableEnd);
                                    tagSpecs[k].byteCount -= byteRange.pos - valueStart;
                                }
                            }
                            if (values > 0) {
                                for (int n41 = 0; n41 < values; ++n41) {
                                    ((TagValue)indexEntry.values.get(k)).values.add(Integer.valueOf(intArray[n41]));
                                }
                            } else {
                                ((TagValue)indexEntry.values.get(k)).values.clear();
                            }
                            ((TagValue)indexEntry.values.get(k)).tag = tagSpecs[k].tag;
                            ((TagValue)indexEntry.values.get(k)).valueCount = values;
                            indexEntry.tagCount++;
                        }
                    }
                    indexData.entries.add((Object)indexEntry);
                    n26 = n28;
                }
                // count accumulates over entry records so readIndexRecord can compare it with
                // total.
                indexData.count += n8;
                return true;
            }
            // A record with no entries still counts as parsed.
            return true;
        }
        return false;
    }

    @Override
    public final boolean readResource(int n, int n2, int n3, int n4, byte[] byArray) {
        if (n < 0) return false;
        if (n >= this.records.size()) return false;
        if (n2 != 0) return false;
        ObjectRecord objectRecord = (ObjectRecord)this.records.get(n);
        if (objectRecord.type != 1) {
            this.source.read(byArray, objectRecord.location, n4);
        }
        else {
            // size is twice the flow's byte span, and open pads each flow string to at least that
            // many chars, so the UTF-16LE bytes always cover size.
            int n5 = Math.min(n4, objectRecord.size - n2);
            byte[] byteData;
            try {
                byteData = ((String)((ArrayList)this.flowTable.strings).get(objectRecord.location)).getBytes("UTF-16LE");
            }
            catch (UnsupportedEncodingException unsupportedEncodingException) {
                unsupportedEncodingException.printStackTrace();
                byteData = null;
            }
            if (byteData != null) System.arraycopy(byteData, n2, byArray, n3, n5);
        }
        return true;
    }

    @Override
    public final int readContent(byte[] output, int outputOffset, int length) {
        int n11 = output.length;
        ArrayList sections = this.sections;
        int n12 = sections.size();
        int n10 = 0;
        for (int k = 1; k < n12 && n10 < n11; ++k) {
            if (k == n12 - 1) {
                k = n12 - 1;
            }
            IntQuad splitChapter = (IntQuad)sections.get(k);
            // Spans come from open's decoding pass; records that do not hold the current position
            // are skipped.
            if (outputOffset < splitChapter.textStart || outputOffset >= splitChapter.textStart + splitChapter.textLength) continue;

            if (this.compression == 1) {
                this.source.read(this.recordBuffer, splitChapter.offset, splitChapter.textLength);
            } else if (this.compression == 2) {
                this.source.read(this.compressedBuffer, splitChapter.offset, splitChapter.length);
                // readVarintAlt gives the size of the trailing data flagged by extraDataFlags,
                // which is cut off before decompression.
                BaseReader.decompress(this.compressedBuffer, this.recordBuffer, splitChapter.length - ComponentHolder.readVarintAlt(this.compressedBuffer, splitChapter.length, this.extraDataFlags));
            } else {
                this.source.read(this.compressedBuffer, splitChapter.offset, splitChapter.length);
                int n13 = ComponentHolder.readVarintAlt(this.compressedBuffer, splitChapter.length, this.extraDataFlags);
                this.recordBuffer = this.huffDecoder.decompressBlock(this.compressedBuffer, splitChapter.length - n13, 0);
            }
            // Copy length runs from the position to the record's end, clipped to totalSize and to
            // the space left in output. Example: textStart 4096, textLength 4096 and outputOffset
            // 5000 give 3192 bytes.
            int n14 = splitChapter.textStart + splitChapter.textLength - outputOffset;
            if (outputOffset + n14 >= this.totalSize) {
                n14 = this.totalSize - outputOffset;
            }
            if (n10 + n14 >= n11) {
                n14 = n11 - n10;
            }
            System.arraycopy(this.recordBuffer, outputOffset - splitChapter.textStart, output, n10, n14);
            outputOffset += n14;
            n10 += n14;
        }
        return output.length;
    }

    @Override
    public final int getEncoding() {
        return this.encoding;
    }

    @Override
    public final int resolveLinkIndex(String string) {
        if (string == null) return -1;
        boolean bl = string.startsWith("kindle:flow:");
        ArrayList arrayList = this.sections;
        IndexTable indexTable = this.flowTable;
        HashMap hashMap = this.nameIndex;
        int n;
        int n5;
        if (bl) {
            StringBuilder stringBuilder = new StringBuilder(string);
            stringBuilder.delete(0, "kindle:flow:".length());
            int n8 = stringBuilder.indexOf("?");
            if (n8 != -1) {
                stringBuilder.delete(n8, stringBuilder.length());
            }
            String value = stringBuilder.toString();
            try {
                n5 = Integer.parseInt(value, 10);
            }
            catch (NumberFormatException numberFormatException) {
                n5 = -1;
            }
            n = n5;
            if (n == -1) return -1;
            if (n < 1) return -1;
            if (n >= indexTable.size) return -1;
            // Flow 0 is refused by the check above (strings[0] is the null placeholder), and empty
            // flows are refused here.
            if (((String)((ArrayList)indexTable.strings).get(n)).isEmpty()) return -1;

            n5 = 1;
        } else {
            int n3;
            // Every char must be a digit; an empty string passes this check and then fails in
            // parseInt, giving -1.
            for (n3 = 0; n3 < string.length(); n3++) {
                char chr = string.charAt(n3);
                if (chr < '0' || chr > '9') return -1;
            }
            try {
                n3 = Integer.parseInt(string, 10);
            }
            catch (NumberFormatException numberFormatException) {
                n3 = -1;
            }
            if (n3 == -1) return -1;
            // Example: link "5" with firstImageRecord 100 names section 105, which must not pass
            // lastImageRecord and must exist in the table.
            n3 += this.firstImageRecord;
            if (n3 > this.lastImageRecord) return -1;
            if (n3 < 3) return -1;
            if (n3 >= this.pdbRecordCount) return -1;
            if (n3 >= arrayList.size()) return -1;
            // The name index is filled from records only while empty, so records handed to open
            // can also be found by name.
            if (hashMap.size() == 0) {
                for (n5 = 0; n5 < this.records.size(); ++n5) {
                    hashMap.put((Object)((ObjectRecord)this.records.get((int)n5)).name, n5);
                }
            }
            n5 = 0;
            n = n3;
        }
        Integer n17 = (Integer)hashMap.get((Object)string);
        if (n17 != null) {
            return n17;
        }
        ObjectRecord objectRecord = new ObjectRecord();
        int n6;
        if (n5 != 0) {
            objectRecord.type = 1;
            // Flow size in UTF-16LE bytes, two per byte of the flow's span: offsets 9000 and 9400
            // give 800.
            objectRecord.size = objectRecord.storedSize = (((Integer)((ArrayList)indexTable.offsets).get((int)n)).intValue() - ((Integer)((ArrayList)indexTable.offsets).get((int)(n - 1))).intValue()) * 2;
            objectRecord.location = n;
            objectRecord.name = string;
            this.records.add((Object)objectRecord);
            hashMap.put((Object)string, this.records.size() - 1);
            n6 = this.records.size();
        } else {
            IntQuad intQuad = (IntQuad)arrayList.get(n);
            int n3 = intQuad.length;
            // An empty section yields no resource.
            if (n3 <= 0) return -1;
            objectRecord.type = 0;
            objectRecord.storedSize = n3;
            objectRecord.size = n3;
            objectRecord.location = intQuad.offset;
            objectRecord.name = string;
            this.records.add((Object)objectRecord);
            hashMap.put(string, this.records.size() - 1);
            n6 = this.records.size();
        }
        return n6 - 1;
    }

    @Override
    public final int open(ByteSource2 byteSource, String string, ArrayList arrayList) {
        this.source = byteSource;
        this.path = string;
        this.records.clear();
        this.records = (ArrayList)arrayList.clone();
        this.format = "mobi";
        // The path first becomes '/' plus the printable ASCII of the 32-byte PDB name, with bytes
        // of 128 and above shown as '_'; a full name from the MOBI header replaces it later.
        StringBuilder stringBuilder = new StringBuilder((int)32);
        stringBuilder.append('/');
        for (int k = 0; k < 32; ++k) {
            char by = (char)this.source.byteAt(k);
            char c = by < '\u0080' ? by : (char)'_';
            if (c >= ' ') {
                stringBuilder.append(c);
            }
        }
        this.path = stringBuilder.toString();
        // The record count sits at offset 76 of the PDB header and is followed by 8-byte entries
        // whose first 4 bytes are the record offset.
        this.source.pos = 76;
        this.recordCount = this.pdbRecordCount = this.source.readUInt16();
        this.sections.clear();
        IntQuad lastSection = null;
        int n5 = 0;
        for (int i = 0; i < this.recordCount; i++) {
            IntQuad intQuad = new IntQuad();
            intQuad.offset = (int)this.source.readUInt32();
            this.source.readUInt32();
            // A record's length is the distance to the next record's offset; n5 keeps the largest
            // length to size compressedBuffer.
            if (i > 0) {
                int size = intQuad.offset - lastSection.offset;
                lastSection.length = size;
                if (size > n5) { n5 = size; }
            }
            this.sections.add((Object)intQuad);
            lastSection = intQuad;
        }
        // The last record runs to the end of the source; this needs at least one record, since
        // lastSection is set only in the loop.
        int lastSize = this.source.length - lastSection.offset;
        lastSection.length = lastSize;
        if (lastSize > n5) { n5 = lastSize; }
        if (!this.headerOnly) {
            this.compressedBuffer = new byte[n5];
        }
        this.source.pos = ((IntQuad)this.sections.get((int)0)).offset;
        // Record 0 starts with the compression type: 1 stays, 2 and 258 become 2 and use
        // BaseReader.decompress, and any other value is decoded with the HUFF/CDIC tables built
        // further down.
        this.compression = this.source.readUInt16();
        switch (this.compression) {
            case 1: {
                break;
            }
            case 2:
            case 258: {
                this.compression = 2;
                this.format = this.format + "comp";
                break;
            }
            default: {
                this.format = this.format + "high";
            }
        }
        this.source.readUInt16();
        // The total decoded text size, the text record count and the largest decoded record size
        // follow.
        this.textSize = (int)this.source.readUInt32();
        this.textRecordCount = this.source.readUInt16();
        this.maxRecordSize = this.source.readUInt16();
        this.source.readUInt32();
        final StringBuilder stringBuilder2 = new StringBuilder();
        final IntQuad recZero = (IntQuad)this.sections.get((int)0);
        // "MOBI"
        if (this.readIntAt(recZero.offset, 16, recZero.offset + recZero.length) == 1297039945) {
            final int rec0HeaderSize = this.readIntAt(recZero.offset, 20, recZero.offset + recZero.length);
            // End of the MOBI header, where an EXTH block starts when present; header fields are
            // read with this as their limit.
            final int jumptableOffset = recZero.offset + 16 + rec0HeaderSize;

            this.encoding = this.readIntAt(recZero.offset, 28, jumptableOffset);
            if (this.encoding != 1252 && this.encoding != 65001) {
                this.encoding = 1252;
            }
            // The version is appended to format; compression 2 and version 6 give "mobicomp6".
            this.mobiVersion = this.readIntAt(recZero.offset, 36, jumptableOffset);
            this.format = this.format + Integer.toString((int)this.mobiVersion);
            this.firstNonBookRecord = this.readIntAt(recZero.offset, 80, jumptableOffset);
            this.fullNameOffset = this.readIntAt(recZero.offset, 84, jumptableOffset);
            int n13 = this.fullNameLength = this.readIntAt(recZero.offset, 88, jumptableOffset);
            // The full name is decoded only when it ends inside record 0, and an empty result
            // keeps the PDB name path.
            if (n13 > 0) {
                int nameStart = this.fullNameOffset + recZero.offset;
                if (nameStart + n13 < recZero.offset + recZero.length) {
                    byte[] byArray = new byte[n13];
                    this.readBytes(byArray, nameStart, n13);
                    ByteRange byteRange = new ByteRange(0, 3);
                    while (byteRange.pos < this.fullNameLength) {
                        stringBuilder2.append(CharUtil.decodeChar(this.encoding, byArray, byteRange));
                    }
                    if ((stringBuilder2.length() > 0)) {
                        this.fullName = stringBuilder2.toString();
                        this.path = "/" + this.fullName + ".mobi";
                    }
                }
            }
            this.firstImageRecord = this.readIntAt(recZero.offset, 108, jumptableOffset);
            this.huffRecord = this.readIntAt(recZero.offset, 112, jumptableOffset);
            this.huffRecordCount = this.readIntAt(recZero.offset, 116, jumptableOffset);
            // From version 8, the FDST record number at offset 192 also sets lastImageRecord when
            // it lies past firstImageRecord; older headers give the last image record at offset
            // 194.
            if (this.mobiVersion >= 8) {
                this.fdstRecord = this.readIntAt(recZero.offset, 192, jumptableOffset);
                if (this.fdstRecord > this.firstImageRecord) this.lastImageRecord = this.fdstRecord - 1;
            }
            else {
                if (jumptableOffset > recZero.offset + 192) {
                    this.source.pos = recZero.offset + 192;
                    this.source.readUInt16();
                }
                this.lastImageRecord = this.readIntAt(recZero.offset, 194, jumptableOffset);
            }
            this.fdstCount = this.readIntAt(recZero.offset, 196, jumptableOffset);
            // Only headers reaching past offset 242 of record 0 carry the extra-data flags;
            // otherwise records are taken to have no trailing data.
            if (jumptableOffset > recZero.offset + 242) {
                this.source.pos = recZero.offset + 242;
                this.extraDataFlags = this.source.readUInt16();
            } else {
                this.extraDataFlags = 0;
            }
            this.ncxRecord = this.readIntAt(recZero.offset, 244, jumptableOffset);
            // Version 8 headers add the fragment index record at offset 248.
            if (this.mobiVersion >= 8) {
                this.fragmentRecord = this.readIntAt(recZero.offset, 248, jumptableOffset);
                this.readIntAt(recZero.offset, 252, jumptableOffset);
                this.readIntAt(recZero.offset, 260, jumptableOffset);
            }
            // if contains EXTH block
            this.source.pos = recZero.offset + 128;
            // Bit 0x40 of the flags at offset 128 marks an EXTH block at jumptableOffset.
            if (jumptableOffset > this.source.pos && ((int)this.source.readUInt32() & 64) != 0) {
                this.source.pos = jumptableOffset;
                // "EXTH"
                if ((int)this.source.readUInt32() == 1163416648) {
                    // After its marker, EXTH holds its length and record count, then records made
                    // of a 4-byte type and a 4-byte length that includes those 8 bytes.
                    int exthPos = jumptableOffset + 12;
                    this.source.pos = jumptableOffset + 4;
                    int hdr1 = (int)this.source.readUInt32();
                    this.source.pos = jumptableOffset + 8;
                    int n62 = (int)this.source.readUInt32();
                    int exth_records = 0;
                    while (exthPos < jumptableOffset + hdr1 && exth_records < n62) {
                        ++exth_records;
                        this.source.pos = exthPos;
                        int n = (int)this.source.readUInt32();
                        this.source.pos = exthPos + 4;
                        int n76 = (int)this.source.readUInt32();
                        exthPos += 8;
                        // Records of 8 bytes or less carry no data; one longer than what remains
                        // of record 0 ends the scan.
                        if (n76 <= 8) continue;
                        int n77 = n76 - 8;
                        if (n77 > recZero.offset + recZero.length - exthPos) break;
                        switch (n) {
                            // Type 100 holds authors separated by ';'.
                            case 100: {
                                byte[] byArray = new byte[n77];
                                this.readBytes(byArray, exthPos, n77);
                                this.decodeString(byArray, n77, stringBuilder2);
                                MobiReader.splitSemicolonList(this.authors, stringBuilder2);
                                break;
                            }
                            case 103: {
                                byte[] byArray = new byte[n77];
                                this.readBytes(byArray, exthPos, n77);
                                this.decodeString(byArray, n77, stringBuilder2);
                                break;
                            }
                            // Type 105 holds subjects, split the same way.
                            case 105: {
                                byte[] byArray = new byte[n77];
                                this.readBytes(byArray, exthPos, n77);
                                this.decodeString(byArray, n77, stringBuilder2);
                                MobiReader.splitSemicolonList(this.subjects, stringBuilder2);
                                break;
                            }
                            case 201: {
                                // Type 201 holds a 4-byte cover index; source.pos already points
                                // at the data after the two header reads. The index is dropped
                                // when firstImageRecord plus it passes lastImageRecord.
                                if (n77 == 4 && (this.coverIndex = (int)this.source.readUInt32()) + this.firstImageRecord > this.lastImageRecord) {
                                    this.coverIndex = -1;
                                }
                                break;
                            }
                            case 129: {
                                byte[] byArray = new byte[n77];
                                this.readBytes(byArray, exthPos, n77);
                                String string4 = this.decodeString(byArray, n77, stringBuilder2);
                                // Type 129 may name the cover as kindle:embed: followed by a
                                // number and an optional '?' suffix; the number, parsed by
                                // ShiftJisDecoder.parseNumber, is stored minus one when above 0,
                                // and parse failures are ignored.
                                if (string4.startsWith("kindle:embed:")) {
                                    String string5 = string4.substring("kindle:embed:".length());
                                    int n78 = string5.indexOf((int)63);
                                    if (n78 > 1) {
                                        string5 = string5.substring(0, n78);
                                    }
                                    try {
                                        int n79 = (int)ShiftJisDecoder.parseNumber(string5);
                                        if (n79 > 0) {
                                            n79--;
                                            this.coverIndex = n79;
                                            if (n79 + this.firstImageRecord > this.lastImageRecord) {
                                                this.coverIndex = -1;
                                            }
                                        }
                                    }
                                    catch (Exception exception) {
                                    }
                                }
                                break;
                            }
                            case 106: {
                                byte[] byArray = new byte[n77];
                                this.readBytes(byArray, exthPos, n77);
                                String string6 = this.decodeString(byArray, n77, stringBuilder2);
                                try {
                                    Integer.parseInt((String)string6.trim());
                                }
                                catch (Exception exception) {
                                }
                                break;
                            }
                            case 524: {
                                byte[] byArray = new byte[n77];
                                this.readBytes(byArray, exthPos, n77);
                                this.decodeString(byArray, n77, stringBuilder2);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        exthPos += n77;
                    }
                }
            }
        }
        for (int k = 0; k < this.recordCount; ++k) {
            IntQuad intQuad = (IntQuad)this.sections.get((int)k);
            int n1 = intQuad.offset;
        }
        // Text records are 1 to recordCount - 1: up to firstNonBookRecord when it is in range,
        // otherwise textRecordCount of them.
        if (this.firstNonBookRecord > 1 && this.firstNonBookRecord < this.pdbRecordCount) {
            this.recordCount = this.firstNonBookRecord;
        } else {
            this.recordCount = this.textRecordCount + 1;
        }
        // Header-only mode allocates no text buffers and sets totalSize to 1.
        if (this.headerOnly) {
            this.totalSize = 1;
            return 0;
        }

        this.recordBuffer = new byte[this.maxRecordSize];
        if (this.compression > 2) {
            // Huffman decoding needs a HUFF record at huffRecord and CDIC records after it.
            this.huffDecoder = new ComponentHolder(19);
            IntQuad huffSection = (IntQuad)this.sections.get((int)this.huffRecord);
            ComponentHolder decoder = this.huffDecoder;
            int huffStart = huffSection.offset;
            this.source.pos = huffStart;
            int magic = (int)this.source.readUInt32();
            int headerLength = (int)this.source.readUInt32();
            // "HUFF"
            if (magic == 1213548102 && headerLength == 24) {
                int cacheOffset = (int)this.source.readUInt32();
                int baseOffset = (int)this.source.readUInt32();
                this.source.pos = cacheOffset + huffStart;
                // 256 32-bit entries: the low 5 bits give a code length, bit 0x80 marks a terminal
                // code, and the upper 24 bits give a left-aligned limit. Example: 0x583 gives
                // length 3, terminal, and maxCode ((5 + 1) << 29) - 1 = 0xBFFFFFFF.
                for (int i8 = 0; i8 < 256; i8++) {
                    HuffCode[] codes = (HuffCode[])decoder.codeTable;
                    int value = (int)this.source.readUInt32();
                    HuffCode huffCode = new HuffCode();
                    int codeLength = huffCode.codeLength = value & 0x1f;
                    huffCode.terminal = value & 0x80;
                    huffCode.maxCode = (((long)value >> 8) + 1L << (int)(32L - codeLength)) - 1L;
                    codes[i8] = huffCode;
                }
                this.source.pos = huffStart + baseOffset;
                // 32 pairs of lowest and highest codes for lengths 1 to 32, left-aligned to 32
                // bits by shifting entry i8 by 31 - i8. Example: length 3 with lowest code 2
                // stores 2 << 29.
                for (int i8 = 0; i8 < 32; i8++) {
                    long[] minCodes = (long[])decoder.minCodes;
                    long low = this.source.readUInt32();
                    int shift = (int)(31L - i8);
                    minCodes[i8] = low << shift;
                    ((long[])decoder.maxCodes)[i8] = (this.source.readUInt32() + 1L << shift) - 1L;
                }
                ((ArrayList)decoder.dictionary).clear();
            }
            // The CDIC records follow the HUFF record, huffRecordCount records in all.
            for (int i6 = this.huffRecord + 1; i6 < this.huffRecord + this.huffRecordCount; i6++) {
                IntQuad cdicSection = (IntQuad)this.sections.get(i6);
                int cdicStart = cdicSection.offset;
                ArrayList dictionary = (ArrayList)this.huffDecoder.dictionary;
                this.source.pos = cdicStart;
                int cdicMagic = (int)this.source.readUInt32();
                int cdicHeaderLength = (int)this.source.readUInt32();
                // "CDIC"
                if (cdicMagic == 1128548675 && cdicHeaderLength == 16) {
                    int entryCount = (int)this.source.readUInt32();
                    // A CDIC record holds at most 1 << bits entries, and the last one only what
                    // the total leaves. Example: 1000 entries at 9 bits give 512 and then 488.
                    int min = Math.min(1 << (int)this.source.readUInt32(), entryCount - dictionary.size());
                    this.source.pos = cdicStart + 16;
                    for (int i10 = 0; i10 < min; i10++) {
                        // Entry offsets are relative to the data after the 16-byte header. Each
                        // entry is a 16-bit word, whose low 15 bits are the byte length and whose
                        // top bit is kept as flag, followed by the bytes.
                        char entryOffset = this.source.readUInt16();
                        int nextPos = this.source.pos;
                        int entryStart = entryOffset + cdicStart;
                        this.source.pos = entryStart + 16;
                        char entryLength = this.source.readUInt16();
                        int dataLength = entryLength & 0x7fff;
                        byte[] bs = new byte[dataLength];
                        for (int i13 = 0; i13 < dataLength; i13++) {
                            bs[i13] = this.source.byteAt(entryStart + 18 + i13);
                        }
                        DictEntry dictEntry = new DictEntry();
                        dictEntry.data = bs;
                        dictEntry.flag = 0x8000 & entryLength;
                        dictionary.add(dictEntry);
                        // Returns to the offset table for the next entry.
                        this.source.pos = nextPos;
                    }
                }
            }
        }
        // For compressed books the whole text is decoded now into content; loaded stays false
        // until the end of open.
        if (this.compression > 1 && !this.headerOnly) {
            this.content = new byte[this.textSize];
            this.loaded = false;
        }
        this.totalSize = 0;
        if (!this.headerOnly) {
            // Records 1 to recordCount - 1 are decoded in order to find each one's text span, with
            // textStart as the running total. Uncompressed records take their stored length capped
            // at maxRecordSize.
            for (int k = 1; k < this.recordCount; ++k) {
                IntQuad section = (IntQuad)this.sections.get(k);
                if (this.compression == 1) {
                    section.textLength = section.length;
                    if (section.textLength > this.maxRecordSize) {
                        section.textLength = this.maxRecordSize;
                    }
                } else if (this.compression == 2) {
                    this.source.read(this.compressedBuffer, section.offset, section.length);
                    section.textLength = BaseReader.decompress(this.compressedBuffer, this.recordBuffer, section.length - ComponentHolder.readVarintAlt(this.compressedBuffer, section.length, this.extraDataFlags));
                    // Bytes beyond textSize are not copied into content.
                    int min = Math.min(this.textSize - this.totalSize, section.textLength);
                    if (min > 0) {
                        System.arraycopy(this.recordBuffer, 0, this.content, this.totalSize, min);
                    }
                } else {
                    this.source.read(this.compressedBuffer, section.offset, section.length);
                    int trailing = ComponentHolder.readVarintAlt(this.compressedBuffer, section.length, this.extraDataFlags);
                    byte[] byArray = this.huffDecoder.decompressBlock(this.compressedBuffer, section.length - trailing, 0);
                    section.textLength = byArray.length;
                    int min = Math.min(this.textSize - this.totalSize, section.textLength);
                    if (min > 0) {
                        System.arraycopy(byArray, 0, this.content, this.totalSize, min);
                    }
                }
                section.textStart = this.totalSize;
                this.totalSize += section.textLength;
            }
        } else {
            this.totalSize = (this.recordCount - 1) * this.maxRecordSize;
        }

        // Index records must lie past the text records and inside the table.
        if (this.ncxRecord >= this.recordCount && this.ncxRecord < this.sections.size()) {
            this.readIndexRecord(this.ncxIndex, this.ncxRecord);
        }
        if (this.fragmentRecord >= this.recordCount && this.fragmentRecord < this.sections.size()) {
            this.readIndexRecord(this.fragmentIndex, this.fragmentRecord);
        }

        IndexData fragments = this.fragmentIndex;
        // Fragment entries are needed only for their names, so they become start positions and are
        // cleared.
        if (fragments.total > 0) {
            ArrayList arrayList2 = this.fragmentOffsets;
            arrayList2.clear();
            for (int k = 0; k < fragments.entries.size(); k++) {
                String name = ((IndexEntry)fragments.entries.get(k)).name;
                int n = -1;
                try {
                    n = Integer.parseInt(name, 10);
                } catch (NumberFormatException numberFormatException) {
                }
                arrayList2.add(Integer.valueOf(n));
            }
            fragments.entries.clear();
        }

        IndexData ncx = this.ncxIndex;
        if (ncx.total > 0) {
            ArrayList sections = this.sections;
            // Title strings span record startIndex and, when flags is above 1, the next flags - 1
            // records, treated as one range.
            int end = ((IntQuad)sections.get(ncx.startIndex)).offset + ((IntQuad)sections.get(ncx.startIndex)).length;
            int start = ((IntQuad)sections.get(ncx.startIndex)).offset;
            for (int k = 1; k < ncx.flags; k++) {
                end += ((IntQuad)sections.get(ncx.startIndex + k)).length;
            }
            int k = 0;
            while (true) {
                // After the last entry, the entries are freed and the nodes sorted with NodeOrder.
                if (k >= ncx.total) {
                    ncx.entries.clear();
                    Collections.sort(this.tocNodes, new NodeOrder(this, 2));
                    break;
                }
                IndexNode node = new IndexNode(this);
                this.fillNode(node, k, start, end);
                // Only root entries start a tree here; child entries reach tocNodes through
                // addNodeTree under their parent.
                if (node.parent < 0 && !this.addNodeTree(node, start, end)) break;
                k++;
            }
        }

        // The FDST record gives the flow boundaries. It must match fdstCount, have a 12-byte
        // header and hold count 8-byte pairs.
        if (this.fdstRecord > this.recordCount && this.fdstRecord < this.sections.size()) {
            IndexTable table = this.flowTable;
            int end = ((IntQuad)this.sections.get(this.fdstRecord)).offset + ((IntQuad)this.sections.get(this.fdstRecord)).length;
            int start = ((IntQuad)this.sections.get(this.fdstRecord)).offset;
            // "FDST"
            if (this.readIntAt(start, 0, end) == 1178882900) {
                int headerLength = this.readIntAt(start, 4, end);
                int count = this.readIntAt(start, 8, end);
                if (count == this.fdstCount && count >= 1 && headerLength == 12 && end - start - 12 >= count * 8) {
                    table.size = 0;
                    // Of each pair only the second word, the flow's end position, is stored;
                    // source.pos runs on from the count field read just before.
                    while (table.size < count) {
                        this.source.readUInt32();
                        ((ArrayList)table.offsets).add(Integer.valueOf((int)this.source.readUInt32()));
                        ++table.size;
                    }
                    if (table.size == this.fdstCount && this.flowTable.size > 0) {
                        ((ArrayList)this.flowTable.strings).add(null);
                        // Flow k is the text from offsets[k-1] to offsets[k], read with
                        // readContent and decoded by the book encoding.
                        for (int k = 1; k < this.flowTable.size; ++k) {
                            ArrayList offsets = (ArrayList)this.flowTable.offsets;
                            int n11 = (Integer)offsets.get(k) - (Integer)offsets.get(k - 1);
                            byte[] byArray = new byte[n11];
                            this.readContent(byArray, (Integer)offsets.get(k - 1), n11);
                            StringBuilder stringBuilder4 = new StringBuilder();
                            String text;
                            if (this.encoding == 1252) {
                                int n13 = (Integer)offsets.get(k) - (Integer)offsets.get(k - 1);
                                StringBuilder builder = new StringBuilder();
                                // a UTF-8 byte order mark overrides the declared code page
                                if (n13 > 3 && (byArray[0] & 0xff) == 0xef && (byArray[1] & 0xff) == 0xbb
                                        && (byArray[2] & 0xff) == 0xbf) {
                                    text = CharUtil.decodeUtf8(n13, byArray);
                                } else {
                                    for (int i = 0; i < n13; i++) {
                                        int chr = byArray[i] & 0xff;
                                        if (chr >= 128) {
                                            chr = CharUtil.cp1252Table[chr - 128];
                                        }
                                        builder.append((char)chr);
                                    }
                                    text = builder.toString();
                                }
                            } else {
                                text = CharUtil.decodeUtf8((Integer)offsets.get(k) - (Integer)offsets.get(k - 1), byArray);
                            }
                            stringBuilder4.append(text);
                            // Padding to n11 chars keeps the string's UTF-16LE length at least
                            // twice the flow's byte span, which readResource copies.
                            while (stringBuilder4.length() < n11) {
                                stringBuilder4.append(' ');
                            }
                            ((ArrayList)this.flowTable.strings).add((Object)stringBuilder4.toString());
                        }
                        // The main text is cut to the end of the first flow, so later flows are
                        // served only as resources. Example: offsets 9000, 9400 and 9700 give
                        // totalSize 9000, flow 1 as 9000 to 9400 and flow 2 as 9400 to 9700.
                        this.totalSize = (Integer)((ArrayList)this.flowTable.offsets).get(0);
                    }
                }
            }
        }
        // totalSize is capped at the header's text size.
        if (this.totalSize > this.textSize) {
            this.totalSize = this.textSize;
        }
        // Compressed content was filled above, so load has nothing left to do for these books.
        if (this.compression > 1 && !this.headerOnly) {
            this.loaded = true;
        }
        return 0;
    }

    @Override
    public final void load() {
        if (!this.loaded) {
            this.loaded = true;
            try {
                this.content = new byte[this.totalSize];
            } catch (Exception exception) {
                exception.printStackTrace();
                this.content = null;
            }
            byte[] content = this.content;
            if (content != null) {
                this.readContent(content, 0, this.totalSize);
            } else {
                this.loaded = false;
            }
        }
    }

    /**
     * Adds node and then, depth first, each child entry from firstChild to lastChild with its own
     * children, so children follow their parent in tocNodes before the sort. A firstChild of 0 or
     * less means the node has no children.
     */
    public final boolean addNodeTree(IndexNode node, int baseOffset, int endOffset) {
        this.tocNodes.add(node);
        int child = node.firstChild;
        if (child > 0) {
            for (; child <= node.lastChild; child++) {
                IndexNode childNode = new IndexNode(this);
                this.fillNode(childNode, child, baseOffset, endOffset);
                if (!this.addNodeTree(childNode, baseOffset, endOffset)) {
                    return false;
                }
            }
        }
        return true;
    }
}
