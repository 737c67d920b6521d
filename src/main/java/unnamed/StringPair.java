/*
 * Mutable holder of two strings; both fields start null until assigned.
 */
package unnamed;

public final class StringPair {
  public String first;

  public String second;
}
