/*
 * Client-side binder proxy for the measurement service interface. Each method writes its arguments
 * into a parcel from obtainData in a fixed order and sends it with a numeric transaction code.
 * Calls that return data go through transact, read the reply as a typed list, string or byte
 * array, and recycle the reply. Calls without results use transactNoResult. The write order and
 * codes must match what the remote service reads, so reordering arguments or renumbering a code
 * breaks that call.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzaq;
import com.google.android.gms.measurement.internal.zzku;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzz;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementServiceProxy extends BaseBinderProxy implements MeasurementServiceApi {
    public MeasurementServiceProxy(IBinder binder) {
        // The descriptor string names the remote interface the base proxy addresses.
        super(binder, "com.google.android.gms.measurement.internal.IMeasurementService", 3);
    }

    @Override
    public final List getConditionalUserProperties(String appKey, String name, zzn appInfo) throws RemoteException {
        Parcel parcel = this.obtainData();
        parcel.writeString(appKey);
        parcel.writeString(name);
        ParcelUtils.writeParcelable(parcel, appInfo);

        // Code 16 returns conditional properties as a list of zzz objects built through their
        // CREATOR.
        Parcel reply = this.transact(parcel, 16);
        ArrayList properties = reply.createTypedArrayList(zzz.CREATOR);
        // The reply is recycled only after the list has been read from it; reading afterwards
        // would touch a parcel that may be reused.
        reply.recycle();
        return properties;
    }

    @Override
    public final List getUserProperties(String appKey, String value, boolean owner, zzn appInfo) throws RemoteException {
        Parcel parcel = this.obtainData();
        parcel.writeString(appKey);
        parcel.writeString(value);

        ClassLoader classLoader = ParcelUtils.classLoader;
        // Booleans are sent as an int: 1 for true, 0 for false.
        parcel.writeInt(owner ? 1 : 0);
        ParcelUtils.writeParcelable(parcel, appInfo);

        Parcel reply = this.transact(parcel, 14);
        // Code 14 returns user properties as zzku objects.
        ArrayList properties = reply.createTypedArrayList(zzku.CREATOR);
        reply.recycle();
        return properties;
    }

    @Override
    public final void resetAnalyticsData(zzn appInfo) {
        Parcel parcel = this.obtainData();
        ParcelUtils.writeParcelable(parcel, appInfo);
        // Nothing is read back here, so this method has no reply parcel of its own to recycle.
        this.transactNoResult(parcel, 4);
    }

    @Override
    public final byte[] computeEventBytes(zzaq event, String tag) throws RemoteException {
        Parcel parcel = this.obtainData();
        ParcelUtils.writeParcelable(parcel, event);
        parcel.writeString(tag);

        Parcel result = this.transact(parcel, 9);
        // Code 9 answers with a byte array, which is read out of the reply before it is recycled.
        byte[] bytes = result.createByteArray();
        result.recycle();

        return bytes;
    }

    @Override
    public final void onAppStart(zzn appInfo) {
        Parcel parcel = this.obtainData();
        ParcelUtils.writeParcelable(parcel, appInfo);
        this.transactNoResult(parcel, 20);
    }

    @Override
    public final void endSession(zzn appInfo) {
        Parcel parcel = this.obtainData();
        ParcelUtils.writeParcelable(parcel, appInfo);
        this.transactNoResult(parcel, 6);
    }

    @Override
    public final List getUserPropertiesByOrigin(
            String appKey,
            String name,
            String appName,
            boolean owner) throws RemoteException {
        Parcel parcel = this.obtainData();
        parcel.writeString(appKey);
        parcel.writeString(name);
        parcel.writeString(appName);

        ClassLoader classLoader = ParcelUtils.classLoader;
        parcel.writeInt(owner ? 1 : 0);

        // Code 15 is the form keyed by an extra name string and a flag, without app info; like
        // code 14 it returns zzku objects.
        Parcel reply = this.transact(parcel, 15);
        ArrayList properties = reply.createTypedArrayList(zzku.CREATOR);
        reply.recycle();
        return properties;
    }

    @Override
    public final void logEvent(zzaq event, zzn appInfo) {
        Parcel parcel = this.obtainData();
        ParcelUtils.writeParcelable(parcel, event);
        ParcelUtils.writeParcelable(parcel, appInfo);
        this.transactNoResult(parcel, 1);
    }

    @Override
    public final String getAppInstanceId(zzn appInfo) throws RemoteException {
        Parcel parcel = this.obtainData();
        ParcelUtils.writeParcelable(parcel, appInfo);

        // A single string is read from the reply; it is null if the service wrote null.
        Parcel result = this.transact(parcel, 11);
        String value = result.readString();
        result.recycle();
        return value;
    }

    @Override
    public final void setDefaultEventParameters(Bundle defaults, zzn appInfo) {
        Parcel parcel = this.obtainData();
        ParcelUtils.writeParcelable(parcel, defaults);
        ParcelUtils.writeParcelable(parcel, appInfo);
        this.transactNoResult(parcel, 19);
    }

    @Override
    public final void recordScreenView(long timestampMs, String screenName, String referringScreen, String appName) {
        Parcel parcel = this.obtainData();
        // This is the only call here that sends a long. It is written first, so the remote side
        // must read a long and then three strings.
        parcel.writeLong(timestampMs);
        parcel.writeString(screenName);
        parcel.writeString(referringScreen);
        parcel.writeString(appName);
        this.transactNoResult(parcel, 10);
    }

    @Override
    public final void setUserProperty(zzku property, zzn appInfo) {
        Parcel parcel = this.obtainData();
        ParcelUtils.writeParcelable(parcel, property);
        ParcelUtils.writeParcelable(parcel, appInfo);
        this.transactNoResult(parcel, 2);
    }

    @Override
    public final void onSessionStart(zzn appInfo) {
        Parcel parcel = this.obtainData();
        ParcelUtils.writeParcelable(parcel, appInfo);
        this.transactNoResult(parcel, 18);
    }

    @Override
    public final List getConditionalUserPropertiesFiltered(
            String appKey,
            String name,
            String appName) throws RemoteException {
        Parcel parcel = this.obtainData();
        parcel.writeString(appKey);
        parcel.writeString(name);
        parcel.writeString(appName);

        // Code 17 is the form of code 16 that takes a third string instead of app info; it also
        // returns zzz objects.
        Parcel reply = this.transact(parcel, 17);
        ArrayList properties = reply.createTypedArrayList(zzz.CREATOR);
        reply.recycle();

        return properties;
    }

    @Override
    public final void addConditionalUserProperty(zzz conditional, zzn appInfo) {
        Parcel parcel = this.obtainData();
        // Both values go through ParcelUtils, the conditional property first and then the app
        // info, before code 12 is sent.
        ParcelUtils.writeParcelable(parcel, conditional);
        ParcelUtils.writeParcelable(parcel, appInfo);
        this.transactNoResult(parcel, 12);
    }
}
