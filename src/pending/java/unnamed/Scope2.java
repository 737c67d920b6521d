/*
 * Three fixed scopes, each exposing its integer code 0, 1 or 2 through getValue.
 */
package unnamed;

public enum Scope2 implements CodeHolder {
  CLASS(0),
  PACKAGE(1),
  LOCAL(2);

  public final int value;

  private Scope2(int value) {
    this.value = value;
  }

  @Override
  public final int getValue() {
        return this.value;
    }
}
