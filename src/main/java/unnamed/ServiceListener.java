/*
 * Marker interface that adds nothing to IInterface, so implementers need only provide asBinder.
 */
package unnamed;

import android.os.IInterface;

public interface ServiceListener extends IInterface {
}
