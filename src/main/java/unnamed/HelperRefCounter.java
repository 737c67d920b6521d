/*
 * Shares one ORMLite helper from OpenHelperManager among callers by counting acquire and release
 * calls: the helper is fetched when the count reaches 1, and released with the field cleared when
 * the count drops back to 0.
 */
package unnamed;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalratec.books.data.db.ORMLiteHelper;

import java.util.concurrent.atomic.AtomicInteger;

public final class HelperRefCounter {
    public ORMLiteHelper helper;

    public final AtomicInteger refCount = new AtomicInteger(0);

    public final ORMLiteHelper acquire(Context context) {
        int count = this.refCount.incrementAndGet();
        if (count <= 0) {
            this.refCount.set(1);
        }
        // A null context skips the fetch and returns whatever helper is stored, which may be null.
        if ((count == 1 || this.helper == null) && context != null) {
            this.helper = OpenHelperManager.getHelper(context, ORMLiteHelper.class);
        }
        return this.helper;
    }

    public final void release() {
        int count = this.refCount.decrementAndGet();
        if (count < 0) {
            this.refCount.set(0);
        }
        if (count == 0) {
            this.helper = null;
            OpenHelperManager.releaseHelper();
        }
    }
}
