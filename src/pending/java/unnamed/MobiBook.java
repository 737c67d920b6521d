/*
 * Opens a MOBI-style e-book held in a PDB container and exposes its text, metadata, table of
 * contents and chapter list through the PdbDataReader interface. setup must run first: it reads
 * the record list, the record-0 headers and the EXTH metadata, builds the decompression state and
 * measures every text record, then parses the index chains, the table of contents and the FDST
 * chapter table. fillBuffer and refresh later decode text on demand from the per-record start and
 * decodedLength values that setup fills in. Index parsing goes from parseIndexChain through
 * parseIndexRecord into IndexTable and TagTable objects, which loadEntry and walkEntry turn into
 * TocEntry objects. Most reads go through one shared PagedFileReader whose position each helper
 * moves.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class MobiBook extends PdbDataReader {

    public static final char[] EMPTY_CHARS = {};

    /**
     * Number of PDB records, read as a 16-bit value at offset 0x4c; indexOfName rejects record
     * numbers at or above it.
     */
    public int recordCount;
    public int mobiVersion;
    /**
     * Record number of the HUFF record; the records after it, up to indexStart + indexCount - 1,
     * are scanned for CDIC dictionaries.
     */
    public int indexStart;
    public int indexCount;
    /**
     * 16-bit flags from MOBI header offset 242, passed to TaggedHolder.decodeLength to find how
     * many trailing bytes to drop from each text record before decompressing it.
     */
    public int extraFlags;
    /**
     * Code page used for every text decode; after setup it is 65001 or 1252, and any other value
     * in the header is forced to 1252.
     */
    public int codePage;
    /**
     * First and last record numbers counted by image-style indexes such as the cover offset; -1
     * means not read, and offsets are accepted only while firstContentRecord plus the offset stays
     * at or below lastContentRecord.
     */
    public int firstContentRecord;
    public int lastContentRecord;
    public int firstNonBookRecord;
    public int fullNameOffset;
    public int fullNameLength;
    public int tagIndexRecord;
    public int secondaryIndexRecord;
    /**
     * FDST record number, read only for version 8 and later; setup parses it only if it lies past
     * the text records.
     */
    public int chapterIndexRecord;
    public int chapterCount;
    public String bookTitle;
    public final ArrayList authors;
    /**
     * Cover record relative to firstContentRecord, or -1 when no EXTH record gives one inside the
     * content range.
     */
    public int coverRecordOffset;
    public final ArrayList keywords;

    /**
     * Chapter end offsets and chapter names taken from the FDST record; names index 0 is null and
     * index k holds the text between offsets k-1 and k.
     */
    public final ChapterOffsetTable offsetTable;

    /**
     * The secondary table feeds entryOffsets and the primary table feeds the table of contents; a
     * totalCount of 0 marks a table that failed or was never parsed.
     */
    public final IndexTable secondaryIndexTable;
    public final IndexTable primaryIndexTable;

    /**
     * Table-of-contents entries in depth-first order, each parent before its children, as
     * walkEntry adds them.
     */
    public final ArrayList parsedEntries;
    /**
     * One value per secondary index entry, from ColorResources.findKeyIndex(10, name); entryOffset
     * adds a base to it.
     */
    public final ArrayList entryOffsets;

    /**
     * rawBuffer is sized in setup to the largest record and holds one undecoded record;
     * decodedBuffer holds one decoded record of up to blockSize bytes for formats 1 and 2, and the
     * Huffman path replaces it with each array it returns.
     */
    public byte[] rawBuffer;
    public byte[] decodedBuffer;
    public TaggedHolder huffDecoder;

    public final DualLockCounter stringCursor;


    /**
     * Every record number and offset starts at -1 so the range checks in setup and indexOfName
     * fail until the header supplies a real value; codePage starts at 65001.
     */
    public MobiBook() {
        recordCount = 0;
        mobiVersion = 0;
        indexStart = -1;
        indexCount = -1;
        extraFlags = 0;
        codePage = 65001;
        firstContentRecord = -1;
        lastContentRecord = -1;
        firstNonBookRecord = -1;
        fullNameOffset = -1;
        fullNameLength = -1;
        tagIndexRecord = -1;
        secondaryIndexRecord = -1;
        chapterIndexRecord = -1;
        chapterCount = -1;
        bookTitle = null;
        authors = new ArrayList();
        coverRecordOffset = -1;
        keywords = new ArrayList();
        offsetTable = new ChapterOffsetTable(this);
        secondaryIndexTable = new IndexTable(this);
        primaryIndexTable = new IndexTable(this);
        parsedEntries = new ArrayList();
        entryOffsets = new ArrayList();
        rawBuffer = null;
        decodedBuffer = null;
        huffDecoder = null;
        stringCursor = new DualLockCounter(0, 2);
    }

    /**
     * Returns value number index of the first record whose tag matches, scanning only the first
     * tagTable.count records; a null table, an absent tag or an index beyond that record's count
     * gives -1.
     */
    public static int findTagValue(TagTable tagTable, int tag, int index) {
        int value = -1;
        if (tagTable == null) {
            return -1;
        }
        int i = 0;
        while (i < tagTable.count) {
            ArrayList records = tagTable.records;
            if (((TagRecord) records.get(i)).tag != tag) {
                i++;
                continue;
            }
            // The scan stops at the first matching record even when index is out of its range, so
            // a later record with the same tag is never used.
            if (index < ((TagRecord) records.get(i)).count) {
                value = (Integer) ((TagRecord) records.get(i)).values.get(index);
            }
            break;
        }
        return value;
    }

    /**
     * Splits the builder's text at semicolons into trimmed items and consumes the builder; "A;
     * B;C" gives "A", "B", "C" over three passes that find ';' at 1, then 2, then none.
     */
    public static void splitSemicolons(ArrayList list, StringBuilder sb) {
        int pos;

        for (;;) {
            pos = sb.indexOf(";");
            // A semicolon at position 0 also ends the loop, so the rest, semicolon included,
            // becomes one item.
            if (pos <= 0) {
                break;
            }
            list.add(sb.substring(0, pos).trim());
            sb.delete(0, pos + 1);
        }
        // The remainder is always added, so empty input adds one empty string.
        list.add(sb.toString().trim());
    }

    /**
     * Reads a big-endian 32-bit value at base + offset, or returns -1 when that start lies at or
     * past end; only the start position is compared with end.
     */
    public final int readIntAt(int base, int offset, int end) {
        int pos = base + offset;
        if (end <= pos) {
            return -1;
        }
        PagedFileReader reader = this.reader;
        // Leaves the shared reader just after the value, so a later bare readInt32BE continues
        // from there, as the FDST loop in setup does.
        reader.position = pos;
        return (int) reader.readInt32BE();
    }

    /**
     * Same bound rule as readIntAt for a single unsigned byte; -1 when base + offset is at or past
     * end.
     */
    public final int readByteAt(int base, int offset, int end) {
        int pos = base + offset;
        if (end <= pos) {
            return -1;
        }
        PagedFileReader reader = this.reader;
        reader.position = pos;
        return reader.readUnsignedByte();
    }

    /**
     * Reads a forward varint at base + cursor.count, advancing the cursor one byte per read: each
     * byte adds its low 7 bits and a byte with bit 0x80 set ends the number, with at most 4 bytes
     * read. Bytes 0x05, 0x83 give (5 << 7) | 3 = 643.
     */
    public final int readVarint(int base, DualLockCounter cursor, int end) {
        int value = 0;
        int bytes = 0;

        char b;
        do {
            // Past end readByteAt gives -1, which as a char is 0xFFFF; its 0x80 bit ends the loop
            // after adding 0x7f.
            b = (char) readByteAt(base, cursor.count++, end);
            value = value << 7 | b & 0x7f;
            bytes++;
            bytes = (char) bytes;
        } while ((b & 0x80) == 0 && bytes < 4);

        return value;
    }

    /**
     * Parses one index chain: the header record at recNum, then the count records after it. Any
     * failing record, or an entry total that differs from the header's total, sets totalCount to
     * 0, which later code reads as not available.
     */
    public final void parseIndexChain(IndexTable table, int recNum) {
        ArrayList segments = this.segments;
        int end = ((RecordInfo) segments.get(recNum)).offset + ((RecordInfo) segments.get(recNum)).length;
        if (readIntAt(((RecordInfo) segments.get(recNum)).offset, 0, end) != 0x494e4458) {  // 'INDX'
            return;
        }
        IndexBlock block = new IndexBlock(this);
        // The header record is parsed first because it fills the tag descriptors in block and sets
        // totalCount, which the entry records then depend on.
        if (!parseIndexRecord(table, block, recNum)) {
            table.totalCount = 0;
            return;
        }
        // For the header record entryCount holds the header's entries field, used here as the
        // number of entry records that follow; it is then reset so it can count parsed entries.
        int count = table.entryCount;
        table.entryCount = 0;
        for (int k = 1; k <= count; k++) {
            if (!parseIndexRecord(table, block, recNum + k)) {
                table.totalCount = 0;
                return;
            }
        }
        // With a nonzero control value the record right after the chain is kept as nextRecord;
        // setup reads table-of-contents titles from it.
        if (table.control != 0) {
            table.nextRecord = recNum + count + 1;
        }
        if (table.entryCount != table.totalCount) {
            table.totalCount = 0;
        }
    }

    /**
     * Parses one INDX record into table. When totalCount is still 0 and the record holds TAGX, it
     * reads the tag descriptors into block and the chain totals; otherwise it walks the IDXT
     * offsets and decodes each entry's name and tag values into a TagTable. It returns false on
     * any bound or sanity failure.
     */
    public final boolean parseIndexRecord(IndexTable table, IndexBlock block, int recNum) {
        if (recNum < 0 || recNum >= segments.size()) {
            return false;
        }
        int end = ((RecordInfo) segments.get(recNum)).offset + ((RecordInfo) segments.get(recNum)).length;
        int base = ((RecordInfo) segments.get(recNum)).offset;

        if (readIntAt(base, 0, end) != 0x494e4458) {  // 'INDX'
            return false;
        }

        int entryTableOffset = readIntAt(base, 4, end);
        readIntAt(base, 8, end);
        int idxtOffset = readIntAt(base, 20, end);
        int entriesInRecord = readIntAt(base, 24, end);
        // Records claiming more entries, totals, fields or descriptor data than these caps allow
        // are rejected before anything is allocated from those values.
        if (entriesInRecord > 5000) {
            return false;
        }

        readIntAt(base, 28, end);
        int totalCountRaw = readIntAt(base, 36, end);
        if (totalCountRaw > 327675000) {
            return false;
        }

        readIntAt(base, 40, end);
        int recordHeaderOffset = readIntAt(base, 44, end);
        if (readIntAt(base, 48, end) > 5) {
            return false;
        }

        int control = readIntAt(base, 52, end);
        if (control > 15) {
            return false;
        }

        readIntAt(base, 164, end);
        if (readIntAt(base, 168, end) > 1024) {
            return false;
        }
        readIntAt(base, 172, end);
        readIntAt(base, 176, end);
        int extraOffset = readIntAt(base, 180, end);
        int extraLength = readIntAt(base, 184, end);

        // tag description table of the first index record
        if (readIntAt(base, entryTableOffset, end) == 0x54414758 && table.totalCount == 0) {  // 'TAGX'
            // Only reached for the first record of a chain, while totalCount is still 0; later
            // records skip this branch even if they hold TAGX.
            int headerBase = base + entryTableOffset;
            block.controlByteCount = 0;
            block.tagCount = 0;
            ArrayList tags = (ArrayList) block.tags;
            tags.clear();

            int headerLength = readIntAt(headerBase, 4, end);
            if (headerLength >= 12) {
                block.controlByteCount = readIntAt(headerBase, 8, end);
                if (headerBase + headerLength <= end) {
                    // Each descriptor is 4 bytes after a 12-byte header, so headerLength 28 gives
                    // (28 - 12) >> 2 = 4 descriptors: tag, values per entry, mask and end flag.
                    int numEntries = (headerLength - 12) >> 2;
                    int offset = 12;
                    for (int i = 0; i < numEntries; i++) {
                        ChapterEntry ce = new ChapterEntry(this);
                        ce.tag = readByteAt(headerBase, offset, end);
                        ce.valueCount = readByteAt(headerBase, offset + 1, end);
                        ce.mask = readByteAt(headerBase, offset + 2, end);
                        ce.endFlag = readByteAt(headerBase, offset + 3, end);
                        offset += 4;
                        tags.add(ce);
                    }
                    block.tagCount = numEntries;
                    if (extraOffset > 0 && extraLength > 0 && extraLength <= entryTableOffset - extraOffset && extraLength < 255) {
                        this.reader.position = extraOffset + base + extraLength;
                    }
                    // In the header record the entries field is the number of entry records that
                    // follow, which parseIndexChain uses as its loop count.
                    table.entryCount = entriesInRecord;
                    table.totalCount = totalCountRaw;
                    readIntAt(base, recordHeaderOffset, end);
                    table.control = control;
                    return true;
                }
            }
            return false;
        }

        // A record that is neither a TAGX header nor has an IDXT offset cannot hold entries.
        if (idxtOffset == 0) {
            return false;
        }

        ArrayList entryStarts = new ArrayList();
        if (readIntAt(base, idxtOffset, end) == 0x49445854) {  // 'IDXT'
            int idxtBase = base + idxtOffset;
            // The IDXT block must hold one 16-bit start offset per entry after its 4-byte tag.
            if (entriesInRecord * 2 + idxtBase + 4 <= end) {
                this.reader.position = idxtBase + 4;
                int remaining = entriesInRecord;
                while (remaining > 0) {
                    entryStarts.add(Integer.valueOf(this.reader.readChar()));
                    remaining--;
                }
                // idxtOffset is appended as a final start, so the last entry ends where the IDXT
                // block begins; starts 192, 210 and sentinel 230 give lengths 18 and 20.
                entryStarts.add(Integer.valueOf(idxtOffset));
                if (entriesInRecord > 0) {
                    for (int i = 0; i < entriesInRecord; i++) {
                        int entryStart = (Integer) entryStarts.get(i);
                        int entryLength = (Integer) entryStarts.get(i + 1) - entryStart;
                        // Rejects entries past the chain total given in the header and entries
                        // that would run past the record end.
                        if (table.entryCount + i >= table.totalCount || entryStart + base + entryLength > end) {
                            return false;
                        }
                        DualLockCounter cursor = new DualLockCounter(entryStart, 2);
                        // The first byte of an entry is its name length; the name bytes follow and
                        // are decoded with the book's code page.
                        int nameLength = readByteAt(base, cursor.count++, end);
                        if (nameLength > entryLength) {
                            return false;
                        }
                        TagTable tagTable = new TagTable(this);
                        byte[] nameBytes = new byte[255];
                        copyBytesAt(nameBytes, cursor.count + base, nameLength);
                        cursor.count += nameLength;
                        tagTable.name = readText(nameBytes, nameLength, new StringBuilder());
                        if (block.tagCount > 255) {
                            return false;
                        }
                        // One slot per tag present in this entry; tagCount above 255 is rejected
                        // first, so slotCount never reaches the unfilled slot 255.
                        TagSlot[] slots = new TagSlot[256];
                        for (int j = 0; j < 255; j++) {
                            slots[j] = new TagSlot(this, 1);
                        }
                        // Any control bytes beyond the first are skipped; only the first is
                        // matched against descriptor masks.
                        int controlByte = readByteAt(base, cursor.count++, end);
                        if (block.controlByteCount > 1) {
                            cursor.count = block.controlByteCount - 1 + cursor.count;
                        }
                        tagTable.count = 0;
                        if (block.tagCount > 0) {
                            ArrayList tags = (ArrayList) block.tags;
                            int t = 0;
                            int slotCount = 0;
                            while (t < block.tagCount) {
                                ChapterEntry tag = (ChapterEntry) tags.get(t);
                                // A descriptor with endFlag 1 adds no slot; the code increments
                                // controlByte and moves to the next descriptor.
                                if (tag.endFlag == 1) {
                                    controlByte++;
                                    t++;
                                    continue;
                                }
                                // The descriptor's mask picks its bits out of the control byte;
                                // zero means the tag is absent from this entry.
                                int entryValues = tag.mask & controlByte;
                                if (entryValues != 0) {
                                    int byteCount;
                                    // When all mask bits are set and the mask has more than one
                                    // bit, a varint gives the byte length of the values and
                                    // entryValues becomes -1; a one-bit mask means one entry.
                                    if (entryValues == tag.mask) {
                                        if (Integer.bitCount(tag.mask) > 1) {
                                            byteCount = readVarint(base, cursor, end);
                                            entryValues = -1;
                                        } else {
                                            byteCount = -1;
                                            entryValues = 1;
                                        }
                                    } else {
                                        // shift the masked bits down to get the entry count
                                        int mask = tag.mask;
                                        // Shifting out the mask's trailing zeros turns the masked
                                        // bits into a count: mask 0x0C with control bits 0x04
                                        // shifts twice to give 1.
                                        while ((mask & 1) == 0) {
                                            mask >>= 1;
                                            entryValues >>= 1;
                                        }
                                        byteCount = -1;
                                    }
                                    slots[slotCount].tag = tag.tag;
                                    slots[slotCount].valuesPerEntry = tag.valueCount;
                                    TagSlot slot = slots[slotCount];
                                    slot.entryCount = entryValues;
                                    slot.byteCount = byteCount;
                                    slotCount++;
                                }
                                t++;
                            }
                            // One TagRecord is made per descriptor, but only the first slotCount
                            // are filled and counted in tagTable.count, which is as far as
                            // findTagValue scans.
                            for (int j = 0; j < block.tagCount; j++) {
                                TagRecord record = new TagRecord(this);
                                tagTable.records.add(record);
                            }
                            // At most 100 values are kept per tag.
                            for (int j = 0; j < slotCount; j++) {
                                int[] values = new int[100];
                                TagSlot slot = slots[j];
                                int entries = slot.entryCount;
                                int n;
                                // Fixed-count tags read entries times values-per-entry varints; 2
                                // entries of 2 values read 4.
                                if (entries != -1) {
                                    int remainingValues = entries * slot.valuesPerEntry;
                                    n = 0;
                                    while (remainingValues > 0 && n < 100) {
                                        values[n] = readVarint(base, cursor, end);
                                        remainingValues--;
                                        n++;
                                    }
                                } else {
                                    // Byte-length tags read varints until the bytes consumed reach
                                    // the length from the control varint.
                                    for (n = 0; slots[j].byteCount > 0 && n < 100; n++) {
                                        int valueStart = cursor.count;
                                        values[n] = readVarint(base, cursor, end);
                                        slots[j].byteCount -= cursor.count - valueStart;
                                    }
                                }
                                if (n > 0) {
                                    for (int m = 0; m < n; m++) {
                                        ((TagRecord) tagTable.records.get(j)).values.add(Integer.valueOf(values[m]));
                                    }
                                } else {
                                    ((TagRecord) tagTable.records.get(j)).values.clear();
                                }
                                ((TagRecord) tagTable.records.get(j)).tag = slots[j].tag;
                                ((TagRecord) tagTable.records.get(j)).count = n;
                                tagTable.count++;
                            }
                        }
                        table.tagTables.add(tagTable);
                    }
                    // Keeps a running entry total across the chain so parseIndexChain can compare
                    // it with totalCount.
                    table.entryCount += entriesInRecord;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean decodeBlock(int blockIdx, int part, int reserved, int length, byte[] out) {
        // Copies length bytes of the stored entry starting at its file offset; only part 0 of a
        // valid entry index is served.
        if (blockIdx < 0 || blockIdx >= entries.size() || part != 0) {
            return false;
        }
        Entry e = (Entry) entries.get(blockIdx);
        reader.readRange(out, e.offset, length);
        return true;
    }

    @Override
    public final int fillBuffer(byte[] out, int offset, int length) {
        // Fills out with decoded text starting at text offset offset, walking text records from 1
        // and decoding each one whose range holds the current offset. Because offset moves past
        // each copied piece, later records are picked up in order. The return value is always
        // out.length.
        int total = out.length;
        int segCount = segments.size();
        int written = 0;
        for (int i = 1; i < segCount && written < total; i++) {
            if (i == (segCount - 1)) {
                i = segCount - 1;
            }
            RecordInfo seg = (RecordInfo) segments.get(i);
            // A record is used only when offset falls within [start, start + decodedLength), the
            // ranges setup assigned.
            if (offset >= seg.start && offset < seg.start + seg.decodedLength) {
                if (format == 1) {
                    reader.readRange(decodedBuffer, seg.offset, seg.decodedLength);
                } else if (format == 2) {
                    reader.readRange(rawBuffer, seg.offset, seg.length);
                    // The record is read raw, its trailing bytes found with extraFlags are
                    // dropped, and the rest is decompressed into decodedBuffer.
                    PdbDataReader.decompress(rawBuffer, decodedBuffer, seg.length - TaggedHolder.decodeLength(rawBuffer, seg.length, this.extraFlags));
                } else {
                    reader.readRange(rawBuffer, seg.offset, seg.length);
                    byte[] raw = rawBuffer;
                    int byteSize = seg.length;
                    int extraFlags = this.extraFlags;
                    int skip = TaggedHolder.decodeLength(raw, byteSize, extraFlags);
                    int decodedLen = seg.length - skip;
                    // Huffman records return a new array, which replaces decodedBuffer.
                    decodedBuffer = huffDecoder.decompressBytes(rawBuffer, decodedLen, 0);
                }
                int segStart = seg.start;
                // Copy runs to the end of this record, clamped by textLength and by space left in
                // out; with records at 0 and 4096 of 4096 bytes, offset 4000 and a 200-byte out,
                // 96 bytes come from the first record and 104 from the second.
                int copyLen = seg.decodedLength + segStart - offset;
                if ((offset + copyLen) >= textLength) {
                    copyLen = textLength - offset;
                }
                if ((written + copyLen) >= total) {
                    copyLen = total - written;
                }
                System.arraycopy(decodedBuffer, offset - segStart, out, written, copyLen);
                offset += copyLen;
                written += copyLen;
            }
        }
        return out.length;
    }

    @Override
    public final int getIndex() {
        // Returns the code page, which the caller receives as this reader's index value.
        return codePage;
    }

    @Override
    public final int indexOfName(String name) {
        // Maps a name to an entry index, creating an entry for a content record on first use. The
        // name must give a key index through ColorResources.findKeyIndex whose record,
        // firstContentRecord plus that index, lies in the content range, in 3 through recordCount
        // - 1 and in the record list.
        if (name == null) {
            return -1;
        }
        int idx = ColorResources.findKeyIndex(10, name);
        if (idx == -1 || (idx + firstContentRecord) > lastContentRecord) {
            return -1;
        }
        int recordIdx = firstContentRecord + idx;
        // These range checks run before the name map is consulted, so a name already mapped is
        // still rejected if its record falls out of range.
        if (recordIdx < 3 || recordIdx >= recordCount || recordIdx >= segments.size()) {
            return -1;
        }
        HashMap nameMap = indexByName;
        // The name map is built from the existing entries only when it is empty, on the first
        // call.
        if (nameMap.size() == 0) {
            int i = 0;
            while (i < entries.size()) {
                nameMap.put(((Entry) entries.get(i)).name, i);
                i++;
            }
        }
        Integer mapped = (Integer) nameMap.get(name);
        if (mapped != null) {
            return mapped;
        }
        // A new entry spans the whole record, with both sizes set to the record length, and is
        // registered under name so later calls return the same index.
        RecordInfo seg = (RecordInfo) segments.get(recordIdx);
        if (seg.length <= 0) {
            return -1;
        }
        Entry entry = new Entry();
        entry.flags = 0;
        entry.size = seg.length;
        entry.packSize = seg.length;
        entry.offset = seg.offset;
        entry.name = name;
        entries.add(entry);
        nameMap.put(name, entries.size() - 1);
        return entries.size() - 1;
    }

    @Override
    public final int setup(String title, PagedFileReader reader, ArrayList entries) {
        // Loads the book from reader. Order matters: the record list must exist before the
        // record-0 headers are read, the headers give the format and bounds that the decompressor
        // setup and text-measuring pass use, and the measured text ranges must exist before the
        // FDST chapter names can be read through fillBuffer. It returns 0.
        this.reader = reader;
        this.name = title;
        this.entries.clear();
        this.entries = (ArrayList) entries.clone();
        formatName = "mobi";
        StringBuilder sb = new StringBuilder(32);
        // The name is "/" followed by the first 32 header bytes, with bytes of 0x80 and above
        // shown as '_' and control bytes, zeros included, dropped.
        sb.append('/');
        for (int i = 0; i < 32; i++) {
            char c = (char) reader.getByte(i);
            if (c >= 0x80) {
                c = '_';
            }
            if (c < 32) {
                continue;
            }
            sb.append(c);
        }
        name = sb.toString();
        // The 16-bit record count at 0x4c is followed by 8-byte record entries; only the first
        // 4-byte field of each, the file offset, is kept.
        reader.position = 0x4c;
        entryCount = recordCount = reader.readChar();
        this.segments.clear();
        RecordInfo prevSeg = null;
        int maxSegLen = 0;
        for (int i = 0; i < entryCount; i++) {
            RecordInfo seg = new RecordInfo();
            // Each record's length is the gap to the next record's offset; the last record runs to
            // the end of the file.
            seg.offset = (int) reader.readInt32BE();
            reader.readInt32BE();
            if (i > 0) {
                int segLen = seg.offset - prevSeg.offset;
                prevSeg.length = segLen;
                if (segLen > maxSegLen) {
                    maxSegLen = segLen;
                }
            }
            this.segments.add(seg);
            prevSeg = seg;
        }
        int lastSegLen = reader.length - prevSeg.offset;
        prevSeg.length = lastSegLen;
        // rawBuffer is made large enough for the longest record so every later readRange into it
        // fits.
        rawBuffer = new byte[lastSegLen > maxSegLen ? lastSegLen : maxSegLen];
        reader.position = ((RecordInfo) segments.get(0)).offset;
        // Compression type 1 is uncompressed, 2 and 0x102 are both treated as format 2, and any
        // other value keeps its number and takes the Huffman path wherever format is above 2.
        format = reader.readChar();
        switch (format) {
            default:
                formatName = ZoomHelper.appendTwo(new StringBuilder(), formatName, "high");
                break;
            case 2:
            case 0x102:
                format = 2;
                formatName = ZoomHelper.appendTwo(new StringBuilder(), formatName, "comp");
                break;
            case 1:
                break;
        }
        reader.readChar();
        // After 2 skipped bytes come the text length in bytes, clamped to 0 if negative, the text
        // record count and the record size; 4 more bytes end the 16-byte header.
        totalSize = (int) reader.readInt32BE();
        if (totalSize < 0) {
            totalSize = 0;
        }
        segmentCount = reader.readChar();
        blockSize = reader.readChar();
        reader.readInt32BE();
        StringBuilder extraSb = new StringBuilder();
        RecordInfo header = (RecordInfo) segments.get(0);
        // The MOBI header starts at byte 16 of record 0; its length field fixes end, which bounds
        // every later readIntAt of header fields.
        if (readIntAt(header.offset, 16, header.offset + header.length) == 0x4d4f4249) {  // 'MOBI'
            int len = readIntAt(header.offset, 20, header.offset + header.length);
            int end = header.offset + 16 + len;
            int cp = readIntAt(header.offset, 28, end);
            codePage = cp;
            if (cp != 1252 && cp != 65001) {
                codePage = 1252;
            }
            mobiVersion = readIntAt(header.offset, 36, end);
            formatName = formatName + Integer.toString(mobiVersion);
            firstNonBookRecord = readIntAt(header.offset, 80, end);
            fullNameOffset = readIntAt(header.offset, 84, end);
            int nameLength = readIntAt(header.offset, 88, end);
            fullNameLength = nameLength;
            if (nameLength > 0 && fullNameOffset >= 0) {
                int nameStart = fullNameOffset + header.offset;
                // The sum is taken in long so large offsets cannot wrap to a negative value and
                // pass the bound.
                if ((long) fullNameOffset + header.offset + nameLength < (long) header.offset + header.length) {
                    byte[] nameBuf = new byte[nameLength];
                    copyBytesAt(nameBuf, nameStart, nameLength);
                    DualLockCounter counter = new DualLockCounter(0, 2);
                    // decodeChar advances counter by the bytes each character uses, so multi-byte
                    // characters are handled under code page 65001.
                    while (counter.count < fullNameLength) {
                        char c = TextDecoder.decodeChar(codePage, nameBuf, counter);
                        extraSb.append(c);
                    }
                    if (extraSb.length() > 0) {
                        bookTitle = extraSb.toString();
                        name = ZoomHelper.appendTwo(new StringBuilder("/"), bookTitle, ".mobi");
                    }
                }
            }
            // Fields at 108, 112 and 116 give the first content record and the HUFF record number
            // and count.
            firstContentRecord = readIntAt(header.offset, 108, end);
            indexStart = readIntAt(header.offset, 112, end);
            indexCount = readIntAt(header.offset, 116, end);
            // From version 8 the field at 192 names the FDST record and the content range ends
            // just before it; older headers give the last content record at 194.
            if (mobiVersion >= 8) {
                int lastNonBook = readIntAt(header.offset, 192, end);
                chapterIndexRecord = lastNonBook;
                if (lastNonBook > firstContentRecord) {
                    lastContentRecord = lastNonBook - 1;
                }
            } else {
                int readPos = header.offset + 192;
                if (end > readPos) {
                    reader.position = readPos;
                    reader.readChar();
                }
                lastContentRecord = readIntAt(header.offset, 194, end);
            }
            chapterCount = readIntAt(header.offset, 196, end);
            int readPos = header.offset + 242;
            int flags;
            if (end > readPos) {
                reader.position = readPos;
                flags = reader.readChar();
            } else {
                flags = 0;
            }
            // Bytes past the header end give flags 0, which means no trailing bytes are stripped.
            extraFlags = flags;
            tagIndexRecord = readIntAt(header.offset, 244, end);
            if (mobiVersion >= 8) {
                secondaryIndexRecord = readIntAt(header.offset, 248, end);
                readIntAt(header.offset, 252, end);
                readIntAt(header.offset, 260, end);
            }
            reader.position = header.offset + 128;
            // Bit 0x40 of the value at header offset 128 announces an EXTH block placed right
            // after the MOBI header.
            if (end > reader.position && ((int) reader.readInt32BE() & 64) != 0) {
                reader.position = end;
                int value = (int) reader.readInt32BE();
                if (value == 0x45585448) {  // 'EXTH'
                    // EXTH holds a tag, a total size at +4 and a record count at +8; records start
                    // at +12, each an 8-byte type and size followed by size - 8 bytes of data.
                    readPos = end + 12;
                    reader.position = end + 4;
                    int size = (int) reader.readInt32BE();
                    reader.position = end + 8;
                    int exthCount = (int) reader.readInt32BE();
                    int i = 0;
                    // The loop stops at whichever comes first, the block's declared size or its
                    // record count.
                    while (readPos < end + size && i < exthCount) {
                        i++;
                        reader.position = readPos;
                        int recordType = (int) reader.readInt32BE();
                        reader.position = readPos + 4;
                        int recordSize = (int) reader.readInt32BE();
                        readPos += 8;
                        // Records of size 8 or less carry no data; only their 8-byte head is
                        // skipped.
                        if (recordSize > 8) {
                            recordSize -= 8;
                            // A record reaching past record 0 ends the whole EXTH scan.
                            if ((long) readPos + recordSize > (long) header.offset + header.length) {
                                break;
                            }
                            // Dispatches on record type: 100 fills authors, 0x69 fills keywords,
                            // 0xc9 and 0x81 set the cover offset, and 0x6a text is parsed as an
                            // integer.
                            int index = recordType;
                            if (index != 100) {
                                if (index != 103) {
                                    if (index != 0x81) {
                                        if (index != 0xc9) {
                                            if (index != 0x20c) {
                                                if (index != 0x69) {
                                                    if (index == 0x6a) {
                                                        byte[] buf = new byte[recordSize];
                                                        copyBytesAt(buf, readPos, recordSize);
                                                        readText(buf, recordSize, extraSb);
                                                        try {
                                                            Integer.parseInt(extraSb.toString().trim());
                                                        } catch (Exception ex) {
                                                            // not a number
                                                        }
                                                    }
                                                } else {
                                                    byte[] buf = new byte[recordSize];
                                                    copyBytesAt(buf, readPos, recordSize);
                                                    readText(buf, recordSize, extraSb);
                                                    // Keywords, like authors, are split at semicolons.
                                                    splitSemicolons(keywords, extraSb);
                                                }
                                            } else {
                                                byte[] buf = new byte[recordSize];
                                                copyBytesAt(buf, readPos, recordSize);
                                                readText(buf, recordSize, extraSb);
                                            }
                                        } else if (recordSize == 4) {
                                            // The reader already sits at the data, since reading
                                            // the size left it at readPos; a 4-byte value gives
                                            // the cover offset directly.
                                            coverRecordOffset = (int) reader.readInt32BE();
                                            if ((coverRecordOffset + firstContentRecord) > lastContentRecord) {
                                                coverRecordOffset = -1;
                                            }
                                        }
                                    } else {
                                        byte[] buf = new byte[recordSize];
                                        copyBytesAt(buf, readPos, recordSize);
                                        String value2 = readText(buf, recordSize, extraSb);
                                        // A cover string with the embed prefix is cut to the text
                                        // between the prefix and any '?' found past position 1,
                                        // then parsed with NumberText.parse.
                                        if (value2.startsWith("kindle:embed:")) {
                                            value2 = value2.substring(13);
                                            int pos = value2.indexOf(63);
                                            if (pos > 1) {
                                                value2 = value2.substring(0, pos);
                                            }
                                            try {
                                                int coverIndex = (int) NumberText.parse(value2);
                                                if (coverIndex > 0) {
                                                    // The parsed number counts from 1, so 5 gives cover
                                                    // offset 4; values of 0 or less and parse failures
                                                    // leave the cover as it was.
                                                    coverRecordOffset = coverIndex - 1;
                                                    if ((coverRecordOffset + firstContentRecord) > lastContentRecord) {
                                                        coverRecordOffset = -1;
                                                    }
                                                }
                                            } catch (Exception ex2) {
                                                // unparsable cover reference
                                            }
                                        }
                                    }
                                } else {
                                    byte[] buf = new byte[recordSize];
                                    copyBytesAt(buf, readPos, recordSize);
                                    readText(buf, recordSize, extraSb);
                                }
                            } else {
                                byte[] buf = new byte[recordSize];
                                copyBytesAt(buf, readPos, recordSize);
                                readText(buf, recordSize, extraSb);
                                // Authors come from type 100 records, several names joined by
                                // semicolons.
                                splitSemicolons(authors, extraSb);
                            }
                            readPos += recordSize;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < entryCount; i++) {
            RecordInfo record = (RecordInfo) segments.get(i);
            try {
                if (false) {
                    throw (IOException) null;
                }
                int unused = record.offset;
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }
        // A first non-book record between 2 and recordCount - 1 marks the end of text; otherwise
        // text records are 1 through the text record count, so a count of 120 in a 300-record file
        // gives entryCount 121.
        if (firstNonBookRecord > 1 && firstNonBookRecord < recordCount) {
            entryCount = firstNonBookRecord;
        } else {
            entryCount = Math.min(segmentCount + 1, recordCount);
        }
        decodedBuffer = new byte[blockSize];
        // Formats above 2 build the Huffman decoder from the HUFF record and the CDIC dictionaries
        // after it.
        if (format > 2) {
            huffDecoder = new TaggedHolder(24);
            // An out-of-range indexStart falls back to record 0, where the HUFF tag check then
            // fails and the code table is not built.
            RecordInfo huffRecord = (RecordInfo) segments.get(indexStart >= 0 && indexStart < segments.size() ? indexStart : 0);
            TaggedHolder holder = huffDecoder;
            int huffBase = huffRecord.offset;
            reader.position = huffBase;
            int tag = (int) reader.readInt32BE();
            int hdrLen = (int) reader.readInt32BE();
            if (tag == 0x48554646 && hdrLen == 24) {  // 'HUFF'
                int tableOffset = (int) reader.readInt32BE();
                int listOffset = (int) reader.readInt32BE();
                reader.position = tableOffset + huffBase;
                for (int idx = 0; idx < 256; idx++) {
                    int val = (int) reader.readInt32BE();
                    HuffCode code = new HuffCode();
                    // Each of the 256 table values keeps its low 5 bits as code length, bit 0x80
                    // as terminal flag and its top 24 bits as a left-aligned limit: length 8 and
                    // top bits 0x12 give ((0x12 + 1) << 24) - 1 = 0x12FFFFFF.
                    int codeLength = code.codeLength = val & 31;
                    code.terminal = val & 128;
                    code.limit = (((long) val >> 8) + 1L << (int) (32L - codeLength)) - 1L;
                    ((HuffCode[]) holder.primary)[idx] = code;
                }
                reader.position = huffBase + listOffset;
                // 32 pairs follow; pair idx is shifted left by 31 - idx, and the second value is
                // filled with 1 bits below the shift, giving the bounds for codes of each length.
                for (int idx = 0; idx < 32; idx++) {
                    long v1 = reader.readInt32BE();
                    int shift = (int) (31L - idx);
                    ((long[]) holder.tertiary)[idx] = v1 << shift;
                    long v2 = (reader.readInt32BE() + 1L << shift) - 1L;
                    ((long[]) holder.quaternary)[idx] = v2;
                }
                ((ArrayList) holder.secondary).clear();
            }
            // CDIC records follow the HUFF record; starting rec at indexStart + 1 and requiring
            // rec > 0 means an indexStart of -1 runs no pass.
            for (int rec = indexStart + 1; rec > 0 && rec < indexStart + indexCount && rec < segments.size(); rec++) {
                RecordInfo seg2 = (RecordInfo) segments.get(rec);
                TaggedHolder holder2 = huffDecoder;
                int cdicBase = seg2.offset;
                reader.position = cdicBase;
                int tag2 = (int) reader.readInt32BE();
                int hdrLen2 = (int) reader.readInt32BE();
                if (tag2 == 0x43444943 && hdrLen2 == 16) {  // 'CDIC'
                    int numElements = (int) reader.readInt32BE();
                    // Each CDIC record holds up to 2 to the power of its bits field entries; count
                    // also stops at the total element count, minus those already collected from
                    // earlier records.
                    int numValues = 1 << (int) reader.readInt32BE();
                    ArrayList values = (ArrayList) holder2.secondary;
                    int count = Math.min(numValues, numElements - values.size());
                    reader.position = cdicBase + 16;
                    for (int k = 0; k < count; k++) {
                        char rel = reader.readChar();
                        // The offset table is read in sequence while each entry is read at its own
                        // position, so the table position is saved and restored around each entry.
                        int saved = reader.position;
                        int entryBase = rel + cdicBase;
                        reader.position = entryBase + 16;
                        char len = reader.readChar();
                        // Each entry's 16-bit length keeps its byte count in the low 15 bits and a
                        // flag in the high bit; 0x8005 gives 5 bytes with offset 32768.
                        int dataLen = len & 32767;
                        byte[] chunk = new byte[dataLen];
                        for (int j = 0; j < dataLen; j++) {
                            chunk[j] = reader.getByte(entryBase + 18 + j);
                        }
                        ChunkData cd = new ChunkData();
                        cd.data = chunk;
                        cd.offset = 32768 & len;
                        values.add(cd);
                        reader.position = saved;
                    }
                }
            }
        }
        // For compressed formats the whole text is decoded now into outputBuffer, and decoded
        // stays false until setup finishes.
        if (format > 1) {
            outputBuffer = new byte[totalSize];
            decoded = false;
        }
        textLength = 0;
        // Gives every text record its start in the decoded text and its decodedLength, which
        // fillBuffer relies on to find records by offset.
        for (int i = 1; i < entryCount; i++) {
            RecordInfo seg = (RecordInfo) segments.get(i);
            if (format == 1) {
                // Uncompressed records are only measured, with their length capped at blockSize,
                // the size of decodedBuffer.
                seg.decodedLength = seg.length;
                if (seg.decodedLength > blockSize) {
                    seg.decodedLength = blockSize;
                }
            } else if (format == 2) {
                reader.readRange(rawBuffer, seg.offset, seg.length);
                seg.decodedLength = PdbDataReader.decompress(rawBuffer, decodedBuffer, seg.length - TaggedHolder.decodeLength(rawBuffer, seg.length, this.extraFlags));
                // Copies stop at totalSize, so extra decoded bytes affect the offsets but are
                // never stored.
                int toCopy = Math.min(totalSize - textLength, seg.decodedLength);
                if (toCopy > 0) {
                    System.arraycopy(decodedBuffer, 0, outputBuffer, textLength, toCopy);
                }
            } else {
                reader.readRange(rawBuffer, seg.offset, seg.length);
                byte[] raw = rawBuffer;
                int byteSize = seg.length;
                int extraFlags = this.extraFlags;
                int skip = TaggedHolder.decodeLength(raw, byteSize, extraFlags);
                int decodedLen = seg.length - skip;
                byte[] decodedBytes = huffDecoder.decompressBytes(rawBuffer, decodedLen, 0);
                seg.decodedLength = decodedBytes.length;
                int toCopy = Math.min(totalSize - textLength, seg.decodedLength);
                if (toCopy > 0) {
                    System.arraycopy(decodedBytes, 0, outputBuffer, textLength, toCopy);
                }
            }
            // Starts accumulate: records decoding to 4096 and 3000 bytes start at 0 and 4096, and
            // textLength ends at 7096.
            seg.start = textLength;
            textLength = textLength + seg.decodedLength;
        }
        // Index records are parsed only when they lie after the text records.
        if (tagIndexRecord >= entryCount && tagIndexRecord < segments.size()) {
            parseIndexChain(primaryIndexTable, tagIndexRecord);
        }
        if (secondaryIndexRecord >= entryCount && secondaryIndexRecord < segments.size()) {
            parseIndexChain(secondaryIndexTable, secondaryIndexRecord);
        }
        // The secondary table keeps only a key index per entry in entryOffsets; its tag tables are
        // then dropped, while totalCount stays so entryOffset can still bound its index.
        if (secondaryIndexTable.totalCount > 0) {
            entryOffsets.clear();
            for (int k = 0; k < secondaryIndexTable.tagTables.size(); k++) {
                entryOffsets.add(Integer.valueOf(ColorResources.findKeyIndex(10, ((TagTable) secondaryIndexTable.tagTables.get(k)).name)));
            }
            secondaryIndexTable.tagTables.clear();
        }
        // Table-of-contents titles live in the record after the primary chain, so that record is
        // needed along with a parsed table.
        if (primaryIndexTable.totalCount > 0 && primaryIndexTable.nextRecord >= 0 && primaryIndexTable.nextRecord < segments.size()) {
            RecordInfo seg3 = (RecordInfo) segments.get(primaryIndexTable.nextRecord);
            int tocEnd = seg3.offset + seg3.length;
            int tocBase = seg3.offset;
            int k = 0;
            while (true) {
                if (k >= primaryIndexTable.totalCount) {
                    primaryIndexTable.tagTables.clear();
                    break;
                }
                TocEntry te = new TocEntry(this);
                loadEntry(te, k, tocBase, tocEnd);
                // Only entries without a parent start a walk; children are loaded by walkEntry, so
                // the result lists each tree in depth-first order.
                if (te.parentIndex < 0 && !walkEntry(te, tocBase, tocEnd)) {
                    break;
                }
                k++;
            }
        }
        // The FDST record must lie after the text records and have a 12-byte header whose chapter
        // count matches the MOBI header and whose pairs fit in the record.
        if (chapterIndexRecord > entryCount && chapterIndexRecord < segments.size()) {
            RecordInfo seg4 = (RecordInfo) segments.get(chapterIndexRecord);
            int e = seg4.offset + seg4.length;
            int b = seg4.offset;
            if (readIntAt(b, 0, e) == 0x46445354) {  // 'FDST'
                int recSize = readIntAt(b, 4, e);
                int numChapters = readIntAt(b, 8, e);
                if (numChapters == chapterCount && numChapters >= 1 && recSize == 12 && (e - b - 12) >= (numChapters * 8)) {
                    offsetTable.count = 0;
                    // readIntAt left the reader at b + 12, so each pass reads one 8-byte pair,
                    // skipping its first value and storing the second.
                    while (offsetTable.count < numChapters) {
                        reader.readInt32BE();
                        ((ArrayList) offsetTable.offsets).add(Integer.valueOf((int) reader.readInt32BE()));
                        offsetTable.count++;
                    }
                    // Chapter names are built only when the stored offsets never decrease and stay
                    // within the decoded text.
                    if (offsetTable.count == chapterCount && offsetTable.count > 0 && chapterOffsetsInRange()) {
                        ((ArrayList) offsetTable.names).add(null);
                        // Each name is the decoded text between two consecutive offsets, read back
                        // through fillBuffer.
                        for (int k = 1; k < offsetTable.count; k++) {
                            int diff = (Integer) ((ArrayList) offsetTable.offsets).get(k) - (Integer) ((ArrayList) offsetTable.offsets).get(k - 1);
                            byte[] buf = new byte[diff];
                            fillBuffer(buf, (Integer) ((ArrayList) offsetTable.offsets).get(k - 1), diff);
                            String text;
                            // Under code page 1252 a text that opens with the bytes EF BB BF goes
                            // to TextDecoder.decodeBytes; otherwise bytes of 0x80 and above are
                            // mapped through cp1252Table one by one.
                            if (codePage == 1252) {
                                int len = (Integer) ((ArrayList) offsetTable.offsets).get(k) - (Integer) ((ArrayList) offsetTable.offsets).get(k - 1);
                                StringBuilder chapterSb = new StringBuilder();
                                // UTF-8 byte order mark
                                if (len > 3 && (buf[0] & 0xff) == 0xef && (buf[1] & 0xff) == 0xbb && (buf[2] & 0xff) == 0xbf) {
                                    text = TextDecoder.decodeBytes(len, buf);
                                } else {
                                    for (int j = 0; j < len; j++) {
                                        char c = (char) (buf[j] & 0xff);
                                        if (c >= 0x80) {
                                            c = TextDecoder.cp1252Table[c - 0x80];
                                        }
                                        chapterSb.append(c);
                                    }
                                    text = chapterSb.toString();
                                }
                            } else {
                                text = TextDecoder.decodeBytes((Integer) ((ArrayList) offsetTable.offsets).get(k) - (Integer) ((ArrayList) offsetTable.offsets).get(k - 1), buf);
                            }
                            ((ArrayList) offsetTable.names).add(text);
                        }
                        // The main text length becomes the first stored chapter offset.
                        textLength = (Integer) ((ArrayList) offsetTable.offsets).get(0);
                    }
                }
            }
        }
        // textLength never exceeds totalSize, the length given in the record-0 header.
        if (textLength > totalSize) {
            textLength = totalSize;
        }
        if (format > 1) {
            decoded = true;
        }
        return 0;
    }

    @Override
    public final void refresh() {
        // Decodes the whole text once for the uncompressed format; setup already set decoded for
        // compressed formats, so they return at once.
        if (decoded) {
            return;
        }
        decoded = true;
        try {
            outputBuffer = new byte[textLength];
        } catch (Exception e) {
            e.printStackTrace();
            outputBuffer = null;
        }
        if (outputBuffer != null) {
            fillBuffer(outputBuffer, 0, textLength);
        } else {
            // On allocation failure decoded is cleared so a later call tries again.
            decoded = false;
        }
    }

    /**
     * Adds entry, then loads and walks each child from firstChild to lastChild inclusive, giving a
     * depth-first order with parents before children.
     */
    public final boolean walkEntry(TocEntry entry, int base, int end) {
        parsedEntries.add(entry);
        int child = entry.firstChild;
        // A firstChild of 0 or less means the entry has no children.
        if (child <= 0) {
            return true;
        }
        while (child <= entry.lastChild) {
            TocEntry childEntry = new TocEntry(this);
            loadEntry(childEntry, child, base, end);
            if (!walkEntry(childEntry, base, end)) {
                return false;
            }
            child++;
        }
        return true;
    }

    /**
     * True when the offsets never decrease, start at 0 or more and stay at or below textLength; an
     * empty list passes.
     */
    private boolean chapterOffsetsInRange() {
        ArrayList offsets = (ArrayList) offsetTable.offsets;
        int previous = 0;
        for (int k = 0; k < offsets.size(); k++) {
            int value = (Integer) offsets.get(k);
            if (value < previous || value > textLength) {
                return false;
            }
            previous = value;
        }
        return true;
    }

    /**
     * Copies len bytes from absolute file offset offset into dst one at a time; dst must hold at
     * least len bytes.
     */
    public final void copyBytesAt(byte[] dst, int offset, int len) {
        int pos = offset;
        for (int i = 0; i < len; i++) {
            dst[i] = reader.getByte(pos++);
        }
    }

    /**
     * Decodes the first len bytes of buf with the book's code page into sb, replacing its content,
     * and returns the text; it uses the shared stringCursor field, so two decodes cannot overlap.
     */
    public final String readText(byte[] buf, int len, StringBuilder sb) {
        sb.setLength(0);
        stringCursor.count = 0;
        while (stringCursor.count < len) {
            char c = TextDecoder.decodeChar(codePage, buf, stringCursor);
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Returns the stored value for secondary entry idx plus base plus 14, or -1 when idx is
     * outside the table; value 100 and base 500 give 614.
     */
    public final int entryOffset(int idx, int base) {
        if (idx < 0 || idx >= secondaryIndexTable.totalCount) {
            return -1;
        }
        return ((Integer) entryOffsets.get(idx)) + base + 14;
    }

    /**
     * Fills entry from primary index entry index, taking its title from the string record between
     * base and end and its offset, level and tree links from tag values; an absent tag leaves -1
     * in its field.
     */
    public final void loadEntry(TocEntry entry, int index, int base, int end) {
        byte[] buf = new byte[1024];
        IndexTable table = primaryIndexTable;
        // Tag 3 gives the title's position in the string record, where a varint length comes
        // first, read the same way as readVarint.
        int tagPos = findTagValue((TagTable) table.tagTables.get(index), 3, 0);
        if (tagPos != -1) {
            int totalLen = 0;
            char shift = 0;
            while (true) {
                int pos = tagPos++;
                int b = readByteAt(base, pos, end);
                totalLen = totalLen << 7 | b & 0x7f;
                shift++;
                if ((b & 0x80) != 0 || shift >= 4) {
                    break;
                }
            }
            // The title is read only if it fits before end and in the 1024-byte buffer.
            if (tagPos + totalLen < end && totalLen < 1024) {
                StringBuilder sb = new StringBuilder();
                copyBytesAt(buf, base + tagPos, totalLen);
                entry.title = readText(buf, totalLen, sb);
            }
        }
        // A blank title is shown as "* * *".
        if (entry.title.trim().isEmpty()) {
            entry.title = "* * *";
        }
        // Tag 1 gives the text offset plus 14; without that tag the offset becomes 13.
        entry.offset = findTagValue((TagTable) table.tagTables.get(index), 1, 0) + 14;
        entry.level = findTagValue((TagTable) table.tagTables.get(index), 4, 0);
        entry.parentOffset = findTagValue((TagTable) table.tagTables.get(index), 6, 0);
        entry.siblingOffset = findTagValue((TagTable) table.tagTables.get(index), 6, 1);
        entry.parentIndex = findTagValue((TagTable) table.tagTables.get(index), 21, 0);
        entry.firstChild = findTagValue((TagTable) table.tagTables.get(index), 22, 0);
        entry.lastChild = findTagValue((TagTable) table.tagTables.get(index), 23, 0);
        // When both tag 6 values exist they are passed to entryOffset as index and base, and a
        // larger result replaces the offset.
        if (entry.parentOffset != -1 && entry.siblingOffset != -1) {
            int childOffset = entryOffset(entry.parentOffset, entry.siblingOffset);
            if (childOffset > entry.offset) {
                entry.offset = childOffset;
            }
        }
        if (entry.level < 0) {
            entry.level = 0;
        }
    }
}
