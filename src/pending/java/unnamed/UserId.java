/*
 * Identifier wrapping a string: equality and hash depend only on that string, and toString prints
 * it as User{identifier=...}.
 */
package unnamed;

public final class UserId extends BaseId {
  public final String identifier;
  public UserId(final String identifier) {
    this.identifier = identifier;
  }
  @Override public boolean equals(final Object other) {
    // A null identifier makes equals and hashCode throw.
    return (other == this) || ((other instanceof UserId) && identifier.equals(((UserId) other).identifier));
  }
  @Override public int hashCode() {
    return 1000003 ^ identifier.hashCode();
  }
  @Override public String toString() {
    return "User{" + "identifier=" + identifier + "}";
  }
}
