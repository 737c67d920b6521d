/*
 * Builds a virtual byte stream from a list of entries. Each entry is an encoded header, content
 * bytes fetched from the underlying source, and a fixed trailer. addExternalFile appends entries
 * and grows totalLength, and readInto serves any byte range by walking the entries in order and
 * tracking where each section starts. materialize reads the whole stream into data once, and the
 * file lookups delegate to the source.
 */
package unnamed;

import java.util.ArrayList;

public abstract class ExternalFileWriter extends ByteSource2 {
    public final ArrayList entries;
    /**
     * Fixed 18-byte sequence copied after the content of every entry whose type is not 4; readInto
     * indexes it directly with offsets into the trailer.
     */
    public final byte[] trailer;

    public ExternalFileWriter() {
        this.entries = new ArrayList();
        this.trailer = new byte[]{13, 10, 60, 47, 97, 108, 114, 58, 101, 120, 116, 102, 105, 108, 101, 62, 13, 10};
    }

    /**
     * Returns the index of the last entry. An unknown name (id -1) adds nothing, so the result can
     * point at an earlier entry, or be -1 when the list is empty.
     */
    public final int addExternalFile(int type, String fileName) {
        int fileId = source.getFileId(fileName);

        if (fileId != -1) {
            int i2;
            ExternalFileEntry extFile = new ExternalFileEntry();

            extFile.name = null;
            extFile.fileId = -1;
            extFile.contentLength = 0;
            extFile.headerLength = 0;
            extFile.trailerLength = 0;
            extFile.type = 0;
            extFile.header = null;
            extFile.totalLength = 0;

            extFile.name = source.getFileName(fileId);
            extFile.fileId = fileId;
            extFile.type = type;
            // Type 4 entries carry no content and no trailer, only a header.
            if (type == 4) {
                extFile.contentLength = 0;
                i2 = 0;
            } else {
                extFile.contentLength = source.getFileLength(fileId);
                i2 = this.trailer.length;
            }

            String extFileHeader;
            if (type == 4) {
                extFileHeader = String.format("<alr:extfile numfiles=\"%d\" idref=\"%d\" src=\"%s\"/>\r\n", fileId, extFile.type, extFile.name);
            } else {
                extFileHeader = String.format("<alr:extfile numfiles=\"%d\" idref=\"%d\" id=\"%s\">\r\n", extFile.fileId, extFile.type, extFile.name);
            }

            // The buffer holds 64 bytes plus four per name character, e.g. 144 bytes for a
            // 20-character name; the encoder's return value is the number of bytes actually used.
            extFile.header = new byte[64 + (extFile.name.length() << 2)];

            extFile.headerLength = CharClass.encode(extFileHeader.toCharArray(), extFileHeader.length(), extFile.header);
            extFile.trailerLength = i2;

            // Total for one entry, e.g. 1000 content + 60 header + 18 trailer = 1078; the same
            // amount is added to the writer's running total.
            extFile.totalLength = extFile.contentLength + extFile.headerLength + extFile.trailerLength;

            this.entries.add(extFile);
            this.totalLength += extFile.totalLength;
        }

        return this.entries.size() - 1;
    }

    @Override
    public final boolean copyRange(int i, int data, int mBufPos, int mLen, byte[] buff) {
        return source.copyRange(i, data, mBufPos, mLen, buff);
    }

    /**
     * Runs at most once while successful. If the allocation throws, data becomes null and the flag
     * is cleared, so a later call tries again.
     */
    @Override
    public final void materialize() {
        if (!this.materialized) {
            this.materialized = true;
            try {
                this.data = new byte[this.totalLength];
            } catch (Exception e) {
                e.printStackTrace();
                this.data = null;
            }

            byte[] buff = this.data;
            if (buff != null) {
                this.readInto(buff, 0, this.totalLength);
            } else {
                this.materialized = false;
            }
        }
    }

    /**
     * offset is a position in the virtual stream, while written indexes buff from 0. The method
     * returns how many bytes it copied and stops as soon as len is reached.
     */
    @Override
    public final int readInto(byte[] buff, int offset, int len) {
        int written = 0;
        int base = 0;

        for (ExternalFileEntry extFile : (ArrayList<ExternalFileEntry>) this.entries) {
            int end = extFile.totalLength + base;
            // Entries that end before the requested offset are passed over, with base moved to
            // where the next entry starts.
            if (end < offset) {
                base = end;
                continue;
            }

            // Header bytes of the entry
            int pos = offset + written;
            if (pos >= base && pos < extFile.headerLength + base) {
                for (int i3 = pos - base; i3 < extFile.headerLength; i3++) {
                    int next = written + 1;
                    buff[written] = extFile.header[i3];
                    if (next >= len) return next;
                    written = next;
                }
            }

            base += extFile.headerLength;

            // File content, copied from the underlying source
            int contentLength = extFile.contentLength;
            if (contentLength != 0) {
                pos = offset + written;
                if (pos >= base) {
                    int contentEnd = contentLength + base;
                    if (pos < contentEnd) {
                        // Limited by both the space left in buff and the content left after pos;
                        // e.g. base 100, content 1000, offset 150, written 0, len 300 gives
                        // min(300, 950) = 300.
                        int count = Math.min(len - written, contentEnd - offset - written);

                        ByteSource2 file = this.source;
                        int extFileId = extFile.fileId;
                        // written moves forward only when the source reports success; otherwise
                        // these bytes are not counted.
                        if (file.copyRange(extFileId, pos - base, written, count, buff)) written += count;

                        if (written >= len) return written;
                    }
                }

                base += extFile.contentLength;
            }

            // Closing tag bytes
            int trailerLength = extFile.trailerLength;
            if (trailerLength != 0) {
                pos = offset + written;
                if (pos >= base && pos < trailerLength + base) {
                    for (int i3 = pos - base; i3 < extFile.trailerLength; i3++) {
                        int next = written + 1;
                        buff[written] = this.trailer[i3];
                        if (next >= len) return next;
                        written = next;
                    }
                }

                base += extFile.trailerLength;
            }
        }

        return written;
    }

    @Override
    public final int getFileId(String fileName) {
        return source.getFileId(fileName);
    }

    @Override
    public final String getFileName(int fileId) {
        return source.getFileName(fileId);
    }

    @Override
    public final int getFileLength(int fileId) {
        return source.getFileLength(fileId);
    }
}
