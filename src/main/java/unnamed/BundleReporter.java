/*
 * Contract through which a component hands a Bundle of data onward.
 */
package unnamed;

import android.os.Bundle;

public interface BundleReporter {
    void reportData(Bundle bundle);
}
