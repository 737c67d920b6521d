/*
 * Declares one callback that receives an event and a list of items.
 */
package unnamed;

import java.util.List;

public interface ParseCallback {
    void onParsed(Event3 event, List items);
}
