/*
 * One callback class whose behaviour depends on how it was built: kind selects the role, target
 * holds the collaborator for that role, and flag changes meaning from method to method. Each
 * interface method casts target to the type its role expects, so only the methods that match the
 * constructor used may be called; any other will fail the cast. Depending on the method, flag acts
 * as a terminal or suppress marker, a re-entry guard, a first-item marker or a default answer.
 * toString also switches on kind.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import java.util.ArrayList;

public class FlexibleCallback implements Observer, ResultCallback, IoAction, AdapterListener, ResultSink {
   public int kind;
   public boolean flag;
   public Object target;
   /**
    * Shared instance with kind 0, flag true and a null target.
    */
   public static final FlexibleCallback NO_OP = new FlexibleCallback(true, null, null);

   /**
    * flag keeps its default of false here.
    */
   public FlexibleCallback(Object target, int i) {

      this.kind = i;
      this.target = target;
   }

   public static FlexibleCallback readBatteryState(Context context) {
      IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
      // Registering a null receiver only returns the sticky battery broadcast, or null if there is
      // none.
      Intent batteryStatus = context.registerReceiver(null, filter);

      boolean isCharging = false;
      Float batteryLevel = null;

      if (batteryStatus != null) {
         int status = batteryStatus.getIntExtra("status", -1);

         // Status codes 2 and 5 are the BatteryManager charging and full values; both count as
         // charging.
         if (status != -1 && (status == 2 || status == 5)) {
            isCharging = true;
         }

         int level = batteryStatus.getIntExtra("level", -1);
         int scale = batteryStatus.getIntExtra("scale", -1);

         if (level != -1 && scale != -1) {
            // For example, level 50 with scale 100 gives 0.5.
            batteryLevel = (float) level / (float) scale;
         }
      }

      // The level, or null when the broadcast or either extra is missing, becomes the target; the
      // charging state becomes flag, under kind 1.
      return new FlexibleCallback(batteryLevel, isCharging, 1);
   }

   @Override
   public void onComplete() {
      // flag is set by handleResponse after a failed response, so a completion that follows is not
      // passed on again.
      if (!this.flag) {
         ((Observer) this.target).onComplete();
      }
   }

   @Override
   public void onError(Throwable e) {
      if (!this.flag) {
         ((Observer) this.target).onError(e);
      } else {
         // Once an error has already gone downstream, a later error is reported globally, wrapped
         // with the new error as its cause.
         Throwable assertionError = new AssertionError("This should never happen! Report as a bug with the full stacktrace.");
         assertionError.initCause(e);
         ContextColors.reportError(assertionError);
      }
   }

   @Override
   public void onSubscribe(Disposable disposable) {
      ((Observer) this.target).onSubscribe(disposable);
   }

   @Override
   public void onCloseMenu(MenuWrapper menu, boolean allMenusAreClosing) {
      // flag guards against re-entry while the close below is running; it is set first and cleared
      // only at the end.
      if (this.flag) {
         return;
      }

      this.flag = true;
      MenuHolder holder = (MenuHolder) this.target;
      ActionMenuView actionMenuView = holder.toolbarWrapper.toolbar.menuView;
      if (actionMenuView != null) {
         androidx.appcompat.widget.b actionMenuPresenter = actionMenuView.t;
         if (actionMenuPresenter != null) {
            // The presenter first closes its menus; then any overflow popup still showing is
            // dismissed.
            actionMenuPresenter.c();
            MenuPopupController actionMenuPopupCallback = actionMenuPresenter.u;
            if (actionMenuPopupCallback != null && actionMenuPopupCallback.isShowing()) {
               actionMenuPopupCallback.popup.dismiss();
            }
         }
      }
      // 108 is the support action bar panel feature id
      holder.windowCallback.onPanelClosed(108, menu);
      this.flag = false;
   }

   public boolean isBusy() {
      return this.flag;
   }

   @Override
   public void onNext(Object next) {
      this.handleResponse((ResponseHolder) next);
   }

   @Override
   public void accept(Object request, Object responseBuilder) {
      ServiceClient request_ = (ServiceClient) request;
      TaskSource builder = (TaskSource) responseBuilder;
      // Removal is attempted only when flag is set, which the ListenerApi constructor does; a
      // runtime failure is passed to the task as its exception.
      if (this.flag) {
         TaskResultCallback timer = new TaskResultCallback(builder);
         try {
            ListenerKey call = ((ListenerRegistration) this.target).listenerKey;
            if (call != null) {
               request_.removeListener(call, timer);
            }
         } catch (RuntimeException e) {
            builder.setException(e);
         }
      }
   }

   public boolean isCharAcceptable(CharSequence sequence, int start) {
      // Rejects a null sequence, a negative start, or a start past the end of the sequence.
      if (sequence == null || start < 0 || sequence.length() - start < 0) {
         throw new IllegalArgumentException();
      }

      ValueKind valueKind = (ValueKind) this.target;
      if (valueKind == null) {
         return this.isBusy();
      }

      // A result of 0 means accept and 1 means reject; any other result, like a null target, falls
      // back to the default held in flag.
      switch (valueKind.firstStrongDirection(sequence, start)) {
         case 0:
            return true;
         case 1:
            return false;
      }

      return this.isBusy();
   }

   public void noop() {
   }

   public void handleResponse(ResponseHolder w) {
      boolean successful = w.response.isSuccessful();
      Observer downstream = (Observer) this.target;
      // A successful response forwards only its body; a failure first marks flag so later terminal
      // events are dropped.
      if (successful) {
         downstream.onNext(w.body);
      } else {
         this.flag = true;
         HttpResponseException exception = new HttpResponseException(w);
         try {
            downstream.onError(exception);
         } catch (Throwable ex) {
            // If downstream throws inside onError, fatal errors are rethrown and the rest are
            // reported together with the HTTP failure.
            ObjectsUtil.throwIfFatal(ex);
            ContextColors.reportError(new CompositeFailure(exception, ex));
         }
      }
   }

   public synchronized void postResult(ValueCache result) {
      // When flag is set, the result is posted to the handler in target as message 1 instead of
      // being released here.
      if (this.flag) {
         Handler handler = (Handler) this.target;
         handler.obtainMessage(1, result).sendToTarget();
      } else {
         // Setting flag around release means a nested postResult on this thread (the lock is
         // reentrant) posts to the handler rather than releasing recursively.
         this.flag = true;
         result.release();
         this.flag = false;
      }
   }

   public void logFailure(BillingLogRecord record) {
      // When flag is set, the record is dropped with a warning and nothing is scheduled.
      if (this.flag) {
         BillingLog.warn("BillingLogger", "Skipping logging since initialization failed.");
         return;
      }

      try {
         ViewHelper config = (ViewHelper) this.target;
         config.scheduleTransport(new LogEvent(record, EventPriority.DEFAULT), new ScheduleCallback(7));
      } catch (Throwable ex) {
         // Any failure while scheduling is logged and swallowed, so logging never throws to the
         // caller.
         BillingLog.warn("BillingLogger", "logging failed.");
      }

   }

   @Override
   public void onValue(OutputWriter writer, int value) {
      // flag starts true through the StringBuilder constructor, so values 1, 2, 3 become "1, 2,
      // 3".
      boolean first = this.flag;
      StringBuilder sb = (StringBuilder) this.target;
      if (first) {
         this.flag = false;
      } else {
         sb.append(", ");
      }

      sb.append(value);
   }

   @Override
   public boolean onOpenSubMenu(MenuWrapper u) {
      ((MenuHolder) this.target).windowCallback.onMenuOpened(108, u);
      return true;
   }

   @Override
   public void onSuccess(Object result) {
      DelegatingHandler handler = (DelegatingHandler) this.target;
      handler.getClass();
      Void unused = (Void) result;
      SignInHubActivity activity = (SignInHubActivity) handler.delegate;
      // Finishes the activity with the result code and data it holds; flag is set only afterwards.
      activity.setResult(activity.d, activity.e);
      activity.finish();
      this.flag = true;
   }

   @Override
   public String toString() {
      switch (this.kind) {
         case 3:
            return "CloudDataCollection{, isTryingToResolveError=" + this.flag + ", items=" + (ArrayList) this.target + '}';
         case 5:
            return ((DelegatingHandler) this.target).toString();
         case 6:
            // Kind 6 prints FALL_THROUGH when flag is set, otherwise the target's string form.
            return this.flag ? "FALL_THROUGH" : String.valueOf(this.target);
         default:
            return super.toString();
      }
   }

   public FlexibleCallback(Object target, boolean flag, int kind) {
      this.kind = kind;
      this.flag = flag;
      this.target = target;
   }

   public FlexibleCallback(ValueKind valueKind, boolean defaultValue) {
      // The delegated constructor leaves flag false, so the default answer is assigned after it.
      this(valueKind, 9);
      this.kind = 9;
      this.flag = defaultValue;
   }

   public FlexibleCallback(StringBuilder sb) {
      this.kind = 7;
      this.target = sb;
      this.flag = true;
   }

   public FlexibleCallback(ListenerApi api, ListenerRegistration t) {
      this.kind = 11;
      this.target = t;
      this.flag = true;
   }

   public FlexibleCallback(ResultSource source, DelegatingHandler main) {
      this.kind = 5;
      this.flag = false;
      this.target = main;
   }

   /**
    * Kind 8 targets a handler on the main looper, kind 12 leaves target null, and every other kind
    * gets an empty list with flag false.
    */
   public FlexibleCallback(int kind) {
      this.kind = kind;
      switch (kind) {
         case 8:
            SnackbarHandlerCallback callback = new SnackbarHandlerCallback(1);
            this.target = new Handler(Looper.getMainLooper(), callback);
            break;
         case 12:
            break;
         default:
            this.flag = false;
            this.target = new ArrayList();
      }

   }

   /**
    * Builds kind 0 with the exception as its target.
    */
   public FlexibleCallback(boolean flag, String message, Exception exception) {
      super();
      this.kind = 0;
      this.flag = flag;
      this.target = exception;
   }
}
