/*
 * Groups a name, a ClientBuilder payload and a Config in final fields, stored as given without
 * null checks.
 */
package unnamed;

public final class NamedPayload {

  public final String name;

  public final ClientBuilder payload;

  public final Config options;

  /** Constructs a new instance. */
  public NamedPayload(final String name, final ClientBuilder payload, final Config options) {
    this.name = name;
    this.payload = payload;
    this.options = options;
  }
}
