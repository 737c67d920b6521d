package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A {@link FilterInputStream} that verifies that the number of bytes read from the wrapped
 * {@link InputStream} matches an expected value. */
public final class LengthCheckingInputStream extends FilterInputStream {

  public final long expectedLength;
  public int count;

  /**
   * Creates a new instance.
   *
   * @param in The {@link InputStream} to wrap.
   * @param expectedLength The expected length of the data in {@code in}.
   */
  public LengthCheckingInputStream(InputStream in, long expectedLength) {
    super(in);
    this.expectedLength = expectedLength;
  }

  /**
   * Reports the larger of the bytes still expected and the wrapped stream's count, narrowed to
   * int.
   */
  @Override
  public synchronized int available() throws IOException {
    // Even if the expected length has not yet been reached, return the result from the wrapped
    // stream if it's greater.
    return (int) Math.max(expectedLength - count, in.available());
  }

  @Override
  public synchronized int read() throws IOException {
    int result = super.read();
    // The single-byte read returns the byte value, so it is mapped to a count of 1, or to -1 so
    // that end of stream reaches the length check.
    recordRead(result >= 0 ? 1 : -1);
    return result;
  }

  @Override
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  @Override
  public synchronized int read(byte[] b, int off, int len) throws IOException {
    int result = super.read(b, off, len);
    recordRead(result);
    return result;
  }

  /**
   * A non-negative result adds to count. End of stream (-1) throws only while fewer than
   * expectedLength bytes have been read. Reading past expectedLength never throws.
   */
  public final void recordRead(int readResult) throws IOException {
    if (readResult >= 0) {
      count += readResult;
    } else if (expectedLength - count > 0) {
      throw new IOException(
        "Failed to read all expected data, expected: "
          + expectedLength
          + ", but read: "
          + count);
    }
  }
}
