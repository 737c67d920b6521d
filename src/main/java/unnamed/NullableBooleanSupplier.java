/*
 * Single-method interface returning a Boolean that may be null.
 */
package unnamed;

public interface NullableBooleanSupplier {
  public Boolean getValue();
}
