/*
 * Relays events to a reader fragment. A state change refreshes its controls, and a data change,
 * when the pager has an adapter, posts a DispatchRunnable with code 22 for that adapter.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;

import com.zalratec.books.gui.fragments.ReaderInterfaceFragment;

public final class ReaderFragmentCallback implements StateChangeListener, SearchQueryListener {
    public final ReaderInterfaceFragment fragment;

    public ReaderFragmentCallback(ReaderInterfaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(boolean state) {
        this.fragment.refreshControls(false);
    }

    @Override
    public void onDataChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        ReaderInterfaceFragment fragment = this.fragment;
        if (fragment.pager.getAdapter() != null) {
            ReaderFragments adapter = (ReaderFragments) fragment.pager.getAdapter();
            int sdkInt = Build.VERSION.SDK_INT;
            // Older platform versions run the adapter task after a short delay
            int delay = sdkInt <= 25 ? 300 : 0;
            // The Handler binds to the calling thread's Looper, so this must run on a thread that
            // has one.
            new Handler().postDelayed(new DispatchRunnable(adapter, 22), delay);
        }
    }
}
