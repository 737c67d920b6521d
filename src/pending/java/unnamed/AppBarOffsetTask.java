/*
 * Runnable whose mode picks one of three jobs on a shared SnapshotOwner. Mode 0 passes the owner's
 * expanded flag to the app bar. It then replaces the owner's offset listener with a new
 * SnapshotHolder, sets scrollState to 9 and clears expanded. Mode 1 hands the current
 * offsetListener to the app bar's e method. Any other mode sets the host MainActivity's bottom
 * guideline to the app bar height plus a fixed action-bar dimension.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.zalratec.books.R;
import com.zalratec.books.gui.activities.MainActivity;

public final class AppBarOffsetTask implements Runnable {
    public final int mode;
    public final SnapshotOwner owner;

    public AppBarOffsetTask(SnapshotOwner target, int mode) {
        this.mode = mode;
        owner = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                    SnapshotOwner owner = this.owner;
                    final boolean wasExpanded = owner.expanded;
                    final AppBarLayout appBarLayout = owner.appBarLayout;
                    appBarLayout.f(false, wasExpanded, true);
                    final AppBarLayoutListener listener = owner.offsetListener;
                    // On a run with no earlier listener the e call is skipped. Otherwise the old
                    // listener goes to e before its replacement is created and passed to a.
                    if (listener != null) {
                        appBarLayout.e(listener);
                    }
                    owner.scrollState.value = 9;
                    owner.offsetListener = new SnapshotHolder(owner);
                    appBarLayout.a(owner.offsetListener);
                    // expanded is cleared last, so a later mode-0 run passes false to f.
                    owner.expanded = false;
                }
                return;
            case 1: {
                    SnapshotOwner owner = this.owner;
                    final AppBarLayout appBarLayout = owner.appBarLayout;
                    appBarLayout.e(owner.offsetListener);
                }
                return;
            default: {
                    SnapshotOwner owner = this.owner;
                    final int height = owner.appBarLayout.getHeight();
                    final FragmentActivity activity = owner.host.fragment.getActivity();
                    if (activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) activity;
                        // Example: a 200 px app bar and a 56 px dimension put the guideline at 256
                        // px. Hosts that are not MainActivity are left unchanged.
                        mainActivity.bottomEdgeGuideline.setGuidelineBegin(mainActivity.getResources().getDimensionPixelOffset(R.dimen.height_actionBar_no_top_offset) + height);
                    }
                }
                return;
        }
    }
}
