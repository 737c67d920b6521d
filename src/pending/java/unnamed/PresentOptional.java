/*
 * Non-empty optional whose equality, hash code and text form all come from the wrapped value.
 */
package unnamed;

public final class PresentOptional extends BaseOptional {
  public final Object value;

  public PresentOptional(Object value) {
      this.value = value;
  }

  @Override
  public final boolean isPresent() {
      return true;
  }

  @Override
  public final Object get() {
      return value;
  }

  @Override
  public final boolean equals(Object obj) {
      if (obj instanceof PresentOptional) {
          PresentOptional presentOptional = (PresentOptional) obj;
          // Only another PresentOptional can be equal. The value must be non-null, because equals
          // and hashCode call methods on it.
          return value.equals(presentOptional.value);
      }
      return false;
  }

  @Override
  public final int hashCode() {
      return 1502476572 + value.hashCode();
  }

  @Override
  public final String toString() {
      return "Optional.of(" + value + ")";
  }
}
