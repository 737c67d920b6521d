/*
 * Connects to the app set service through the inherited client by naming its descriptor, start
 * action, minimum APK version and feature list, and turns the raw binder into a typed proxy.
 * Dynamic lookup is switched on for this service.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;

public final class AppSetClient extends BaseServiceClient {
   public AppSetClient(Context context, Looper looper, int clientId, PurchaseHistoryHandler settings, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
      super(context, looper, clientId, settings, connectionCallbacks, connectionFailedListener);
   }

   @Override
   public final int getMinApkVersion() {
      return 212800000;
   }

   @Override
   public final IInterface createServiceInterface(IBinder binder) {
      Object service;
      // A null binder gives a null service. A binder whose local interface is already an
      // AppSetServiceProxy is reused as is. Any other binder, such as one from another process, is
      // wrapped in a new proxy.
      if(binder == null) {
         service = null;
      } else {
         IInterface local = binder.queryLocalInterface("com.google.android.gms.appset.internal.IAppSetService");
         if(local instanceof AppSetServiceProxy) {
            service = (AppSetServiceProxy)local;
         } else {
            service = new AppSetServiceProxy(binder);
         }
      }

      return (AppSetServiceProxy)service;
   }

   @Override
   public final Feature[] getApiFeatures() {
      return ColorResources.appSetFeatures;
   }

   @Override
   public final String getServiceDescriptor() {
      return "com.google.android.gms.appset.internal.IAppSetService";
   }

   @Override
   public final String getStartServiceAction() {
      return "com.google.android.gms.appset.service.START";
   }

   @Override
   public final boolean getUseDynamicLookup() {
      return true;
   }
}
