/*
 * Parses the header and frame layout of a GIF stream held in a ByteBuffer, filling the shared
 * header object rather than decoding pixels. parseHeader2 reads the signature and the logical
 * screen descriptor, then the optional global color table, and then loops over blocks. Image
 * descriptors add frames, graphic control extensions start a new frame carrying timing and
 * disposal, and other extensions are skipped. The byte, block and table readers catch read
 * failures and set header.start to 1 instead of throwing, and hasError is checked between steps so
 * parsing stops early. Both data and header must be set before parsing.
 */
package unnamed;

import android.util.Log;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class GifHeaderParser {
    /**
     * Scratch buffer for one data sub-block; 256 bytes covers the largest length a one-byte prefix
     * can give (255).
     */
    public final byte[] block;
    /**
     * Parse result and error state shared by every reader; a nonzero start marks an error.
     */
    public ParseState3 header;
    /**
     * Length of the last sub-block read into block; 0 signals the block terminator.
     */
    public int blockSize;
    /**
     * Source bytes; every read advances its position, so parsing is a single forward pass.
     * getShort follows the buffer's byte order, and GIF stores 16-bit fields little-endian.
     */
    public ByteBuffer data;

    public GifHeaderParser() {
        this.block = new byte[256];
        this.blockSize = 0;
    }

    /**
     * Any nonzero start counts as a format error; the readers here only ever set it to 1.
     */
    public final boolean hasError() {
        return this.header.start != 0;
    }

    /**
     * For malformed input it returns the same header object with the error flag set rather than
     * throwing, so callers must check hasError afterwards.
     */
    public final ParseState3 parseHeader2() {
        if (this.data != null) {
            // A header that already carries an error is returned unchanged, without reading
            // anything.
            if (this.hasError()) {
                return this.header;
            } else {
                StringBuilder signature = new StringBuilder();

                // The six signature bytes are "GIF" followed by a version such as 87a or 89a; only
                // the GIF prefix is checked.
                for(int i = 0; i < 6; ++i) {
                    signature.append((char)this.readByte());
                }

                String signatureText = signature.toString();
                if (!signatureText.startsWith("GIF")) {
                    this.header.start = 1;
                    return this.header;
                } else {
                    // Unlike readByte, getShort throws BufferUnderflowException on a short buffer
                    // instead of setting the error flag.
                    this.header.width = this.data.getShort();
                    this.header.height = this.data.getShort();
                    // In the packed screen flags, bit 7 (stored in visible) says a global color
                    // table follows. The low 3 bits n give its size 2^(n+1) (stored in offsetX);
                    // for example, n = 7 gives 256 entries.
                    int packed = this.readByte();
                    this.header.visible = (packed & 128) != 0;
                    this.header.offsetX = (int)Math.pow(2.0, (double)(packed & 7) + 1.0);
                    // The background color index is kept in offsetY and later used to look up
                    // padding in the global table.
                    this.header.offsetY = this.readByte();
                    ParseState3 state = this.header;
                    // pixel aspect ratio byte, read and ignored
                    this.readByte();
                    state.getClass();

                    // readColorTable returns null on underflow, so padding is looked up only when
                    // the table was read.
                    if (this.header.visible && !this.hasError()) {
                        this.header.data = this.readColorTable(this.header.offsetX);
                        if (this.header.data != null) {
                            // padding gets the ARGB color at the background index. offsetY is a
                            // byte from 0 to 255 and the table always has 256 slots, so the index
                            // stays in range.
                            this.header.padding = this.header.data[this.header.offsetY];
                        }
                    }

                    if (this.hasError()) {
                        return this.header;
                    } else {
                        boolean done = false;

                        while(!done && !this.hasError() && this.header.end <= Integer.MAX_VALUE) {
                            // Block introducers are 0x21 (33) for an extension, 0x2C (44) for an
                            // image descriptor and 0x3B (59) for the trailer; any other byte is a
                            // format error.
                            int code = this.readByte();
                            if (code != 33) {
                                if (code != 44) {
                                    if (code != 59) {
                                        this.header.start = 1;
                                    } else {
                                        done = true;
                                    }
                                } else {
                                    // Reuses the frame created by a preceding graphic control
                                    // extension, so its delay and disposal stay with this image;
                                    // otherwise a new frame is made.
                                    if (this.header.layer == null) {
                                        this.header.layer = new GifFrame();
                                    }

                                    // The frame's position and size within the logical screen,
                                    // each read as a 16-bit value.
                                    this.header.layer.x = this.data.getShort();
                                    this.header.layer.y = this.data.getShort();
                                    this.header.layer.width = this.data.getShort();
                                    this.header.layer.height = this.data.getShort();
                                    // In the image flags, bit 7 marks a local color table, bit 6
                                    // marks interlacing, and the low 3 bits give the table size as
                                    // in the screen descriptor.
                                    int framePacked = this.readByte();
                                    boolean hasLocalTable = (framePacked & 128) != 0;
                                    int localTableSize = (int)Math.pow(2.0, (double)(framePacked & 7) + 1.0);
                                    GifFrame frame = this.header.layer;
                                    frame.interlace = (framePacked & 64) != 0;
                                    if (hasLocalTable) {
                                        frame.colorTable = this.readColorTable(localTableSize);
                                    } else {
                                        frame.colorTable = null;
                                    }

                                    // Records where the image data begins so a decoder can seek
                                    // back to it. The next byte is the LZW minimum code size, and
                                    // the image's data sub-blocks are then skipped.
                                    this.header.layer.bufferPosition = this.data.position();
                                    this.readByte();
                                    this.skipBlocks();
                                    // A frame is counted in end and added to children only if its
                                    // data was skipped without error.
                                    if (!this.hasError()) {
                                        ++this.header.end;
                                        this.header.children.add(this.header.layer);
                                    }
                                }
                            } else {
                                // The extension label chooses the handling: 0x01 plain text, 0xF9
                                // (249) graphic control, 0xFE (254) comment and 0xFF (255)
                                // application; other labels are skipped.
                                switch (this.readByte()) {
                                    case 1:
                                        this.skipBlocks();
                                        break;
                                    case 249:
                                        // A graphic control extension always starts a new frame,
                                        // which the following image descriptor fills in.
                                        this.header.layer = new GifFrame();
                                        // Skips the extension's block size byte, which is 4 for
                                        // this extension.
                                        this.readByte();
                                        int controlFlags = this.readByte();
                                        GifFrame control = this.header.layer;
                                        // The disposal method sits in bits 2 to 4 of the flags; 0
                                        // (unspecified) is treated as 1.
                                        control.disposal = (controlFlags & 28) >> 2;
                                        if (control.disposal == 0) {
                                            control.disposal = 1;
                                        }

                                        // Bit 0 says whether transparentColorIndex applies.
                                        control.transparency = (controlFlags & 1) != 0;
                                        // The delay is in hundredths of a second. Values below 2
                                        // become 10, then multiplying by 10 gives milliseconds: a
                                        // delay of 0 becomes 100 ms and 5 becomes 50 ms. A raw
                                        // value above 32767 reads as a negative short and also
                                        // becomes 10.
                                        short delay = this.data.getShort();
                                        if (delay < 2) {
                                            delay = 10;
                                        }

                                        this.header.layer.delay = delay * 10;
                                        this.header.layer.transparentColorIndex = this.readByte();
                                        // Consumes the extension's block terminator.
                                        this.readByte();
                                        break;
                                    case 254:
                                        this.skipBlocks();
                                        break;
                                    case 255:
                                        // The first sub-block of an application extension holds an
                                        // 11-byte identifier, such as NETSCAPE2.0 for the looping
                                        // extension.
                                        this.readBlock();
                                        StringBuilder appId = new StringBuilder();

                                        for(int i = 0; i < 11; ++i) {
                                            appId.append((char)this.block[i]);
                                        }

                                        if (appId.toString().equals("NETSCAPE2.0")) {
                                            // Reads the NETSCAPE sub-blocks up to the zero-length
                                            // terminator; sub-block id 1 holds a little-endian
                                            // loop count in bytes 1 and 2.
                                            do {
                                                this.readBlock();
                                                if (this.block[0] == 1) {
                                                    byte loopCountLow = this.block[1];
                                                    byte loopCountHigh = this.block[2];
                                                    this.header.getClass();
                                                }
                                            } while(this.blockSize > 0 && !this.hasError());
                                        } else {
                                            this.skipBlocks();
                                        }
                                        break;
                                    default:
                                        this.skipBlocks();
                                        break;
                                }
                            }
                        }

                        if (this.header.end < 0) {
                            this.header.start = 1;
                        }

                        return this.header;
                    }
                }
            }
        } else {
            throw new IllegalStateException("You must call setData() before parseHeader()");
        }
    }

    /**
     * Returns one unsigned byte from 0 to 255, so 0xF9 reads as 249, not -7. Any read failure sets
     * the error flag and returns 0, letting callers carry on and check hasError later.
     */
    public final int readByte() {
        int value;
        try {
            value = this.data.get() & 255;
        } catch (Exception e) {
            this.header.start = 1;
            value = 0;
        }

        return value;
    }

    /**
     * Reads one length-prefixed sub-block into block. A zero length reads nothing and leaves
     * blockSize at 0 as the terminator signal.
     */
    public final void readBlock() {
        this.blockSize = this.readByte();
        if (this.blockSize > 0) {
            int offset = 0;

            try {
                // A bulk get either transfers all requested bytes or throws, so the loop body runs
                // at most once.
                while(true) {
                    if (offset >= this.blockSize) {
                        return;
                    }

                    int count = this.blockSize - offset;
                    this.data.get(this.block, offset, count);
                    offset += count;
                }
            } catch (Exception e) {
                Log.isLoggable("GifHeaderParser", 3);
                // A short buffer inside a block is recorded as a format error; blockSize keeps the
                // claimed length.
                this.header.start = 1;
            }
        }

    }

    /**
     * Reads colorCount RGB triplets into a 256-slot array of opaque ARGB ints, leaving unused
     * slots at 0. If the buffer is too short it sets the error flag and returns null. Callers pass
     * at most 256, since the 3-bit size fields cap the count there.
     */
    public final int[] readColorTable(int colorCount) {
        byte[] raw = new byte[colorCount * 3];
        int[] result = null;

        int[] table;
        try {
            // Reads all colorCount * 3 bytes or none, throwing BufferUnderflowException when fewer
            // remain.
            this.data.get(raw);
            table = new int[256];
        } catch (BufferUnderflowException e) {
            Log.isLoggable("GifHeaderParser", 3);
            this.header.start = 1;
            return result;
        }

        int index = 0;

        for(int i = 0; i < colorCount; ++i) {
            int red = raw[index] & 255;
            int green = raw[index + 1] & 255;
            int blue = raw[index + 2] & 255;
            index += 3;
            // Packs each color as 0xFFRRGGBB with alpha forced to 255; for example, red 0x12,
            // green 0x34 and blue 0x56 give 0xFF123456.
            table[i] = green << 8 | (red << 16 | -16777216) | blue;
        }

        result = table;
        return result;
    }

    /**
     * Jumps over each length-prefixed sub-block until a zero length. Each jump is clamped to the
     * limit, so a truncated stream stops at the buffer end; there readByte fails and returns 0,
     * which ends the loop.
     */
    public final void skipBlocks() {
        int size;
        do {
            size = this.readByte();
            int position = this.data.position();
            int limit = this.data.limit();
            ((Buffer)this.data).position(Math.min(position + size, limit));
        } while(size > 0);

    }
}
