/*
 * Wraps one animation so that a child view's transition ends only after the animation has finished
 * and later frames have passed. getTransformation marks the end and registers this Runnable with
 * PreDrawHelper for the parent. run is posted to the parent and keeps re-posting itself while
 * frames keep asking for transformations; after that it calls endViewTransition and marks
 * finished.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

public final class ViewTransitionAnimationSet extends AnimationSet implements Runnable {
   public final ViewGroup parent;
   public final View child;
   public boolean ended;
   public boolean finished;
   /**
    * Set on every getTransformation call and cleared by run. If run finds it still false, no frame
    * drew the animation in between, so the transition is ended anyway.
    */
   public boolean keepPolling = true;

   public ViewTransitionAnimationSet(Animation animation, ViewGroup viewGroup, View view) {
      // Passing false lets the child animations keep their own interpolators.
      super(false);
      this.parent = viewGroup;
      this.child = view;
      this.addAnimation(animation);
      // Starts the polling loop as soon as the set is built.
      viewGroup.post(this);
   }

   public final boolean getTransformation(long currentTime, Transformation outTransformation) {
      this.keepPolling = true;
      // Once the wrapped animation has ended, keeps reporting further frames until run sets
      // finished, so the view is not removed too early.
      if (this.ended) {
         return !this.finished;
      } else {
         if (!super.getTransformation(currentTime, outTransformation)) {
            this.ended = true;
            // On the first frame where the wrapped animation reports completion, ended is set and
            // this Runnable is handed to PreDrawHelper for the parent.
            PreDrawHelper.add(this.parent, this);
         }
         return true;
      }
   }

   public final void run() {
      if (!this.ended && this.keepPolling) {
         this.keepPolling = false;
         this.parent.post(this);
      } else {
         ViewGroup parent = this.parent;
         parent.endViewTransition(this.child);
         this.finished = true;
      }
   }

   /**
    * The scaled overload uses the same logic, so either entry point drives the same state.
    */
   public final boolean getTransformation(long currentTime, Transformation outTransformation, float scale) {
      this.keepPolling = true;
      if (this.ended) {
         return !this.finished;
      } else {
         if (!super.getTransformation(currentTime, outTransformation, scale)) {
            this.ended = true;
            PreDrawHelper.add(this.parent, this);
         }
         return true;
      }
   }
}
