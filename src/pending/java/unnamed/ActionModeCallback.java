/*
 * Animation listener that remembers whether the current run was cancelled. onStart calls
 * ActionBarContextView.a on the held view and clears finished. onCancel sets finished. onEnd acts
 * only if no cancel came since the last start: it clears the view's f field and passes savedValue
 * to ActionBarContextView.b. onStart and onEnd cast the held object to ActionBarContextView, so
 * both need that type.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

public final class ActionModeCallback implements ViewAnimationListener {
   public final Object view;
   public boolean finished;
   public int savedValue;

   public ActionModeCallback(HostView hostView) {
      this.finished = false;
      this.savedValue = 0;
      this.view = (View)hostView;
   }

   @Override
   public void onEnd() {
      if (!this.finished) {
         ActionBarContextView contextView = (ActionBarContextView)this.view;
         contextView.f = null;
         ActionBarContextView.b(contextView, this.savedValue);
      }
   }

   @Override
   public void onCancel() {
      this.finished = true;
   }

   @Override
   public void onStart() {
      ActionBarContextView.a((ActionBarContextView)this.view);
      this.finished = false;
   }

   public ActionModeCallback(TypeWithArguments type, int value, boolean flag) {
      this.view = type;
      this.savedValue = value;
      this.finished = flag;
   }

   public ActionModeCallback(ActionBarContextView contextView) {
      this.view = contextView;
      this.finished = false;
   }
}
