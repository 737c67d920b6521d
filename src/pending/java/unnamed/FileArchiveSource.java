/*
 * Serves reads from plain files on disk. setup opens the main file and records its length, and
 * fillBuffer reads from that handle. decodeBlock reads one entry's byte range, and indexOfName
 * maps a path to an entry index. indexOfName adds readable disk files as new whole-file entries,
 * so a later decodeBlock can open them by path.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

public final class FileArchiveSource extends PagedFileReader {
    /**
     * Handle opened by setup and read by fillBuffer; setup must run before fillBuffer, which
     * dereferences it without a null check.
     */
    public TempFileWriter zipFile;

    @Override
    public final boolean decodeBlock(int i, int i2, int i3, int i4, byte[] bArr) {
        int i5;
        int i6 = 0;
        if (i < 0 || i >= this.entries.size()) {
            i5 = 0;
        } else if (((Entry) this.entries.get(i)).path.contentEquals(this.name)) {
            i5 = readRangeAt(bArr, i2, i3, i4);
        } else {
            // Every other entry gets a fresh handle that is closed after a single read, so no
            // handle is kept between calls.
            TempFileWriter mediaMetadataRetriever = new TempFileWriter(0);
            if (mediaMetadataRetriever.open(0, ((Entry) this.entries.get(i)).path) == 0) {
                RandomAccessFile randomAccessFile = mediaMetadataRetriever.file;
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.seek(i2);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                RandomAccessFile randomAccessFile2 = mediaMetadataRetriever.file;
                int read = -1;
                if (randomAccessFile2 != null) {
                    try {
                        read = randomAccessFile2.read(bArr, i3, i4);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mediaMetadataRetriever.close();
                i5 = read;
            } else {
                i5 = 0;
            }
        }
        if (i5 == i4) {
            i6 = 1;
        }
        return i6 != 0;
    }

    @Override
    public final int fillBuffer(byte[] bArr, int i, int i2) {
        int i3;
        TempFileWriter mediaMetadataRetriever = this.zipFile;
        RandomAccessFile randomAccessFile = mediaMetadataRetriever.file;
        if (randomAccessFile != null) {
            try {
                randomAccessFile.seek(i);
                // i3 equals i only when the seek succeeded, so the check below doubles as a
                // success flag.
                i3 = i;
            } catch (IOException e) {
                e.printStackTrace();
                i3 = -1;
            }
        } else {
            i3 = -1;
        }
        int read = -1;
        if (i3 == i) {
            RandomAccessFile randomAccessFile2 = mediaMetadataRetriever.file;
            if (randomAccessFile2 != null) {
                try {
                    read = randomAccessFile2.read(bArr, 0, i2);
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (read >= 0) {
                return read;
            }
        }
        // On any failure the first i2 bytes are zeroed and i2 is returned. For example, a read at
        // end of file returns -1, so the caller gets 4096 zeros reported as 4096 bytes.
        int i4 = i2;
        for (int i5 = 0; i5 < i4; i5++) {
            bArr[i5] = 0;
        }
        return i2;
    }

    @Override
    public final void finalize() {
        TempFileWriter mediaMetadataRetriever = this.zipFile;
        if (mediaMetadataRetriever != null) {
            mediaMetadataRetriever.close();
        }
        super.finalize();
    }

    @Override
    public final int indexOfName(String str) {
        if (str == null) {
            return -1;
        }
        HashMap<String, Integer> hashMap = this.indexByName;
        // The path-to-index map is filled on first use. Entries added later are put into it
        // directly below, which keeps it in step with the list.
        if (hashMap.size() == 0) {
            for (int i = 0; i < this.entries.size(); i++) {
                hashMap.put(((Entry) this.entries.get(i)).path, i);
            }
        }
        // The first pass resolves str against the reader's name. The second normalizes that
        // resolved string, because str is reassigned.
        for (int i2 = 0; i2 < 2; i2++) {
            if (i2 == 0) {
                str = PagedFileReader.resolvePath(this.name, str);
            } else {
                str = CharClass.normalize(str);
            }
            if (str != null) {
                Integer num = hashMap.get(str);
                if (num != null) {
                    return num.intValue();
                }
                File file2 = new File(str);
                // Only existing, readable regular files count, and a length of zero leaves the
                // file unregistered.
                int length = (file2.exists() && file2.canRead() && file2.isFile()) ? (int) file2.length() : 0;
                if (length > 0) {
                    // The new entry describes the whole file as stored (method 0, offset 0, both
                    // sizes equal to its length).
                    Entry entry = new Entry();
                    entry.method = 0;
                    entry.compressedSize = length;
                    entry.size = length;
                    entry.offset = 0;
                    entry.path = str;
                    this.entries.add(entry);
                    hashMap.put(str, Integer.valueOf(this.entries.size() - 1));
                    return this.entries.size() - 1;
                }
            }
        }
        return -1;
    }

    @Override
    public final int setup(String str, PagedFileReader cVar, ArrayList arrayList) {
        super.setup(str, (PagedFileReader) null, (ArrayList) null);
        this.label = "bypass";
        this.zipFile = new TempFileWriter(0);
        if (this.zipFile.open(0, str) == 0) {
            int i = -1;
            TempFileWriter mediaMetadataRetriever = this.zipFile;
            RandomAccessFile randomAccessFile = mediaMetadataRetriever.file;
            if (randomAccessFile != null) {
                // The length is re-read from the file only when the flag asks for it; an
                // IOException records -1.
                if (mediaMetadataRetriever.recomputeLength) {
                    try {
                        mediaMetadataRetriever.length = (int) randomAccessFile.length();
                    } catch (IOException e) {
                        mediaMetadataRetriever.length = -1;
                        e.printStackTrace();
                    }
                }
                // length stays -1 when the open succeeded but left no file handle.
                i = mediaMetadataRetriever.length;
            }
            this.length = i;
            return 0;
        }
        this.length = 0;
        return -1;
    }
}
