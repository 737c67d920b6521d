/*
 * Runs the action held in the holder's auxiliary field, if one is set, on an error (the Throwable
 * itself is ignored) and on completion alike.
 */
package unnamed;

public final class DisposeAction implements m3, ha0 {
   public final ComponentHolder disposable;

   public DisposeAction(ComponentHolder disposable) {
      this.disposable = disposable;
   }

   @Override
   public void accept(Object value) {
      Throwable error = (Throwable)value;
      // The field is read at call time, so an action set on the holder after construction still
      // runs.
      ModeRunnable action = (ModeRunnable)this.disposable.auxiliary;
      if (action != null) {
         action.execute();
      }

   }

   @Override
   public void run() {
      ModeRunnable action = (ModeRunnable)this.disposable.auxiliary;
      if (action != null) {
         action.execute();
      }

   }
}
