/*
 * Reads a record-based database file held by parent and presents the decoded contents of its
 * records, laid end to end, as one stream of length bytes. setup must run first: it parses the
 * record offset table and the header in record 0, works out each data record's decoded size and
 * output start, and sizes the two buffers. fillBuffer then finds the records that cover a
 * requested offset and reads each one from parent. It copies format 1 records as stored, decodes
 * every other format with decompress, and copies out the needed slice.
 */
package unnamed;

import java.util.ArrayList;

public class PdbDataReader extends PagedFileReader {

    public int format;
    public int totalSize;
    public int segmentCount;
    public int blockSize;
    public int entryCount = 0;

    public final ArrayList segments = new ArrayList<>();
    /**
     * decodeBuffer holds one raw record and is sized to the larger of blockSize and the largest
     * record; outputBuffer holds one decoded record of blockSize bytes.
     */
    public byte[] decodeBuffer = null;
    public byte[] outputBuffer = null;

    /**
     * Decodes srcLen bytes of src into dst and returns the count written, which stays within
     * dst.length. Byte 0 and bytes 9 to 127 are copied as they are. Bytes 1 to 8 copy that many
     * following bytes literally. Bytes 192 and up give a space plus their low seven bits. Bytes
     * 128 to 191 start a two-byte back reference.
     */
    public static final int decompress(byte[] src, byte[] dst, int srcLen) {
        int n = 0, k = dst.length, t, c, len;
        for (int i = 0; i < srcLen && n < k; ) {
            c = src[i++];
            c &= 255;
            if (c >= 1 && c <= 8) {
                for (; c > 0 && i < srcLen && n < k; dst[n++] = (byte) (src[i++] & 255), --c)
                    ;
            } else if (c <= 127) {
                dst[n++] = (byte) c;
            } else if (c >= 192) {
                // a space followed by the low seven bits as a character
                t = n + 1;
                dst[n] = ' ';
                if (t >= k) {
                    n = t;
                } else {
                    dst[t++] = (byte) (c & 127);
                    n = t;
                }
            } else if (i < srcLen) {
                // back reference: 11 bits distance, 3 bits length
                c <<= 8;
                c |= (src[i++] & 255);
                // Example: bytes 0x80 0x1A give c = 0x801A, whose low 14 bits are 26, so the
                // distance is 26 >> 3 = 3 and the length is (26 & 7) + 3 = 5.
                len = (c & 0x3fff) >> 3;
                c = (c & 7) + 3;
                if (n - len < 0 || n + c > k) {
                    break;
                } else {
                    // The copy runs byte by byte, so a distance shorter than the length repeats
                    // recent output; distance 1 repeats the last byte.
                    for (; c > 0 && n < k; dst[n] = dst[n - len], ++n, --c)
                        ;
                }
            }
        }
        return n;
    }

    // compares the first eight characters, read as two little-endian ints, with first and second
    public static boolean matchesSignature(int first, int second, String signature) {
        return ((byte) signature.charAt(0) | (byte) signature.charAt(1) << 8 | (byte) signature.charAt(2) << 16
                | (byte) signature.charAt(3) << 24) == first
                && ((byte) signature.charAt(4) | (byte) signature.charAt(5) << 8 | (byte) signature.charAt(6) << 16
                | (byte) signature.charAt(7) << 24) == second;
    }

    /**
     * Fills buffer from decoded position offset onward, taking records in order. After a record's
     * slice is copied, offset equals the next record's outputStart, so the next pass picks that
     * record up. Copying stops when buffer is full, and the method returns buffer.length in every
     * case.
     */
    @Override
    public int fillBuffer(byte[] buffer, int offset, int n) {
        ArrayList tbl;
        int captOfs;
        int idx;
        RecordInfo rec;

        int bp, bufLen, cnt, s;
        bufLen = buffer.length;
        bp = 0;
        tbl = this.segments;
        cnt = tbl.size();
        // segment 0 holds the header, so start at 1
        for (idx = 1; idx < cnt; ++idx) {
            if (bp >= bufLen) {
                break;
            }
            if (idx == cnt - 1) {
                idx = cnt - 1;
            }
            rec = (RecordInfo) tbl.get(idx);
            captOfs = rec.outputStart;
            if (offset < captOfs) {
                continue;
            }
            if (offset < captOfs + rec.decodedSize) {
                if (format == 1) {
                    this.parent.readRange(outputBuffer, rec.offset, rec.decodedSize);
                } else {
                    this.parent.readRange(decodeBuffer, rec.offset, rec.size);
                    decompress(decodeBuffer, outputBuffer, rec.size);
                }
                // s is what remains of this record from offset, clamped to the stream length and
                // to the free space in buffer; outputStart 4096, decodedSize 4096 and offset 5000
                // give s = 3192.
                s = rec.outputStart + rec.decodedSize - offset;
                if (offset + s >= this.length) {
                    s = this.length - offset;
                }
                if (bp + s >= bufLen) {
                    s = bufLen - bp;
                }
                System.arraycopy(this.outputBuffer, offset - rec.outputStart, buffer, bp, s);
                offset += s;
                bp += s;
            }
        }
        return buffer.length;
    }

    /**
     * Returns 0 on success. It returns -1 with length 0 when there are fewer than two records,
     * when a record offset is out of order or outside the file, or when the header runs into
     * record 1.
     */
    @Override
    public int setup(String filename, PagedFileReader file, ArrayList context) {
        byte[] buf;
        char c;
        int blockCount;
        int i, ofs;
        StringBuilder nameBuf;
        RecordInfo rec, prev;
        ArrayList tbl;
        boolean compOk;
        int emuPos;
        int emuEnd;

        int b, op, limit, matchLen, matchDist;

        super.setup(filename, file, context);
        label = "pdb";
        // name
        nameBuf = new StringBuilder(32);
        nameBuf.append('/');
        // The name comes from the first 32 bytes after a leading '/'. Values 0x80 and above become
        // '_', and control bytes such as zero padding are dropped.
        for (i = 0; i < 32; ++i) {
            c = (char) this.parent.getByte(i);
            if (c >= '\u0080') {
                c = '_';
            }
            if (c >= ' ') {
                nameBuf.append(c);
            }
        }
        name = nameBuf.toString();

        // segments table
        this.parent.position = 76;
        // The record count is read at offset 76. Each table entry then gives an offset followed by
        // a value that is skipped.
        entryCount = this.parent.readChar();
        tbl = this.segments;
        tbl.clear();
        if (entryCount < 2) {
            // at least the header segment and one data segment are needed
            this.length = 0;
            return -1;
        }
        prev = null;
        blockCount = 0;
        for (i = 0; i < entryCount; ++i) {
            rec = new RecordInfo();
            rec.offset = (int) this.parent.readInt32BE();
            this.parent.readInt32BE();
            if (rec.offset < 0 || rec.offset > this.parent.length
                    || (prev != null && rec.offset < prev.offset)) {
                // segment offsets must be ascending and inside the file
                this.length = 0;
                return -1;
            }
            if (i > 0) {
                // A record's size is the gap to the next offset; blockCount tracks the largest
                // size so that decodeBuffer can hold any record.
                prev.size = rec.offset - prev.offset;
                if (prev.size > blockCount) {
                    blockCount = prev.size;
                }
            }
            tbl.add(rec);
            prev = rec;
        }
        // size of the last segment
        prev.size = this.parent.length - prev.offset;
        if (prev.size > blockCount) {
            blockCount = prev.size;
        }

        // Record 0 is the header: format, a skipped value, totalSize, segmentCount, blockSize and
        // a second skipped value.
        this.parent.position = ((RecordInfo) tbl.get(0)).offset;
        this.format = this.parent.readChar();
        if (this.format >= 0x101 && this.format <= 0x102) {
            this.format -= 0x100;
        }
        if (this.format == 2) {
            this.label = "pdbcomp";
        }
        this.parent.readChar();
        this.totalSize = (int) this.parent.readInt32BE();
        this.segmentCount = this.parent.readChar();
        this.blockSize = this.parent.readChar();
        this.parent.readInt32BE();

        blockCount = blockSize > blockCount ? blockSize : blockCount;

        this.decodeBuffer = new byte[blockCount];
        outputBuffer = new byte[blockSize];

        buf = this.decodeBuffer;
        if (this.parent.position > ((RecordInfo) tbl.get(1)).offset) {
            // header overlaps the first record
            this.length = 0;
            return -1;
        }

        // a table of decoded sizes may follow the header
        compOk = false;
        // The decoded-size table is used only when its segmentCount two-byte entries exactly fill
        // the gap before record 1, the format is 2 and there is a record for each entry. Any size
        // outside 1..blockSize rejects the table, and sizes are then computed.
        if (this.parent.position + segmentCount * 2 == ((RecordInfo) tbl.get(1)).offset &&
                this.format == 2 && segmentCount + 1 <= tbl.size()) {
            compOk = true;
            for (i = 1; i < segmentCount + 1; ++i) {
                ((RecordInfo) tbl.get(i)).decodedSize = this.parent.readChar();
                if (((RecordInfo) tbl.get(i)).decodedSize < 1 ||
                        ((RecordInfo) tbl.get(i)).decodedSize > blockSize) {
                    compOk = false;
                    break;
                }
            }
            entryCount = this.segmentCount + 1;
        }
        this.length = 0;
        // determine the decoded size of each record
        for (i = 1; i < entryCount; ++i) {
            rec = (RecordInfo) tbl.get(i);
            if (this.format == 1) {
                rec.decodedSize = rec.size;
                if (rec.decodedSize > blockSize) {
                    rec.decodedSize = blockSize;
                }
            } else {
                if (!compOk) {
                    this.parent.readRange(buf, rec.offset, rec.size);
                    // Without a usable table, each record is run through the same rules as
                    // decompress, counting output bytes without writing them, to find its decoded
                    // size.
                    emuPos = 0;
                    emuEnd = rec.size;
                    limit = blockSize;
                    for (ofs = 0; emuPos < emuEnd && ofs < limit; ) {
                        b = buf[emuPos++];
                        op = b & 255;
                        if (op >= 1 && op <= 8) {
                            for (; op > 0 && emuPos < emuEnd && ofs < limit; ++ofs, ++emuPos, --op) ;
                        } else if (op <= 127) {
                            ++ofs;
                        } else if (op >= 192) {
                            if (ofs + 1 < limit) {
                                ofs += 2;
                            } else {
                                ++ofs;
                            }
                        } else if (emuPos < emuEnd) {
                            op <<= 8;
                            op |= (buf[emuPos++] & 255);
                            matchDist = (op & 0x3fff) >> 3;
                            matchLen = (op & 7) + 3;
                            if (ofs - matchDist < 0 || ofs + matchLen > limit) {
                                break;
                            } else {
                                for (; matchLen > 0 && ofs < limit; ++ofs, --matchLen) ;
                            }
                        }
                    }
                    rec.decodedSize = ofs;
                }
            }
            // Each record's outputStart is the decoded length of all earlier records; sizes 4096
            // and 1500 give starts 0 and 4096 and a length of 5596. The loop stops where the total
            // reaches totalSize exactly.
            rec.outputStart = this.length;
            this.length += rec.decodedSize;
            if (this.length == this.totalSize) {
                this.entryCount = i + 1;
                break;
            }
        }
        if (this.length > this.totalSize) {
            this.length = this.totalSize;
        }
        return 0;
    }

}
