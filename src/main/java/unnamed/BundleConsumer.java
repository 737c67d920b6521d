/*
 * Callback taking a Bundle together with a name string.
 */
package unnamed;

import android.os.Bundle;

public interface BundleConsumer {
    void accept(Bundle bundle, String name);
}
