/*
 * Typed wrapper that passes its binder, string and int unchanged to BinderInterfaceBase.
 */
package unnamed;

import android.os.IBinder;

public final class BinderConnectionToken extends BinderInterfaceBase {
    public BinderConnectionToken(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
