/*
 * Reads one entry of a zip archive as a byte stream on top of the parent PagedFileReader. setup
 * picks the entry and records its length, offset, compression method and size. fillBuffer then
 * serves bytes from it: stored data is read straight from the parent, and deflated data is
 * inflated into a 16384-byte window described by windowStart and windowLength. decodeBlock reads
 * any entry by index with its own temporary inflater and buffers, so the selected entry's window
 * is not disturbed. refresh loads the whole entry into data once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;

public final class ZipDataSource extends PagedFileReader {
    /* 数据压缩方式 */
    public int compressionMethod;
    /* 数据偏移量(真实数据从此处开始) */
    public int dataOffset;
    /* 条目大小 */
    public int entrySize;

    /**
     * Created on the first deflated read and reset whenever a read moves behind the window;
     * released in finalize.
     */
    public Inflater inflater = null;
    /**
     * Receives compressed bytes from the parent; its size caps how much input one setInput call
     * supplies.
     */
    public final byte[] input_buffer = new byte[16384];
    public final byte[] output_buffer = new byte[16384];
    /**
     * Uncompressed position of output_buffer[0]; windowLength counts the valid bytes after it, so
     * the window covers windowStart up to windowStart + windowLength - 1.
     */
    public int windowStart;
    public int windowLength;
    /**
     * Used only by decodeBlock, allocated when first needed and kept for later calls.
     */
    public byte[] input_buffer_tmp = null;
    public byte[] output_buffer_tmp = null;
    public Inflater inflater_tmp = null;

    /**
     * Copies tRemaining bytes, starting at position in the entry at fileIndex, into data at
     * dataOffset and returns true only when all of them arrive. An index out of range reads
     * nothing and returns false, except that a request for 0 bytes always returns true.
     */
    @Override
    public final boolean decodeBlock(final int fileIndex, int position, int dataOffset, int tRemaining, final byte[] data) {
        int readNow = 0;

        if (fileIndex >= 0 && fileIndex < entries.size()) {
            final Entry entry_tmp = (Entry) entries.get(fileIndex);
            // 当前打开的条目由本数据源自己读取
            if (name != null && entry_tmp.name.contentEquals(name)) {
                // The selected entry is read through this source's own readRangeAt rather than the
                // temporary inflater.
                readNow = readRangeAt(data, position, dataOffset, tRemaining);
            } else {
                // 压缩方式
                if (((Entry) entries.get(fileIndex)).method == ZipEntry.DEFLATED) {
                    if (inflater_tmp == null) {
                        inflater_tmp = new Inflater(true);
                    }
                    inflater_tmp.reset();

                    if (input_buffer_tmp == null) {
                        input_buffer_tmp = new byte[16384];
                    }

                    if (output_buffer_tmp == null) {
                        output_buffer_tmp = new byte[16384];
                    }

                    // Inflation restarts at the entry's start on every call, so reaching position
                    // p inflates and skips every byte before it. For example, if each inflate
                    // fills the buffer, reading at 40000 discards the windows starting at 0 and
                    // 16384 and copies from the one starting at 32768.
                    int position_absolute = ((Entry) entries.get(fileIndex)).offset;
                    int windowStart_tmp = 0;
                    int windowLength_tmp = 0;

                    inflater_tmp.reset();

                    // Stops at the entry's uncompressed length, so a request that runs past the
                    // end comes back short and the method returns false.
                    while ((readNow < tRemaining) && (position < ((Entry) entries.get(fileIndex)).length)) {
                        if ((position >= windowStart_tmp) && (position < (windowStart_tmp + windowLength_tmp))) {
                            int n = Math.min(windowStart_tmp + windowLength_tmp - position, tRemaining - readNow);
                            System.arraycopy(output_buffer_tmp, position - windowStart_tmp, data, dataOffset + readNow, n);
                            readNow += n;
                            position += n;
                        } else {
                            windowStart_tmp += windowLength_tmp;
                            if (inflater_tmp.needsInput()) {
                                // Compressed input resumes at the entry offset plus the bytes the
                                // inflater has consumed so far; an empty or failed read ends the
                                // loop with a short count.
                                int nRead = parent.readRange(input_buffer_tmp, position_absolute + inflater_tmp.getTotalIn(), input_buffer_tmp.length);
                                if (nRead <= 0) {
                                    break;
                                }
                                inflater_tmp.setInput(input_buffer_tmp, 0, nRead);
                            }
                            try {
                                // 取得 真实数据
                                windowLength_tmp = inflater_tmp.inflate(output_buffer_tmp, 0, output_buffer_tmp.length);
                                // Once the stream is finished, a full buffer of zeros becomes the
                                // window, so positions still below the entry length read as zeros
                                // and the loop keeps advancing.
                                if ((windowLength_tmp == 0) && inflater_tmp.finished()) {
                                                         // Normal end of file
                                    int i = 0;
                                    windowLength_tmp = output_buffer_tmp.length;
                                    while (i < windowLength_tmp) {
                                        output_buffer_tmp[i] = 0;
                                        i++;
                                    }
                                }
                            } catch (DataFormatException e) {
                                // Corrupted data
                                int i = 0;
                                // A corrupt block is replaced by one buffer of zeros, and reading
                                // continues past it.
                                windowLength_tmp = output_buffer_tmp.length;
                                while (i < windowLength_tmp) {
                                    output_buffer_tmp[i] = 0;
                                    i++;
                                }
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (((Entry) entries.get(fileIndex)).method == ZipEntry.STORED) {
                    // Stored data is read in place at the entry offset plus position; entries with
                    // any other method leave readNow at 0.
                    readNow = parent.readRangeAt(data, position + ((Entry) entries.get(fileIndex)).offset, dataOffset, tRemaining);
                }
            }
        }

        if (readNow == tRemaining) {
            return true;
        }

        return false;
    }

    /**
     * Fill the buffer with the cached content or from the zip file.
     *
     * <p>
     * If the content has not been inflated starting from the start of the data stream, we have to restart the inflater
     * and inflate the data up to the point where we are now.
     *
     * @param buffer
     *            Output buffer.
     * @param pos0
     *            Position to read from.
     * @param n
     *            number of bytes to read
     * @return number of read bytes, except if EOF has been reached
     */
    @Override
    public final int fillBuffer(final byte[] buffer, int pos0, int n) {
        int count = 0;
        if (compressionMethod == ZipEntry.DEFLATED) {
            // A read behind the window cannot be served from the inflater, so inflation restarts
            // from the entry start; for example, with the window at 32768, a read at 100 resets
            // windowStart to 0 and re-inflates.
            if (pos0 < windowStart) {
                if (inflater != null) {
                    inflater.reset();
                }
                windowLength = 0;
                windowStart = 0;
            }

            if (inflater == null) {
                // true的意思是不生成解压头部
                inflater = new Inflater(true);
                inflater.reset();
            }

            // Ends at the entry length, so near the end the result can be smaller than n.
            while ((count < n) && (pos0 < length)) {
                if ((pos0 >= windowStart) && (pos0 < windowStart + windowLength)) {
                    int i = Math.min(windowStart + windowLength - pos0, n - count);
                    // 多次读取必须配合 pos0的偏移量 否则读取的数据会覆盖
                    System.arraycopy(output_buffer, pos0 - windowStart, buffer, count, i);
                    count += i;
                    pos0 += i;
                } else {
                    windowStart += windowLength;
                    if (inflater.needsInput()) {
                        final int nRead = parent.readRange(input_buffer, dataOffset + (int) inflater.getTotalIn(), input_buffer.length);
                        // With no more compressed input, the window is emptied and the partial
                        // count is returned.
                        if (nRead <= 0) {
                            windowLength = 0;
                            break;
                        }
                        inflater.setInput(input_buffer, 0, nRead);
                    }
                    try {
                        windowLength = inflater.inflate(output_buffer, 0, output_buffer.length);
                        if ((windowLength == 0) && inflater.finished()) {
                                                 // Normal end of file
                            int i = 0;
                            windowLength = output_buffer.length;
                            while (i < windowLength) {
                                output_buffer[i] = 0;
                                i++;
                            }
                        }
                    } catch (DataFormatException e) {
                        // Corrupted data
                                        int i = 0;
                                        windowLength = output_buffer.length;
                                        while (i < windowLength) {
                                            output_buffer[i] = 0;
                                            i++;
                                        }
                        e.printStackTrace();
                    }
                }
            }
        } else if (compressionMethod == ZipEntry.STORED) {
            // Clamped to the bytes left in the entry; for example, entrySize 1000, pos0 900 and n
            // 500 read 100 bytes from the parent at dataOffset + 900.
            n = Math.min(n, entrySize - pos0);
            count = this.parent.fillBuffer(buffer, dataOffset + pos0, n);
        } else {
            n = Math.min(n, entrySize - pos0);
            for (; count < n; count++) {
                buffer[count] = 0;
            }
        }
        return count;
    }

    @Override
    public final void finalize() {
        // Releases the native memory of both inflaters before the superclass cleanup runs.
        if (inflater != null) {
            inflater.end();
        }
        if (inflater_tmp != null) {
            inflater_tmp.end();
            inflater_tmp = null;
        }
        inflater = null;
        super.finalize();
    }

    @Override
    public final int setup(final String filename_e, final PagedFileReader srcFileReader, final ArrayList entries) {
        // super.setup must leave name non-null, because the fallback checks call name.length()
        // whenever the exact-name search finds nothing.
        super.setup(filename_e, srcFileReader, entries);
        label = "zip";

        // Find entry with given name
        if (filename_e.length() > 0) {
            for (int i = 0; i < this.entries.size(); i++) {
                Entry e = (Entry) this.entries.get(i);

                if (e.name.contentEquals(filename_e)) {
                    name = filename_e;
                    length = ((Entry) this.entries.get(i)).length;
                    dataOffset = ((Entry) this.entries.get(i)).offset;
                    compressionMethod = ((Entry) this.entries.get(i)).method;
                    entrySize = ((Entry) this.entries.get(i)).size;
                    break;
                }
            }
        }

        // Try to find file with suitable extension
        if (!(name.length() > 0)) {
            for (int i = 0; i < this.entries.size(); i++) {
                final String name = ((Entry) this.entries.get(i)).name.toLowerCase();
                if (name.endsWith("fb2")
                        || name.endsWith("txt")
                        || name.endsWith("doc")
                        || name.endsWith("html")
                        || name.endsWith("rtf")
                        || name.endsWith("pdb")
                        || name.endsWith("fb3")
                        || name.endsWith("azw")
                        || name.endsWith("azw3")
                        || name.endsWith("pdb")
                        || name.endsWith("acbf")) {
                    this.name = ((Entry) this.entries.get(i)).name;
                    length = ((Entry) this.entries.get(i)).length;
                    dataOffset = ((Entry) this.entries.get(i)).offset;
                    compressionMethod = ((Entry) this.entries.get(i)).method;
                    entrySize = ((Entry) this.entries.get(i)).size;
                    break;
                }
            }
        }

        // Take first file in archive
        if (!(name.length() > 0)) {
            this.name = ((Entry) this.entries.get(0)).name;
            length = ((Entry) this.entries.get(0)).length;
            dataOffset = ((Entry) this.entries.get(0)).offset;
            compressionMethod = ((Entry) this.entries.get(0)).method;
            entrySize = ((Entry) this.entries.get(0)).size;
        }

        // Prohibit access to OCF container information file
        if (filename_e.contentEquals("/META-INF/container.xml")) {
            this.name = null;
        }

        return 0;
    }

    @Override
    public final void refresh() {
        // stored makes this a one-time load; a failed allocation clears it again so a later call
        // can retry.
        if (!stored) {
            stored = true;

            try {
                data = new byte[length];
            } catch (final Exception e) {
                e.printStackTrace();
                data = null;
            }

            if (data != null) {
                // Fills data from position 0 through fillBuffer, so the whole entry is held in
                // memory.
                fillBuffer(data, 0, length);
            } else {
                stored = false;
            }
        }
    }
}
