/*
 * Marker interface that extends Android's IInterface without adding any methods.
 */
package unnamed;

import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
}
