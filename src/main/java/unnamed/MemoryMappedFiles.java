/*
 * Maps a whole file read-only into memory and writes a buffer back to a file. Both methods close
 * the RandomAccessFile and its FileChannel in finally blocks and ignore errors from close.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.atomic.AtomicReference;

public abstract class MemoryMappedFiles {

    public static final int NONE = 0;

    static {
        new AtomicReference<>();
    }

    /**
     * Empty files and files over Integer.MAX_VALUE bytes are rejected before anything is opened,
     * since one mapping covers at most that many bytes. load() asks the OS to bring the pages into
     * memory before returning. Closing the channel afterwards leaves the returned mapping valid,
     * because a FileChannel mapping does not depend on the channel staying open.
     */
    public static MappedByteBuffer mapFile(File file) throws IOException {
        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;
        MappedByteBuffer mappedByteBuffer;
        try {
            long length = file.length();

            if (length > Integer.MAX_VALUE) {
                throw new IOException("File too large to map into memory");
            } else if (length == 0) {
                throw new IOException("File unsuitable for memory mapping");
            }

            randomAccessFile = new RandomAccessFile(file, "r");
            fileChannel = randomAccessFile.getChannel();
            FileChannel.MapMode mapMode = FileChannel.MapMode.READ_ONLY;
            mappedByteBuffer = fileChannel.map(mapMode, 0, length).load();
        } finally {
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                    // ignored
                }
            }

            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return mappedByteBuffer;
    }

    /**
     * Rewinds the buffer so its bytes from index 0 up to its limit are written at file offset 0,
     * creating the file if absent. force(false) flushes the content without also forcing metadata.
     * The second close in finally does nothing on a channel that is already closed.
     */
    public static void writeBuffer(ByteBuffer buffer, File dstFile) throws IOException {
        buffer.position(0);
        FileChannel fileChannel = null;
        RandomAccessFile randomAccessFile = null;

        try {
            randomAccessFile = new RandomAccessFile(dstFile, "rw");
            fileChannel = randomAccessFile.getChannel();

            fileChannel.write(buffer);
            fileChannel.force(false);
            fileChannel.close();
            randomAccessFile.close();
        } finally {
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }
}
