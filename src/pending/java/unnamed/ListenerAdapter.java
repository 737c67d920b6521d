/*
 * Event callback that sends onStart, onProgress, onResult and onError to one action, chosen by
 * kind, and ignores their arguments. With kind 0 the target is a ViewPager2 whose e and l.l fields
 * are set to true; with any other kind the target is a SortHelper and sort is called.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

import java.io.Serializable;

public final class ListenerAdapter extends EventCallback {

    public final Object target;
    public final int kind;

    public ListenerAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStart() {
        // The target must have the type that kind expects, or the cast throws ClassCastException.
        switch (kind) {
            case 0:
                final ViewPager2 vp2 = (ViewPager2) target;
                vp2.e = true;
                vp2.l.l = true;
                break;

            default:
                SortHelper sh = (SortHelper) target;
                sh.sort();
                break;
        }
    }

    @Override
    public final void onProgress(int progress, int size) {
        onStart();
    }

    @Override
    public final void onResult(int i, int i2, Serializable serializable) {
        onStart();
    }

    @Override
    public final void onError(int id) {
        onStart();
    }
}
