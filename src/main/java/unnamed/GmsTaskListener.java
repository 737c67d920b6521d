/*
 * Callback that receives a Google Play services Task when it finishes.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

public interface GmsTaskListener {
    void onComplete(Task task);
}
