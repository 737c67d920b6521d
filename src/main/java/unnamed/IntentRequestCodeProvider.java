/*
 * Maps an Intent to an int request code through its single method.
 */
package unnamed;

import android.content.Intent;

public interface IntentRequestCodeProvider {
    int getRequestCode(Intent intent);
}
