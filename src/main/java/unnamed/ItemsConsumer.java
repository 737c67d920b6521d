/*
 * Single-method callback that is handed a Set whenever something changes.
 */
package unnamed;

import java.util.Set;

public interface ItemsConsumer {
    void onChanged(Set manifest);
}
