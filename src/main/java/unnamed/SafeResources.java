/*
 * Abstract Resources base whose only constructor passes null to the platform Resources
 * constructor.
 */
package unnamed;

import android.content.res.Resources;

public abstract class SafeResources extends Resources {
    protected SafeResources() {
        super(null);
    }
}
