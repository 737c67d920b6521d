/*
 * Reads RAR archives through a RAR library. A static check lists an archive's files into a
 * caller-supplied list and returns a status code. openArchive adopts such a list as this reader's
 * entries, and decodeBlock extracts one entry by its path into a caller's buffer.
 */
package unnamed;

import com.obrovex.engbook.level1.rar.RarFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class RarArchiveReader extends ArchiveContents {
    public int fileSize = 0;

    /**
     * A missing path, a non-file or an empty file returns 13 before any open is tried. If the
     * archive opens and the listing reports true, the result is 13, and it becomes 12 when the
     * counter shared with the InProgress callback is above zero. Every other outcome gives 1.
     * Examples: open fails gives 1; listing true with counter 3 gives 12; listing true with
     * counter 0 gives 13.
     */
    public static int checkRarFile(String str, ArrayList arrayList) {
        RarFile rarFile;
        File file = new File(str);
        if (!file.exists() || !file.isFile() || file.length() == 0) {
            return 13;
        }
        try {
            rarFile = new RarFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed open leaves rarFile null, so the listing is skipped and the result stays 1.
            rarFile = null;
        }
        int[] iArr = {0};
        int i = 1;
        if (rarFile != null) {
            InProgress inProgress = new InProgress(iArr, arrayList);
            try {
                if (rarFile.getListFiles(inProgress)) {
                    i = 13;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return (i != 13 || iArr[0] <= 0) ? i : 12;
    }

    @Override
    public final boolean decodeBlock(int i, int i2, int i3, int i4, byte[] bArr) {
        // The counter is shared with the buffer reader, and success means its value equals i4
        // after extraction. An out-of-range index skips extraction and leaves it at 0, so the
        // result is true only when i4 is 0.
        int[] iArr = {0};
        if (i >= 0 && i < this.entries.size()) {
            ArchiveEntry archiveEntry = (ArchiveEntry) this.entries.get(i);
            RarFile rarFile = new RarFile(this.archivePath);
            EntryBufferReader reader = new EntryBufferReader(this, bArr, iArr);
            try {
                rarFile.getOneFile(archiveEntry.path, reader);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return iArr[0] == i4;
    }

    @Override
    public final int fillBuffer(byte[] bArr, int i, int i2) {
        // Writes one byte into slot 0 when a buffer is given and returns 1 whether or not it was
        // given.
        if (bArr != null) {
            bArr[0] = 114;
        }
        return 1;
    }

    @Override
    public final int openArchive(ArchiveContents archiveContents, String str, ArrayList arrayList) {
        // The parent call gets null as its contents argument.
        super.openArchive(null, str, arrayList);
        this.typeName = "bypassrar";
        this.entries = arrayList;
        this.status = 0;
        File file = new File(str);
        // Status 1 and the size are set only when at least one entry exists. The int cast keeps
        // the low 32 bits of the length, so files over Integer.MAX_VALUE bytes wrap.
        if (this.entries.size() > 0) {
            this.status = 1;
            this.fileSize = (int) file.length();
        }
        return 0;
    }

    @Override
    public final String toString() {
        // The timing text is used only when there is no parent. Its first figure is the sum of
        // both open times truncated to int.
        String timing = "opening time, ms: " + ((int) (ArchiveContents.openTimeMain + ArchiveContents.openTimeExtra)) + " (" + ArchiveContents.openTimeMain + "/" + ArchiveContents.openTimeExtra + ")";
        ArchiveContents parent = this.parent;
        StringBuilder builder = Joiner.concatStrings(parent != null ? parent.toString() : timing, "\r\n\r\n");
        Object path = this.archivePath;
        return builder.append(path == null ? Character.valueOf(' ') : path).append(" ").append(this.fileSize).append(" ").append(this.typeName).toString();
    }
}
