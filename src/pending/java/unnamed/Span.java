/*
 * Immutable pair of a long offset and an int length, whose reported kind is always 2.
 */
package unnamed;

public final class Span implements FlagsProvider {
  public final long offset;
  public final int length;

  public Span(long offset, int length) {
    this.offset = offset;
    this.length = length;
  }

  @Override
  public final int getKind() {
    return 2;
  }
}
