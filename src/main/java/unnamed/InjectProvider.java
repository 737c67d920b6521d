/*
 * Marker interface that extends javax.inject Provider and adds no members of its own.
 */
package unnamed;

import javax.inject.Provider;

public interface InjectProvider extends Provider {
}
