/*
 * Binds to the Play Store's in-app billing service and records whether one-time in-app products
 * are supported. bindActivity first checks that some service in the com.android.vending package
 * answers the billing bind intent, and only then binds with a BillingServiceConnection. That
 * connection's callback stores the binder, asks whether in-app items are supported, and reports
 * the answer to the optional BindListener. The billing service, the support flag and the bound
 * state are fields shared between the outer class and the connection. unbindActivity releases the
 * binding only for the activity that created it.
 */
package com.zalratec.books.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.vending.billing.IInAppBillingService;

import java.util.List;

public class InAppPurchaseService
{
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    public final String packageName;
    public ServiceConnection serviceConnection;

    public interface BindListener
    {
        void onServiceBound(boolean inAppSupported);
    }

    @Nullable
    public IInAppBillingService billingService;

    /**
     * Stays null until the connection callback has answered the support query;
     * isInAppPurchaseSupported reads null as false.
     */
    @Nullable
    public Boolean inAppSupported = null;

    @Nullable
    public BindListener bindListener;
    /**
     * Identity hash of the activity that last called bindActivity, or -1 before any call;
     * unbindActivity compares against it.
     */
    public int bindingActivityId = -1;

    public boolean bound = false;

    public InAppPurchaseService(@NonNull Context context)
    {
        packageName = context.getPackageName();
    }

    public void bindActivity(@NonNull Activity activity, @Nullable BindListener bindListener)
    {
        setOnBindingFinishedListener(bindListener);

        bindingActivityId = activity.hashCode();

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");

        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> matches = packageManager.queryIntentServices(serviceIntent, 0);

        // Binding is attempted only when the package manager resolves at least one service for the
        // intent; otherwise bound and serviceConnection keep their earlier values and no
        // connection callback follows this call.
        if (matches != null && !matches.isEmpty())
        {
            serviceConnection = new BillingServiceConnection();

            // bindService only reports whether the bind request was accepted; onServiceConnected
            // arrives later and asynchronously.
            bound = activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Nullable
    public IInAppBillingService getService()
    {
        return billingService;
    }

    public boolean isInAppPurchaseSupported()
    {
        return inAppSupported == null ? false : inAppSupported;
    }

    public void setOnBindingFinishedListener(@Nullable BindListener bindListener)
    {
        this.bindListener = bindListener;
    }

    public void unbindActivity(@NonNull Activity activity)
    {
        // Nothing is unbound while billingService is null, for example before the connection
        // callback or after a disconnect, or when a different activity asks.
        if (billingService != null && bindingActivityId == activity.hashCode())
        {
            if (bound && serviceConnection != null)
            {
                activity.unbindService(serviceConnection);
                bound = false;
                serviceConnection = null;
            }
        }
    }

    public class BillingServiceConnection implements ServiceConnection
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            billingService = IInAppBillingService.Stub.asInterface(service);

            try
            {
                int inAppPurchaseSupportResult = billingService.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                inAppSupported = inAppPurchaseSupportResult == BILLING_RESPONSE_RESULT_OK;
            }
            catch (RemoteException ignored)
            {
            }

            if (bindListener != null)
            {
                // Both fields are checked again because a RemoteException leaves inAppSupported
                // unchanged, possibly null, and in that case the listener receives false.
                boolean inAppPurchaseEnabled = billingService != null &&
                        inAppSupported != null && inAppSupported;
                bindListener.onServiceBound(inAppPurchaseEnabled);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Only the binder is dropped; inAppSupported, bound and serviceConnection keep their
            // values.
            billingService = null;
        }
    }
}
