/*
 * Declares one accessor that returns a raw, untyped list of components.
 */
package unnamed;

import java.util.List;

public interface ComponentProvider {
    List getComponents();
}
