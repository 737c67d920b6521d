/*
 * Gathers several one-method interfaces in a single class. accept makes a synchronous Binder call
 * to the app-set service, registering a callback stub that wraps the caller's callback.
 * setDataSource feeds a file descriptor to a MediaMetadataRetriever. getValue and createLoader
 * return new helper objects. areEqual compares two type constructors and rejects null arguments
 * with an IllegalArgumentException.
 */
package unnamed;

import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.appset.zza;

import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

public final class AppSetServiceAdapter implements ClientCall, ValueProvider, ResponseMapper, TypeConstructorEquality, MediaDataSourceSetter {
    public static AppSetServiceAdapter instance;

    public AppSetServiceAdapter(ModuleContext moduleContext) {
        String defaultName = ModuleContext.defaultName;
        new ConcurrentHashMap<>(3, 1.0f, 2);
    }

    public AppSetServiceAdapter() {
    }

    @Override
    public void accept(Object clientObject, Object callbackObject) {
        try {
            AppSetClient client = (AppSetClient) clientObject;
            ResultCallback4 callback = (ResultCallback4) callbackObject;
            AppSetServiceProxy service = (AppSetServiceProxy) client.getService();
            // Both parameter fields are null, so the request carries only default values.
            zza appSetParams = new zza(null, null);
            AppSetCallbackStub stub = new AppSetCallbackStub(callback);
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService");
            int codecValue = ParcelCodec.value;
            // The leading 1 marks a non-null parcelable, which is how AIDL-style stubs expect a
            // parcelable argument to be framed before its fields.
            data.writeInt(1);
            appSetParams.writeToParcel(data, 0);
            // The stub goes over as a binder, so the service can call back into the wrapped
            // callback.
            data.writeStrongBinder(stub);
            Parcel reply = Parcel.obtain();
            try {
                // Transaction code 1 with flags 0 blocks until the service replies. readException
                // rethrows any exception the service wrote into the reply.
                service.remote.transact(1, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (RemoteException e) {
            // sneakyThrow never returns, and the throw only satisfies the compiler, so the
            // RemoteException itself propagates unchecked.
            throw AppSetServiceAdapter.<RuntimeException>sneakyThrow(e);
        }
    }

    @Override
    public void setDataSource(MediaMetadataRetriever retriever, Object data) {
        retriever.setDataSource(((ParcelFileDescriptor) data).getFileDescriptor());
    }

    @Override
    public Object getValue() {
        return new ValueHolder();
    }

    @Override
    public ResponseAdapter createLoader(ComponentHolder multiFactory) {
        // Looks up the loader from StreamModel to InputStream in the given holder and wraps it.
        return new StreamLoaderAdapter(multiFactory.findModelLoader(StreamModel.class, InputStream.class));
    }

    /**
     * Always throws. Index 1 reports parameter "b" and any other index reports "a", matching the
     * second and first arguments of areEqual.
     */
    public static void throwNullArgument(int i) {
        Object[] objArr = new Object[3];
        if (i != 1) {
            objArr[0] = "a";
        } else {
            objArr[0] = "b";
        }
        objArr[1] = "kotlin/reflect/jvm/internal/impl/resolve/OverridingUtil$1";
        objArr[2] = "equals";
        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objArr));
    }

    /**
     * Half-open range [f, f2): with f=1 and f2=2, d=1.0 passes and d=2.0 fails. A NaN d always
     * fails.
     */
    public static boolean isInRange(double d, float f, float f2) {
        return d >= ((double) f) && d < ((double) f2);
    }

    @Override
    public boolean areEqual(TypeConstructor typeConstructor, TypeConstructor typeConstructor2) {
        if (typeConstructor == null) {
            throwNullArgument(0);
        } else if (typeConstructor2 != null) {
            return typeConstructor.equals(typeConstructor2);
        } else {
            throwNullArgument(1);
        }
        // Never reached because throwNullArgument always throws; the line only satisfies the
        // compiler's return check.
        throw null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast into no check at all, so the original Throwable is thrown
        // unchanged.
        throw (T) thrown;
    }
}
