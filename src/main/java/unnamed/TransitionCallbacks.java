/*
 * Callback contract for a transition's start, end, cancel, resume and pause.
 */
package unnamed;

import androidx.transition.Transition;

public interface TransitionCallbacks {

  void onStart(Transition transition);

  void onEnd(Transition transition);

  void onCancel();

  void onResume();

  void onPause();
}
