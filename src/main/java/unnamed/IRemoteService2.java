package unnamed;

import android.os.IInterface;

/**
 * A binder interface that adds no methods beyond IInterface.
 */
public interface IRemoteService2 extends IInterface {
}
