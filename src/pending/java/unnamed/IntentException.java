/*
 * Reader exception carrying the Intent associated with its message.
 */
package unnamed;

import android.content.Intent;

public class IntentException extends ReaderException {
    public final Intent intent;

    public IntentException(Intent intent, String message) {
        super(message);
        this.intent = intent;
    }
}
