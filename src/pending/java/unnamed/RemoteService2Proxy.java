package unnamed;

import android.os.IBinder;

/**
 * Binds IRemoteService2 to a binder and descriptor; all behaviour comes from BaseBinderProxy.
 */
public final class RemoteService2Proxy extends BaseBinderProxy implements IRemoteService2 {
	public RemoteService2Proxy(IBinder binder, String descriptor, int version) {super(binder, descriptor, version);}
}
