/*
 * Rebuilds a MOBI or PalmDOC book's text from the PDB file held by the parent. initState checks
 * the PDB type and record table, then reads compression, text record count and encryption from
 * record 0. It takes title, code page and, through readEXTH, authors, genres and cover from the
 * headers. Each text record is cut short by trailingSize, then copied or expanded by
 * unpackPalmDoc, and the joined result becomes this object's bytes. The getters only report what
 * initState stored.
 */
package com.obrovex.engbook.level1;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A MOBI (PalmDOC/Mobipocket) book: the text records of the PDB file (the parent), unpacked from
 * PalmDOC compression and stripped of their trailing entries, make this file's bytes (HTML).
 * Title, authors, cover and code page come from the MOBI header and its EXTH records.
 */
public class AlFilesMOBI extends AlFiles {
    /**
     * An EXTH title (type 503) replaces the header name, because readEXTH runs after the name is
     * read.
     */
    private String title = null;
    private final ArrayList<String> authors = new ArrayList<>();
    private final ArrayList<String> ganres = new ArrayList<>();
    /**
     * firstImage from the MOBI header plus the index stored in EXTH type 201.
     */
    private int cover = -1;
    /**
     * Only 1252 or 65001: initState maps any other header value to 1252, and this decides the
     * charset of the title and of every EXTH string.
     */
    private int codePage = 1252;

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getAuthors() {
        return authors;
    }

    public ArrayList<String> getGanres() {
        return ganres;
    }

    /** The cover's image record number, or -1. */
    public int getCover() {
        return cover;
    }

    public int getCodePage() {
        return codePage;
    }

    /**
     * Big-endian read; a read running past the array yields 0 instead of throwing, so a truncated
     * header reads as zero fields.
     */
    private static int u16(byte[] b, int p) {
        return p + 2 <= b.length ? ((b[p] & 0xff) << 8) | (b[p + 1] & 0xff) : 0;
    }

    /**
     * Same out-of-range rule as u16; the result is signed, so a value with the top bit set comes
     * out negative.
     */
    private static int u32(byte[] b, int p) {
        return p + 4 <= b.length ? ((b[p] & 0xff) << 24) | ((b[p + 1] & 0xff) << 16) | ((b[p + 2] & 0xff) << 8) | (b[p + 3] & 0xff) : 0;
    }

    /**
     * Returns 0, or -1 when the parent is no MOBI book this can read (damaged, encrypted or
     * compressed other than PalmDOC).
     */
    @Override
    public int initState(final String name, final AlFiles afiles, ArrayList<AlFileZipEntry> list) {
        fileName = name;
        parent = afiles;
        fileList = list;
        formatName = "mobi";
        data = new byte[0];
        fileSize = 0;
        // Works on a copy so data can be replaced by the unpacked text without touching the
        // parent's bytes.
        byte[] b = new byte[afiles.fileSize];
        System.arraycopy(afiles.data, 0, b, 0, afiles.fileSize);
        // The record table starts at 78, after the 8-byte type at 60 and the 2-byte record count
        // at 76.
        if (b.length < 78 + 8)
            return -1;
        String type = new String(b, 60, 8, StandardCharsets.ISO_8859_1);
        if (!type.equals("BOOKMOBI") && !type.equals("TEXtREAd"))
            return -1;
        // Each table entry is 8 bytes, the first 4 being the record's start; for example, count 10
        // needs 78 + 80 = 158 bytes.
        int count = u16(b, 76);
        if (count < 2 || 78 + count * 8 > b.length)
            return -1;
        int[] offsets = new int[count + 1];
        for (int i = 0; i < count; i++)
            offsets[i] = u32(b, 78 + i * 8);
        // A sentinel end, so every record r spans offsets[r] to offsets[r + 1], the last one
        // included.
        offsets[count] = b.length;
        int r0 = offsets[0];
        int compression = u16(b, r0);
        int textRecords = u16(b, r0 + 8);
        int encryption = u16(b, r0 + 12);
        // Compression 1 is stored text and 2 is PalmDOC; text records are 1..textRecords, so they
        // must lie within the table.
        if ((compression != 1 && compression != 2) || encryption != 0 || textRecords >= count)
            return -1;

        int extraFlags = 0;
        // Without a MOBI header the title is the 32-byte name at the start of the PDB, and no
        // trailing entries are removed.
        if (new String(b, r0 + 16, 4, StandardCharsets.ISO_8859_1).equals("MOBI")) {
            int headerLength = u32(b, r0 + 20);
            codePage = u32(b, r0 + 28) == 65001 ? 65001 : 1252;
            int nameOffset = u32(b, r0 + 84);
            int nameLength = u32(b, r0 + 88);
            if (nameLength > 0 && r0 + nameOffset + nameLength <= b.length)
                title = new String(b, r0 + nameOffset, nameLength, codePage == 65001 ? StandardCharsets.UTF_8 : Charset.forName("windows-1252"));
            int firstImage = u32(b, r0 + 108);
            if (headerLength >= 0xe4)
                extraFlags = u16(b, r0 + 0xf2);
            // The EXTH block is read only when this flag bit is set, and it starts right after the
            // MOBI header.
            if ((u32(b, r0 + 128) & 0x40) != 0)
                readEXTH(b, r0 + 16 + headerLength, firstImage);
        } else {
            title = new String(b, 0, 32, StandardCharsets.ISO_8859_1).trim();
        }

        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Record 0 is the header. A negative or reversed offset aborts the whole load.
        for (int r = 1; r <= textRecords; r++) {
            int s = offsets[r];
            int e = Math.min(offsets[r + 1], b.length);
            if (s < 0 || s > e)
                return -1;
            // Trailing entries are not PalmDOC data, so they come off before unpacking.
            e -= trailingSize(b, s, e, extraFlags);
            if (compression == 2)
                unpackPalmDoc(b, s, e, out);
            else
                out.write(b, s, e - s);
        }
        data = out.toByteArray();
        fileSize = data.length;
        return 0;
    }

    private void readEXTH(byte[] b, int p, int firstImage) {
        // The length guard keeps the String constructor inside the array when p is near or past
        // the end.
        if (!new String(b, p, Math.min(4, Math.max(0, b.length - p)), StandardCharsets.ISO_8859_1).equals("EXTH"))
            return;
        int n = u32(b, p + 8);
        int q = p + 12;
        // Each record is a 4-byte type, a 4-byte total length counting those 8 bytes, then the
        // value; a length under 8 or past the end stops the loop.
        for (int i = 0; i < n && q + 8 <= b.length; i++) {
            int type = u32(b, q);
            int len = u32(b, q + 4);
            if (len < 8 || q + len > b.length)
                break;
            String value = new String(b, q + 8, len - 8, codePage == 65001 ? StandardCharsets.UTF_8 : Charset.forName("windows-1252"));
            if (type == 100)
                authors.add(value.trim());
            else if (type == 105)
                ganres.add(value.trim());
            else if (type == 503)
                title = value.trim();
            else if (type == 201 && len >= 12)
                cover = firstImage + u32(b, q + 8);
            q += len;
        }
    }

    /** Size of the trailing entries at the end of a text record, as the extra-data flags say. */
    private static int trailingSize(byte[] b, int s, int e, int flags) {
        int size = 0;
        // Bit 0 is handled after the loop. Each higher set bit means one trailing entry, peeled
        // from the end, whose size is a number read backwards just before the entries already
        // counted.
        for (int f = flags >> 1; f != 0; f >>= 1) {
            if ((f & 1) != 0) {
                int v = 0;
                int shift = 0;
                // Up to 4 bytes read backwards, 7 bits each, lowest group first, stopping at a
                // byte with the top bit set; for example, trailing bytes 0x81 0x05 give 5 | 1 << 7
                // = 133.
                for (int p = e - size - 1; p >= s && shift < 28; p--) {
                    int c = b[p] & 0xff;
                    v |= (c & 0x7f) << shift;
                    shift += 7;
                    if ((c & 0x80) != 0)
                        break;
                }
                size += v;
            }
        }
        // For bit 0 the count is the low two bits of the byte before the entries already removed,
        // plus one for that byte.
        if ((flags & 1) != 0 && e - size - 1 >= s)
            size += (b[e - size - 1] & 3) + 1;
        // Capped so a damaged size never moves the record's end before its start.
        return Math.min(size, e - s);
    }

    /**
     * The buffer doubles as needed. The 11-byte headroom check covers the longest single code (a
     * 10-byte match), so no write overflows.
     */
    private static void unpackPalmDoc(byte[] b, int s, int e, java.io.ByteArrayOutputStream out) {
        byte[] o = new byte[4096 * 2];
        int n = 0;
        int i = s;
        while (i < e) {
            int c = b[i++] & 0xff;
            if (n + 11 > o.length)
                o = java.util.Arrays.copyOf(o, o.length * 2);
            if (c >= 1 && c <= 8) {
                for (int k = 0; k < c && i < e; k++)
                    o[n++] = b[i++];
            } else if (c < 0x80) {
                o[n++] = (byte) c;
            } else if (c >= 0xc0) {
                o[n++] = ' ';
                o[n++] = (byte) (c ^ 0x80);
            } else if (i < e) {
                // A two-byte code: 11 bits of distance back and 3 bits of length minus 3; for
                // example, 0x80 0x2a gives distance 5, length 5.
                int v = ((c << 8) | (b[i++] & 0xff)) & 0x3fff;
                int dist = v >> 3;
                int len = (v & 7) + 3;
                for (int k = 0; k < len; k++) {
                    // Byte by byte, so a match may overlap the bytes it is producing; a distance
                    // reaching before the record's output writes 0.
                    int from = n - dist;
                    o[n++] = from >= 0 ? o[from] : 0;
                }
            }
        }
        out.write(o, 0, n);
    }
}
