/*
 * One Runnable serves many unrelated small tasks: the kind chosen at construction picks a switch
 * branch, and that branch casts the shared target to the type it expects. Kind and target are
 * fixed for the life of the instance, so one instance can be posted many times; kind 1 reposts
 * itself on every animation frame until its checks fail. A target whose type does not match its
 * kind fails with a ClassCastException when run() executes. Any kind without its own case falls to
 * the default branch, which treats the target as an ApiRequest.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.WeakHashMap;

public final class ObfuscatedRunnable implements Runnable {
   /**
    * Held as Object and cast only inside run(), so its runtime type must match what the branch for
    * kind casts to.
    */
   public final Object target;
   /**
    * Values 0 to 28 have their own case; every other value runs the default branch.
    */
   public final int kind;
   public ObfuscatedRunnable(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0: {
         ReferenceCleaner cleaner = (ReferenceCleaner) target;

         // Blocks on the queue and releases each reference as it arrives. An interrupt re-sets the
         // thread's flag and this branch returns, so the thread can end.
         while(true) {
            try {
               while(true) {
                  // remove() blocks until a reference is enqueued; each one is cast to
                  // WeakResourceRef, so any other type on the queue would throw here and end the
                  // loop.
                  cleaner.release((WeakResourceRef) ((ReferenceQueue) cleaner.queue).remove());
               }
            } catch (InterruptedException e) {
               Thread.currentThread().interrupt();
               return;
            }
         }
      }
      case 1: {
         ListAutoScroller scroller = (ListAutoScroller) target;
         if(scroller.running) {
            boolean needsReset = scroller.needsReset;
            ScrollAnimation animation = scroller.animation;
            // Both clocks take the current time on the first frame after a restart, and stopTime
            // -1 means no stop has been requested.
            if(needsReset) {
               scroller.needsReset = false;

               animation.deltaTime = animation.startTime = AnimationUtils.currentAnimationTimeMillis();
               animation.stopTime = -1L;
               animation.stopValue = 0.5F;
            }

            // Frames continue while no stop is set, or until rampDownDuration has passed after the
            // stop time; otherwise control drops to clearing running.
            if(animation.stopTime <= 0L || AnimationUtils.currentAnimationTimeMillis() <= animation.stopTime + animation.rampDownDuration) {
               if(scroller.shouldAnimate()) {
                  View targetView = scroller.targetView;
                  // Action 3 is ACTION_CANCEL; it is sent once, so the view drops any touch
                  // gesture in progress before it is scrolled.
                  if(scroller.needsCancel) {
                     scroller.needsCancel = false;
                     long nowMs = SystemClock.uptimeMillis();
                     MotionEvent ev = MotionEvent.obtain(nowMs, nowMs, 3, 0, 0, 0);
                     targetView.onTouchEvent(ev);
                     ev.recycle();
                  }

                  // deltaTime is set by the reset above, so zero here means that reset never
                  // happened.
                  if(animation.deltaTime == 0L) {
                     throw new RuntimeException("Cannot compute scroll delta before calling start()");
                  }

                  long currentMs = AnimationUtils.currentAnimationTimeMillis();
                  float x = animation.valueAt(currentMs);
                  long elapsedMs = currentMs - animation.deltaTime;
                  animation.deltaTime = currentMs;
                  // interp = 4x - 4x², which is 0 at x = 0 and x = 1 and peaks at 1 when x = 0.5;
                  // for example x = 0.25 gives 1 - 0.25 = 0.75.
                  float interp = x * 4.0F + -4.0F * x * x;
                  // Elapsed milliseconds times the curve times velocity, truncated toward zero: 16
                  // ms, interp 0.75 and velocity 2 give 24.
                  int delta = (int) ((float) elapsedMs * interp * animation.velocity);

                  scroller.list.scrollListBy(delta);
                  WeakHashMap animatorMap = ViewCompatHelper.animatorMap;
                  // Reposting this same instance is what keeps the frame loop going; each frame
                  // repeats the checks above.
                  targetView.postOnAnimation(this);
                  return;
               }
            }

            // Reached after the ramp-down window or when shouldAnimate() returns false; nothing is
            // reposted, so the loop ends.
            scroller.running = false;
         }

         return;
      }
      case 2:
         ((Worker) ((AppDelegate) target).delegate).perform();
         return;
      case 3:
         // Only the two exact messages below are swallowed: one for a call made after state was
         // saved, one for a null FragmentHostCallback. Any other exception is rethrown.
         try {
            ComponentActivity.access$001((ComponentActivity) target);
            return;
         } catch (IllegalStateException e) {
            if(TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
               return;
            }

            throw e;
         } catch (NullPointerException e) {
            if(TextUtils.equals(e.getMessage(), "Attempt to invoke virtual method \'android.os.Handler android.app.FragmentHostCallback.getHandler()\' on a null object reference")) {
               return;
            }

            throw e;
         }
      // ThreadLocal holds one value per thread, so the flag becomes true only for the thread
      // running this task.
      case 4:
         ((ThreadLocal) ((CantFindId) target).quaternary).set(Boolean.TRUE);
         return;
      case 5: {
         // First pass gathers keys from files matched by filter kind 6; the second pass deletes
         // every file that filter kind 3 matches against those keys. It runs only if at least one
         // key was found.
         KindFileFilter filter = new KindFileFilter(6);
         CrashFileManager manager = (CrashFileManager) target;
         File[] files = manager.listFiles(filter);
         HashSet set = new HashSet<>();
         for(File file : files) {
            Objects.toString(file);
            Log.isLoggable("FirebaseCrashlytics", 3);
            set.add(CrashFileManager.keyOf(file));
         }

         if(!set.isEmpty()) {
            File[] staleFiles = manager.listFiles(new SetFileFilter(3, set));
            for(File file : staleFiles) {
               Objects.toString(file);
               Log.isLoggable("FirebaseCrashlytics", 3);
               // The result of delete() is ignored, so a file that cannot be removed stays and
               // nothing is reported.
               file.delete();
            }
         }

         return;
      }
      case 6:
         ((ViewTransitionEnd) target).container.endViewTransition(((ViewTransitionEnd) target).view);
         ((ViewTransitionEnd) target).listener.onTransitionEnd();
         return;
      case 7:
         EmptyHolder.setVisibilityAll(4, (ArrayList) target);
         return;
      case 8:
         ((DialogFragment) target).mOnDismissListener.onDismiss(((DialogFragment) target).mDialog);
         return;
      case 9:
         ((TaintDrawable) target).update(true);
         ((TaintDrawable) target).invalidateSelf();
         return;
      case 10: {
         androidx.drawerlayout.widget.b drawerLayout = ((androidx.drawerlayout.widget.b) target);
         int j = drawerLayout.b.o;
         boolean left = drawerLayout.a == 3;
         DrawerLayout drawerLayout2 = drawerLayout.d;
         View view = null;
         int x;
         // For a == 3, x = j - width of f(3): width 300 and j 20 give -280, and with no view x is
         // just j. Otherwise x = container width - j, for example 1080 - 20 = 1060.
         if(left) {
            view = drawerLayout2.f(3);
            if(view != null) {
               x = -view.getWidth();
            } else {
               x = 0;
            }

            x += j;
         } else {
            view = drawerLayout2.f(5);
            x = drawerLayout2.getWidth() - j;
         }

         // Acts only when the view's left edge has not reached x (below x on the 3 side, above it
         // on the other) and j(view) returns 0.
         if(view != null && (left && view.getLeft() < x || !left && view.getLeft() > x) && drawerLayout2.j(view) == 0) {
            DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) view.getLayoutParams();
            drawerLayout.b.v(view, x, view.getTop());
            layoutParams.c = true;
            drawerLayout2.invalidate();
            View otherDrawer = drawerLayout2.f(drawerLayout.a == 3 ? 5 : 3);
            if(otherDrawer != null) {
               drawerLayout2.c(otherDrawer);
            }

            // r is set true after the broadcast, so the cancel event reaches the children at most
            // once while r stays true; every child gets the same event before it is recycled.
            if(!drawerLayout2.r) {
               long uptime = SystemClock.uptimeMillis();
               MotionEvent event = MotionEvent.obtain(uptime, uptime, 3, 0.0F, 0.0F, 0);
               int i = 0;

               for(int childCount = drawerLayout2.getChildCount(); i < childCount; ++i) {
                  drawerLayout2.getChildAt(i).dispatchTouchEvent(event);
               }

               event.recycle();
               drawerLayout2.r = true;
            }
         }

         return;
      }
      case 11:
         ((StateView) target).pendingAction = null;
         ((StateView) target).drawableStateChanged();
         return;
      case 12: {
         AnimatorHolder holder = (AnimatorHolder) target;
         int state = holder.animationState;
         ValueAnimator animator = holder.showHideAnimator;
         // State 1 cancels the running animator first, state 2 goes straight on, and any other
         // state returns with nothing changed.
         if(state != 1) {
            if(state != 2) {
               return;
            }
         } else {
            animator.cancel();
         }

         holder.animationState = 3;
         // getAnimatedValue() must be a Float here; the animation starts from the current value
         // and runs down to 0 over 500 ms, so it does not jump.
         animator.setFloatValues(new float[]{((Float) animator.getAnimatedValue()).floatValue(), 0.0F});
         animator.setDuration(500);
         animator.start();
         return;
      }
      case 13: {
         InstallationRegistrar registrar = (InstallationRegistrar) target;
         InstallationEntry entry;
         // The class-wide LOCK guards this process and the store lock from acquireLock wraps the
         // read and write; status 1 or 2 gets a fresh id and is saved with status 3.
         synchronized(InstallationRegistrar.LOCK) {
            AppHandle app = registrar.app;
            app.ensureActive();
            InstallationStore lock = InstallationStore.acquireLock(app.context);
            try {
               entry = registrar.store.read();
               int status = entry.status;
               if(status == 2 || status == 1) {
                  String id = registrar.createId(entry);
                  InstallationStore store = registrar.store;
                  InstallationEntryBuilder builder = entry.toBuilder();
                  builder.id = id;
                  builder.status = 3;
                  entry = builder.build();
                  store.write(entry);
               }
            } finally {
               // acquireLock may return null; then only LOCK was held and there is nothing else to
               // release.
               if(lock != null) {
                  lock.releaseLock();
               }
            }
         }

         // Runs after both locks are released, with the entry as read or as just rewritten.
         registrar.publish(entry);
         registrar.executor.execute(new RegistrationTask(registrar));
         return;
      }
      case 14: {
         androidx.fragment.app.q fragmentManager = ((androidx.fragment.app.q) target);
         fragmentManager.x(true);
         return;
      }
      case 15: {
         ViewGroup listContainer = ((ListFragment) target).e;
         listContainer.focusableViewAvailable(listContainer);
         return;
      }
      case 16:
         drainPending();
         return;
      case 17:
         ((ClickHolder) target).view.setOnClickListener(null);
         return;
      case 18:
         ((View) target).setNestedScrollingEnabled(true);
         return;
      case 19:
         // The guard is released even when execute() throws; the exception still leaves run().
         try {
            ((ResourceGuard) target).action.execute();
         } finally {
            ((ResourceGuard) target).guard.release();
         }

         return;
      case 20:
         ((ReaderTouchHandler) target).scrollState.finished = true;
         ((ReaderTouchHandler) target).update(false, null);
         ((ReaderTouchHandler) target).gesture.inProgress = false;
         return;
      case 21:
         ((TaskRunner) target).host.onFinished((TaskRunner) target);
         return;
      case 22:
         ((StaggeredGridLayoutManager) target).A0();
         return;
      case 23:
         ((androidx.appcompat.widget.Toolbar) target).u();
         return;
      case 24: {
         android.view.Window.Callback callback = ((MenuHolder) target).windowCallback;
         android.view.Menu menu = ((MenuHolder) target).getMenu();
         // Updates are suspended only if the menu supports it, so the clear and rebuild apply as
         // one batch.
         SuspendableMenu suspendable = menu instanceof SuspendableMenu ? (SuspendableMenu) menu : null;
         if(suspendable != null) {
            suspendable.suspendUpdates();
         }

         try {
            menu.clear();
            // If either callback returns false, the menu is cleared again so no partly built items
            // stay.
            if(!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
               menu.clear();
            }
         } finally {
            // Resuming in finally keeps a throwing callback from leaving the menu suspended.
            if(suspendable != null) {
               suspendable.resumeUpdates();
            }

         }

         return;
      }
      case 25:
         ((Dispatcher) target).dispatch(0);
         return;
      case 26:
         ((ViewPager) target).setScrollState(0);
         ((ViewPager) target).q();
         return;
      case 27: {
         Context context = ((NotificationCanceler) target).context;
         // getAndSet flips the shared flag before the cancel is tried, so this runs at most once
         // across all instances, and a SecurityException is swallowed with no retry.
         if(!NotificationCancelState.done.getAndSet(true)) {
            try {
               NotificationManager manager = (NotificationManager) context.getSystemService("notification");
               if(manager != null) {
                  manager.cancel(10436);
               }
            } catch (SecurityException ignored) {
            }
         }

         return;
      }
      case 28:
         ((ApiConnection) target).resume();
         return;
      // Every kind without a case above lands here, so the target must be an ApiRequest whose
      // connection is an ApiConnection.
      default: {
         ApiClient client = ((ApiConnection) ((ApiRequest) target).connection).client;
         client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
         return;
      }
      }
   }

   /**
    * Takes data.f and replaces it with k while holding data.a, so each pending value is taken
    * once; i(pending) runs after the lock is released.
    */
   private final void drainPending() {
      androidx.lifecycle.b data = (androidx.lifecycle.b) this.target;
      Object pending;
      synchronized(data.a) {
         pending = data.f;
         data.f = androidx.lifecycle.b.k;
      }

      data.i(pending);
   }
}
