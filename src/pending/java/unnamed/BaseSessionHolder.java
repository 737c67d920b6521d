/*
 * Abstract base that builds its BaseHolder parent with null and 0, and exposes a zero
 * DEFAULT_FLAGS constant.
 */
package unnamed;

public abstract class BaseSessionHolder extends BaseHolder implements SessionHolder {
  public static final int DEFAULT_FLAGS;

  static {
    DEFAULT_FLAGS = 0;
  }

  protected BaseSessionHolder() {
    super(null, 0);
  }
}
