/*
 * Strategy whose lookups delegate to PlatformStrategy.INSTANCE. Serialization writes
 * EmptySingleton.INSTANCE in its place through writeReplace.
 */
package unnamed;

import java.io.Serializable;

/// Serialized as the shared EmptySingleton instance.
public final class SingletonSerializationProxy
        extends PlatformStrategy
        implements Serializable
{

  private final Object writeReplace() {
    return EmptySingleton.INSTANCE;
  }

  @Override
  public final int lookup(int index) {
    return PlatformStrategy.INSTANCE.lookup(index);
  }
}
