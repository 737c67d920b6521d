/*
 * Linear, time-based animation of an integer value for a view belonging to a reader session. start
 * records the range, state, optional post action and a duration of at least 100 ms, then asks the
 * view to redraw. tick ends the run once cancelled or past its duration and then runs any post
 * action, which redraws, undoes, redoes or jumps to a page.
 */
package unnamed;

import android.view.View;

public class ViewAnimation
{
  static final int STATE_STATIC = 1, STATE_OPENING = 2, STATE_OPEN = 3;
  public boolean running = false;
  public boolean cancelled;
  public View view;
  public ReaderSession owner;
  public int currentValue;
  public boolean hasPostAction = false;
  public int toValue;
  public int postAction = 0;
  public int fromValue;
  public long startTime;
  public int state = STATE_STATIC;
  public long duration;
  public ViewAnimation(ReaderSession owner, View view)
  {
    this.owner = owner;
    this.view = view;
  }

  public long getProgress()
  {
    long now = System.currentTimeMillis();
    long total = now - startTime;
    // Elapsed time as a whole percent of duration, capped at 100; e.g. 250 ms into 500 ms gives
    // 50.
    long percent = total * 100 / duration;
    if (percent > 100)
      percent = 100;
    return percent;
  }

  public final boolean isOpened()
  {
    return running && state == STATE_OPEN;
  }

  public final void updateCurrentValue()
  {
    long passPercent = getProgress();
    // The branches keep the delta positive; from 200 to 100 at 50 percent gives 200 - 100 * 50 /
    // 100 = 150.
    if (toValue < fromValue)
      currentValue = (int)(fromValue - ((long)(fromValue - toValue) * passPercent) / 100);
    else
      currentValue = (int)(fromValue + ((long)(toValue - fromValue) * passPercent) / 100);
  }

  //open close animation
  public final void start(boolean reverse, int fromValue, int toValue, int speed, int postAction, int scaleFactor)
  {
    hasPostAction = postAction != 0;
    this.postAction = postAction;
    this.state = reverse ? STATE_OPEN : STATE_OPENING;
    this.fromValue = fromValue;
    this.toValue  = toValue;
    // Duration scales with distance; e.g. distance 300, scaleFactor 10 and speed 20 give 150 ms,
    // and anything under 100 ms is raised to 100.
    if (speed <= 0)
      duration = 100;
    else
      duration = Math.abs(toValue - fromValue) * scaleFactor/speed;
    if (duration < 100)
      duration = 100;
    startTime = System.currentTimeMillis();
    running = true;
    cancelled = false;
    view.postInvalidate();
  }

  public void stop()
  {
    if (running)
    {
      running = false;
      view.postInvalidate();
    }
  }

  public void runPostAction()
  {
    if (postAction == -3 )
    {
      //post action == -3 : do nothing just force redraw
      view.postInvalidateDelayed(1);
    } else if (postAction == -1) {
      //post action = -1 : redo
      owner.redo();
    } else if (postAction == -2) {
      //post action = -2 : undo
      owner.undo();
    } else
    {
      ReaderPage target = new ReaderPage(postAction);
      owner.goTo(target, false, true);
    }
  }

  //return true when finished
  public final boolean tick()
  {
    long now = System.currentTimeMillis();
    long elapsed = now - startTime;
    // The &= can only clear running, never set it again.
    running &= !cancelled && elapsed <= duration;
    if (!running && hasPostAction)
    {
      //calling a post action
      runPostAction();
    }
    return !running;
  }
  
}
