package unnamed;

/**
 * Number that only carries a text representation; all numeric values are zero.
 */
public final class TextNumber extends Number {

  /**
   * Fixed identifier for Java serialization of this class.
   */
  private static final long serialVersionUID = 1L;

  /** The text representation. */
  public final String text;

  /**
   * Constructs an instance with the text representation.
   *
   * @param text the text representation
   */
  public TextNumber(final String text) {
    this.text = text;
  }

  @Override
  public final int intValue() {
    // Every numeric view returns zero whatever the text holds. Only toString carries the value.
    return 0;
  }

  @Override
  public final long longValue() {
    return 0L;
  }

  @Override
  public final float floatValue() {
    return 0.0f;
  }

  @Override
  public final double doubleValue() {
    return 0.0;
  }

  /**
   * Returns the text representation of this instance.
   *
   * @return the text representation of this instance
   */
  @Override
  public final String toString() {
    return this.text;
  }
}
