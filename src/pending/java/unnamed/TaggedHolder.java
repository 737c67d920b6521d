/*
 * One class plays many callback roles, each reading the shared target field as the type that role
 * expects. execute, get and toString switch on type, while most other methods just cast target, so
 * a holder works only through the interfaces that match what it was built with. The no-argument
 * constructor wraps a one-count latch that onSuccess, onFailure and onCanceled each count down.
 * The ViewGroup constructor stores that group's overlay.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.Task;
import com.zalratec.books.gui.fragments.WebBrowserFragment;
import com.zalratec.books.interactors.opdsnav.OpdsPageListener;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class TaggedHolder implements InstanceProvider, FrameRenderer, UrlOpenListener, RemoteInvocation, MenuPresenterCallback, MenuItemClickHandler, GuardedWork, StreamDecrypter, OpdsPageListener, TaskContinuation, SuccessCallback, FailureCallback, CancelCallback, NetworkResponseCallback, ErrorEventSink {
   public final int type;
   public Object target;

   public TaggedHolder(int type) {
      this.type = type;
   }

   public TaggedHolder(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   /**
    * A count of one means whichever of success, failure or cancel arrives first releases all
    * waiters; later countDown calls change nothing.
    */
   public TaggedHolder() {
      this((Object)(new CountDownLatch(1)), 18);
   }

   public TaggedHolder(ViewGroup viewGroup) {
      this((Object)viewGroup.getOverlay(), 12);
   }

   /**
    * True only when the measurement receiver component is found and its info reports enabled; a
    * missing package manager or an unknown component gives false.
    */
   public static boolean isMeasurementReceiverEnabled(Context context) {
      Big5Decoder2.checkNotNull(context);

      try {
         PackageManager pm = context.getPackageManager();
         if (pm == null) {
            return false;
         } else {
            ActivityInfo receiverInfo = pm.getReceiverInfo(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementReceiver"), 0);
            return receiverInfo != null && receiverInfo.enabled;
         }
      } catch (PackageManager.NameNotFoundException ignored) {
         return false;
      }
   }

   @Override
   public void onMenuModeChange(PanelMenu menu) {
      ToolbarBarController controller = (ToolbarBarController)this.target;
      Window.Callback callback = controller.windowCallback;
      // With the overflow menu showing, the panel is reported closed; otherwise it is reported
      // opened only if onPreparePanel accepts the menu.
      if (controller.decorToolbar.toolbar.isOverflowMenuShowing()) {
         callback.onPanelClosed(108, menu);
      } else if (callback.onPreparePanel(0, (View)null, menu)) {
         callback.onMenuOpened(108, menu);
      }

   }

   @Override
   public void logErrorEvent(String origin, Bundle params) {
      AnalyticsFrontend frontend = (AnalyticsFrontend)this.target;
      // Only a null or empty origin is accepted; the params are then logged as the _err event with
      // origin auto.
      if (!TextUtils.isEmpty(origin)) {
         throw new IllegalStateException("Unexpected call on client side");
      } else {
         frontend.logEvent("auto", "_err", params);
      }

   }

   @Override
   public void accept(Object clientObject, Object sourceObject) {
      try {
         TelemetryData telemetryData = (TelemetryData)this.target;
         TelemetryClient client = (TelemetryClient)clientObject;
         CompletionSource completionSource = (CompletionSource)sourceObject;
         TelemetryService service = (TelemetryService)client.getService();
         Parcel data = service.obtainParcel();
         int helperVersion = ParcelHelper.version;
         // A leading int of 0 or 1 tells the receiver whether a TelemetryData body follows.
         if (telemetryData == null) {
            data.writeInt(0);
         } else {
            data.writeInt(1);
            telemetryData.writeToParcel(data, 0);
         }

         try {
            // Flag 1 is IBinder.FLAG_ONEWAY, which matches the null reply parcel; finally recycles
            // the request parcel even when transact throws.
            service.remote.transact(1, data, (Parcel)null, 1);
         } finally {
            data.recycle();
         }

         // The task gets its null result only after transact returns; any throwable here escapes
         // unchecked through sneakyThrow, which never returns normally.
         completionSource.task.setResult((Object)null);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void onCanceled() {
      ((CountDownLatch)this.target).countDown();
   }

   /**
    * Decrypts in place and returns dataInSize. Each byte is XORed with crc32.nextByte(), and the
    * output byte is then fed to crc32.update. The key stream therefore depends on every earlier
    * output byte, and calls must cover the data in order. For example, input 0x5A with key byte
    * 0x0F yields 0x55, which then updates the state. A negative startPos or dataInSize throws
    * DecryptionException, and zero size returns 0 without touching the state.
    */
   @Override
   public int decryptData(byte[] dataIn, int startPos, int dataInSize) throws DecryptionException {
      Crc32 crc32 = (Crc32)this.target;
      if (startPos >= 0 && dataInSize >= 0) {
         for(int position = startPos; position < startPos + dataInSize; ++position) {
            byte keyStreamNumber;
            keyStreamNumber = (byte)(255 & (255 & dataIn[position]) ^ crc32.nextByte());
            crc32.update(keyStreamNumber);
            dataIn[position] = keyStreamNumber;
         }

         return dataInSize;
      } else {
         throw new DecryptionException("one of the input parameters were null in standard decrypt data");
      }
   }

   @Override
   public void onFailure(Exception exception) {
      ((CountDownLatch)this.target).countDown();
   }

   public void hideKeyboard() {
      View view = (View)this.target;
      if (view != null) {
         ((InputMethodManager)view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
      }

   }

   /**
    * Type 9 deletes stale events and returns the count as an Integer. Every other type schedules
    * each transport context that still has events, with second argument 1, and returns null.
    */
   @Override
   public Object execute() {
      switch(this.type) {
      case 9:
         SqlEventRepository store = (SqlEventRepository)((EventRepository)this.target);
         // The cutoff is now minus the maximum event age: with time 10000 and maxEventAgeMs 3000,
         // rows with timestamp_ms below 7000 are deleted.
         long cutoffTimestamp = store.clock.getTime() - store.config.maxEventAgeMs;
         SQLiteDatabase database = store.getDatabase();
         database.beginTransaction();

         int deletedEventsNumber;
         try {
            deletedEventsNumber = database.delete("events", "timestamp_ms < ?", new String[]{String.valueOf(cutoffTimestamp)});
            database.setTransactionSuccessful();
         } finally {
            database.endTransaction();
         }

         return deletedEventsNumber;
      default:
         UploadTask uploader = (UploadTask)this.target;
         SQLiteDatabase contextsDatabase = ((SqlEventRepository)((EventRepository)uploader.eventRepository)).getDatabase();
         contextsDatabase.beginTransaction();

         List transportContexts;
         try {
            // The join keeps only contexts referenced by some event, and distinct collapses a
            // context with many events into one row; scheduling starts only after this transaction
            // ends.
            transportContexts = (List)SqlEventRepository.withCursor(contextsDatabase.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), CursorReaders.readTransportContexts);
            contextsDatabase.setTransactionSuccessful();
         } finally {
            contextsDatabase.endTransaction();
         }

         Iterator transportContext = transportContexts.iterator();

         while(transportContext.hasNext()) {
            TransportTarget transportTarget = (TransportTarget)transportContext.next();
            ((EngineHolder)uploader.scheduler).schedule(transportTarget, 1);
         }

         return null;
      }
   }

   @Override
   public void onOpenUrl(String url) {
      ((WebBrowserFragment)this.target).getPresenter().loadUrl(url);
   }

   /**
    * Does nothing without a target. An edit-mode view or a text editor is focused and used
    * directly; otherwise the window's focused view is used, falling back to the root's view with
    * id 16908290. A ViewRunnable of kind 1 is posted to the chosen view only if it has window
    * focus.
    */
   public void computeHash() {
      View view = (View)this.target;
      if (view != null) {
         View rootView = null;
         if (!view.isInEditMode() && !view.onCheckIsTextEditor()) {
            rootView = view.getRootView().findFocus();
         } else {
            view.requestFocus();
            rootView = view;
         }

         if (rootView == null) {
            rootView = view.getRootView().findViewById(16908290);
         }

         if (rootView != null && rootView.hasWindowFocus()) {
            rootView.post(new ViewRunnable(rootView, 1));
         }
      }

   }

   @Override
   public Object get() {
      // Type 5 returns the wrapped value as ReaderAnalytics with no null check; other types pass
      // it through Functions.checkNotNull first.
      switch(this.type) {
      case 5:
         ReaderAnalytics analytics = (ReaderAnalytics)((ValueHolder)this.target).value;
         return analytics;
      default:
         ProvidedService service = (ProvidedService)((ValueHolder)this.target).value;
         Functions.checkNotNull(service);
         return service;
      }
   }

   public ConfigFlag newTimestampEvent(long value, String name) {
      Object lock = ConfigFlag.lock;
      // Kind codes passed to ConfigFlag are 0 for this long value, 3 for strings in newStringEvent
      // and 2 for booleans in newBooleanEvent; each flag keeps this holder.
      return new ConfigFlag(this, name, value, 0);
   }

   @Override
   public void onNetworkResponse(String url, int statusCode, Throwable throwable, byte[] byteData, Map headers) {
      ((NetworkResponseHandler)this.target).onNetworkResponse(url, statusCode, throwable, byteData, headers);
   }

   public ConfigFlag newStringEvent(String name, String defaultValue) {
      Object lock = ConfigFlag.lock;
      return new ConfigFlag(this, name, defaultValue, 3);
   }

   @Override
   public boolean onMenuItemPreselected(PanelMenu menu, MenuItem item) {
      return false;
   }

   public ConfigFlag newBooleanEvent(String source, boolean defaultValue) {
      Object lock = ConfigFlag.lock;
      return new ConfigFlag(this, source, defaultValue, 2);
   }

   @Override
   public boolean onMenuItemClick(MenuItem item) {
      Toolbar toolbar = (Toolbar)this.target;
      // Any element in toolbar.G.b makes the click throw through AdviceUtils.unexpectedElement.
      // Otherwise the item goes to the controller's window callback with feature id 0, or the
      // click returns false when toolbar.I is null.
      Iterator providers = toolbar.G.b.iterator();
      if (providers.hasNext()) {
         throw AdviceUtils.unexpectedElement(providers);
      } else if (toolbar.I != null) {
         ToolbarBarController controller = (ToolbarBarController)((ValueHolder)toolbar.I).value;
         return controller.windowCallback.onMenuItemSelected(0, item);
      } else {
         return false;
      }
   }

   @Override
   public void onOpdsClosed() {
      WebBrowserPresenter presenter = (WebBrowserPresenter)this.target;
      BrowserView browserView = presenter.browserView;
      // Nothing runs without a browser view. When history allows going back, the WebView gets a
      // load check; otherwise the view state finishes. In either case the navigation state is
      // refreshed from canGoBack and canGoForward.
      if (browserView != null) {
         WebView webView = browserView.findWebView();
         if (browserView.canGoBack()) {
            if (webView != null) {
               presenter.postLoadCheck(webView);
            }
         } else {
            presenter.getViewState().finish();
         }

         presenter.getViewState().updateNavigation(browserView.canGoBack(), browserView.getWebView().canGoForward());
      }
   }

   @Override
   public void onSuccess(Object result) {
      ((CountDownLatch)this.target).countDown();
   }

   @Override
   public Object onTaskComplete(Task task) {
      // Copies the task outcome to the continuation's completion source: task.c() as the result
      // when task.d() is true, otherwise task.b() as the exception.
      CompletionSource completionSource = (CompletionSource)((PendingContinuation)this.target).completionSource;
      if (task.d()) {
         completionSource.task.setResult((Object)task.c());
      } else {
         completionSource.setException(task.b());
      }

      return null;
   }

   @Override
   public String toString() {
      // Type 6 appends the wrapped fragment in braces to Object's default text; other types return
      // that text unchanged.
      switch(this.type) {
      case 6:
         SupportRequestManagerFragment fragment = (SupportRequestManagerFragment)this.target;
         String text = super.toString();
         text = text + "{fragment=" + fragment + "}";
         return text;
      default:
         return super.toString();
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
