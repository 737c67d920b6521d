/*
 * Callback that receives one Event3 item together with a raw event list.
 */
package unnamed;

import java.util.List;

public interface ParseCallback2 {
    void deliver(Event3 item, List events);
}
