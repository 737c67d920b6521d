/*
 * Client-side Binder proxy for a measurement service. Each method gets a parcel from the base
 * proxy, writes its arguments in a fixed order, and sends the parcel with its own transaction
 * code. The receiver reads the parcel by position, so the order of writes and each code must stay
 * exactly as they are. Every method returns void, so methods named like getters instead write a
 * ResultListener into the parcel. Booleans travel as ints, 1 for true and 0 for false, and
 * timestamps travel as longs.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.zzae;

public final class MeasurementServiceProxy2 extends BaseBinderProxy implements MeasurementService {

    /**
     * Passes the binder, descriptor string and code through unchanged to BaseBinderProxy.
     */
    public MeasurementServiceProxy2(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }

    @Override
    public final void beginAdUnitExposure(String adUnitId, long timestamp) {
        Parcel parcel = obtainParcel();
        parcel.writeString(adUnitId);
        parcel.writeLong(timestamp);
        transact(parcel, 23);
    }

    @Override
    public final void clearConditionalUserProperty(String name, String origin, Bundle bundle) {
        Parcel parcel = obtainParcel();
        parcel.writeString(name);
        parcel.writeString(origin);
        ParcelUtils.writeParcelable(parcel, bundle);
        transact(parcel, 9);
    }

    @Override
    public final void endAdUnitExposure(String adUnitId, long timestamp) {
        Parcel parcel = obtainParcel();
        parcel.writeString(adUnitId);
        parcel.writeLong(timestamp);
        transact(parcel, 24);
    }

    @Override
    public final void generateEventId(ResultListener resultListener) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, resultListener);
        transact(parcel, 22);
    }

    @Override
    public final void getCachedAppInstanceId(ResultListener resultListener) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, resultListener);
        transact(parcel, 19);
    }

    @Override
    public final void getConditionalUserProperties(String origin, String prefix, ResultListener resultListener) {
        Parcel parcel = obtainParcel();
        parcel.writeString(origin);
        parcel.writeString(prefix);
        ParcelUtils.writeStrongInterface(parcel, resultListener);
        transact(parcel, 10);
    }

    @Override
    public final void getCurrentScreenClass(ResultListener resultListener) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, resultListener);
        transact(parcel, 17);
    }

    @Override
    public final void getCurrentScreenName(ResultListener resultListener) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, resultListener);
        transact(parcel, 16);
    }

    @Override
    public final void getGmpAppId(ResultListener resultListener) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, resultListener);
        transact(parcel, 21);
    }

    @Override
    public final void getMaxUserProperties(String origin, ResultListener resultListener) {
        Parcel parcel = obtainParcel();
        parcel.writeString(origin);
        ParcelUtils.writeStrongInterface(parcel, resultListener);
        transact(parcel, 6);
    }

    @Override
    public final void getUserProperties(String origin, String prefix, boolean includeInternal, ResultListener resultListener) {
        Parcel parcel = obtainParcel();
        parcel.writeString(origin);
        parcel.writeString(prefix);
        ClassLoader classLoader = ParcelUtils.loader;
        // The flag goes between the prefix and the listener, so includeInternal true writes 1
        // there; code 5.
        parcel.writeInt(includeInternal ? 1 : 0);
        ParcelUtils.writeStrongInterface(parcel, resultListener);
        transact(parcel, 5);
    }

    @Override
    public final void initialize(IObjectWrapper context, zzae params, long timestamp) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, context);
        ParcelUtils.writeParcelable(parcel, params);
        parcel.writeLong(timestamp);
        transact(parcel, 1);
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params, boolean autoLogging, boolean immediate, long timestamp) {
        Parcel parcel = obtainParcel();
        parcel.writeString(origin);
        parcel.writeString(name);
        ParcelUtils.writeParcelable(parcel, params);
        parcel.writeInt(autoLogging ? 1 : 0);
        parcel.writeInt(immediate ? 1 : 0);
        parcel.writeLong(timestamp);
        transact(parcel, 2);
    }

    @Override
    public final void logHealthData(int level, String message, IObjectWrapper first, IObjectWrapper second, IObjectWrapper third) {
        Parcel parcel = obtainParcel();
        parcel.writeInt(level);
        parcel.writeString(message);
        ParcelUtils.writeStrongInterface(parcel, first);
        ParcelUtils.writeStrongInterface(parcel, second);
        ParcelUtils.writeStrongInterface(parcel, third);
        transact(parcel, 33);
    }

    @Override
    public final void onActivityCreated(IObjectWrapper activity, Bundle bundle, long timestamp) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, activity);
        ParcelUtils.writeParcelable(parcel, bundle);
        parcel.writeLong(timestamp);
        transact(parcel, 27);
    }

    @Override
    public final void onActivityDestroyed(IObjectWrapper activity, long timestamp) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, activity);
        parcel.writeLong(timestamp);
        transact(parcel, 28);
    }

    @Override
    public final void onActivityPaused(IObjectWrapper activity, long timestamp) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, activity);
        parcel.writeLong(timestamp);
        transact(parcel, 29);
    }

    @Override
    public final void onActivityResumed(IObjectWrapper activity, long timestamp) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, activity);
        parcel.writeLong(timestamp);
        transact(parcel, 30);
    }

    @Override
    public final void onActivitySaveInstanceState(IObjectWrapper activity, ResultListener resultListener, long timestamp) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, activity);
        ParcelUtils.writeStrongInterface(parcel, resultListener);
        parcel.writeLong(timestamp);
        transact(parcel, 31);
    }

    @Override
    public final void onActivityStarted(IObjectWrapper activity, long timestamp) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, activity);
        parcel.writeLong(timestamp);
        transact(parcel, 25);
    }

    @Override
    public final void onActivityStopped(IObjectWrapper activity, long timestamp) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, activity);
        parcel.writeLong(timestamp);
        transact(parcel, 26);
    }

    @Override
    public final void registerOnMeasurementEventListener(ServiceCallback serviceCallback) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, serviceCallback);
        transact(parcel, 35);
    }

    @Override
    public final void setConditionalUserProperty(Bundle bundle, long timestamp) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeParcelable(parcel, bundle);
        parcel.writeLong(timestamp);
        transact(parcel, 8);
    }

    @Override
    public final void setCurrentScreen(IObjectWrapper activity, String screenName, String screenClass, long timestamp) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcel, activity);
        parcel.writeString(screenName);
        parcel.writeString(screenClass);
        parcel.writeLong(timestamp);
        transact(parcel, 15);
    }

    @Override
    public final void setDataCollectionEnabled(boolean enabled) {
        Parcel parcel = obtainParcel();
        ClassLoader classLoader = ParcelUtils.loader;
        parcel.writeInt(enabled ? 1 : 0);
        transact(parcel, 39);
    }
}
