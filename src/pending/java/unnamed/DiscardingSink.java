/*
 * Sink whose write only passes the byte count back to the source; flush and close do nothing.
 */
package unnamed;

public final class DiscardingSink implements de0 {
  @Override public void write(ag source, long byteCount) {
    source.b(byteCount);
  }

  @Override public void flush() {
  }

  @Override public Ci0 timeout() {
    return Ci0.NONE;
  }

  @Override public void close() {
  }
}
