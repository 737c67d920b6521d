/*
 * Runnable whose kind selects one session action on value. Kind 0 stores value as the session
 * timeout, kind 1 as the minimum session duration, and any other kind treats it as a timestamp and
 * resets the session. The two preference cases log the new value to the verbose log after storing
 * it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SessionTask implements Runnable {
    public final int kind;
    public final SessionController owner;
    public final long value;

    public SessionTask(SessionController owner, long value, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        LongPreference preference;
        long duration;
        switch (this.kind) {
            case 0:
                ActivityHolder holder = this.owner;
                preference = holder.getPreferences().sessionTimeout;
                duration = this.value;
                // The preference is stored before the log entry, so the log records a value that
                // is already in effect.
                preference.set(duration);
                holder.getEventLog().verboseLog.logValue(Long.valueOf(duration), "Session timeout duration set");
                return;
            case 1:
                ActivityHolder holder2 = this.owner;
                preference = holder2.getPreferences().minimumSessionDuration;
                duration = this.value;
                preference.set(duration);
                holder2.getEventLog().verboseLog.logValue(Long.valueOf(duration), "Minimum session duration set");
                return;
            default:
                long timestamp = this.value;
                SessionController controller = this.owner;
                // The session is reset at the timestamp first, and then the remote service is
                // reset with a fresh, empty AtomicReference.
                controller.resetSession(timestamp, true);
                ((SchedulerConfig) controller.target).getRemoteService().reset(new AtomicReference());
                return;
        }
    }
}
