/*
 * Gives subclasses Java serialization support through a shared abstract base.
 */
package unnamed;

import java.io.Serializable;

public abstract class SerializableBase implements Serializable {}
