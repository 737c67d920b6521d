/*
 * Three colour kinds, each tied to a fixed integer code, 0 to 2.
 */
package unnamed;

public enum ColorKind {

  BLUE(0),

  PURPLE(1),

  YELLOW(2);

  ColorKind(final int code) {

    this.code = code;
  }

  public final int code;
}
