package unnamed;

import android.os.IBinder;

/**
 * Binds IObjectWrapper to a binder and descriptor; all behaviour comes from BaseBinderProxy.
 */
public final class RemoteService2Proxy extends BaseBinderProxy implements IObjectWrapper {
	public RemoteService2Proxy(IBinder binder, String descriptor, int version) {super(binder, descriptor, version);}
}
