/*
 * Drives a bottom sheet to rest one animation frame at a time. Each run asks the behavior's drag
 * helper, read from its z field, to continue settling, and re-posts itself on the sheet view while
 * that reports more motion. Once settling ends, targetState is passed to the behavior's C method.
 */
package unnamed;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.WeakHashMap;

public final class BottomSheetSettler implements Runnable {
    public final View bottomSheet;
    public final BottomSheetBehavior bottomSheetBehavior;
    public int targetState;
    public boolean posted;

    public BottomSheetSettler(BottomSheetBehavior bottomSheetBehavior, View view, int state) {
        this.bottomSheetBehavior = bottomSheetBehavior;
        this.bottomSheet = view;
        this.targetState = state;
    }

    @Override
    public final void run() {
        DragHelper viewDragHelper = this.bottomSheetBehavior.z;

        boolean stillSettling = false;
        // A missing drag helper counts as finished, so the target state is applied at once.
        if (viewDragHelper != null && viewDragHelper.continueSettling()) {
            stillSettling = true;
        }
        if (stillSettling) {
            // Keep running on the next animation frame until settling ends
            WeakHashMap viewMap = ViewHelper.viewMap;
            this.bottomSheet.postOnAnimation(this);
        } else {
            this.bottomSheetBehavior.C(this.targetState);
        }
        this.posted = false;
    }
}
