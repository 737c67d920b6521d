/*
 * Passes the wrapped stream through, except that after its first two bytes it emits every byte of
 * EXIF_HEADER and then the orientation byte, and only then continues with the source's third byte.
 * bytesRead counts the bytes emitted and decides which stage a read serves: the first two source
 * bytes, the table, the orientation or the rest of the source. The source is not consumed while
 * the table and the orientation are emitted. mark and reset are refused, so the counter only moves
 * forward.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an {@link InputStream} to insert a minimal EXIF orientation tag without
 * modifying other image data.
 */
public final class ExifOrientationStream extends FilterInputStream {
  public static final byte[] EXIF_HEADER;
  public static final int HEADER_LENGTH;

  static {
    EXIF_HEADER = new byte[] {
        (byte) 0xFF, (byte) 0xE1, (byte) 0x00, (byte) 0x1C,
        0x45, 0x78, 0x69, 0x66, (byte) 0x00, (byte) 0x00,
        0x4D, 0x4D, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte)
        0x00, (byte) 0x00, (byte) 0x08, (byte) 0x00, (byte) 0x01,
        (byte) 0x01, (byte) 0x12, (byte) 0x00, (byte) 0x02,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x00
    };

    // The extra 2 counts the two source bytes that come before the table. With the 29-byte table
    // here, HEADER_LENGTH is 31, so output bytes 2 to 30 come from the table and byte 31 is the
    // orientation.
    HEADER_LENGTH = EXIF_HEADER.length + 2;
  }

  public final byte orientation;

  public int bytesRead;

  public ExifOrientationStream(InputStream in, int orientation) {
    super(in);
    // The orientation must be between -1 and 8 inclusive, and it is stored narrowed to a byte.
    if (orientation < -1 || orientation > 8) {
      throw new IllegalArgumentException(Args.format(
              orientation, "Cannot add invalid orientation: "));
    }
    this.orientation = (byte) orientation;
  }

  @Override
  public void mark(int readLimit) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean markSupported() {
    return false;
  }

  @Override
  public int read() throws IOException {
    var result = -1;
    if (bytesRead >= 2 && bytesRead <= HEADER_LENGTH) {
      if (bytesRead == HEADER_LENGTH) {
        result = orientation;
      } else {
        // Output position bytesRead maps to table index bytesRead - 2, and the byte is masked into
        // the range 0 to 255.
        result = EXIF_HEADER[bytesRead - 2] & 0xFF;
      }
    } else {
      result = super.read();
    }
    if (result != -1) {
      ++bytesRead;
    }
    return result;
  }

  @Override
  public void reset() {
    throw new UnsupportedOperationException();
  }

  @Override
  public long skip(long byteCount) throws IOException {
    // Skipped bytes are counted exactly as read bytes are.
    long skipped = super.skip(byteCount);
    if (skipped > 0L) {
      bytesRead += skipped;
    }
    return skipped;
  }

  /**
   * A single call serves only one stage, so callers must loop. For example, with bytesRead 2 and
   * byteCount 100, the call copies the 29 table bytes and returns 29, the next call returns only
   * the orientation byte, and later calls read from the source.
   */
  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    int read = 0;
    if (bytesRead > HEADER_LENGTH) {
      read = super.read(buffer, byteOffset, byteCount);
    } else if (bytesRead == HEADER_LENGTH) {
      buffer[byteOffset] = orientation;
      read = 1;
    } else if (bytesRead < 2) {
      // Before the table, only the bytes still needed to reach position 2 are requested from the
      // source.
      read = super.read(buffer, byteOffset, 2 - bytesRead);
    } else {
      read = Math.min(HEADER_LENGTH - bytesRead, byteCount);
      System.arraycopy(EXIF_HEADER, bytesRead - 2, buffer, byteOffset, read);
    }
    if (read > 0) {
      bytesRead += read;
    }
    return read;
  }
}
