/*
 * Serializable holder for three parallel lists, named keys, values and items.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public final class ListSnapshot implements Serializable {
    public List keys;
    public List values;
    public List items;
}
