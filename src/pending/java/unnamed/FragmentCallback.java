/*
 * Routes one kind of event to a FragmentManager, with kind chosen at construction. Kind 0 takes a
 * Configuration, 1 an Integer trim level, 2 a MultiWindowModeInfo, and any other value a
 * PictureInPictureInfo. Each branch acts only when fragment.I() returns true, and each call passes
 * false.
 */
package unnamed;

import android.content.res.Configuration;

public final class FragmentCallback implements ValueConsumer {
    public final int kind;
    public final androidx.fragment.app.FragmentManager fragment;

    public FragmentCallback(androidx.fragment.app.FragmentManager fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object result) {
        // kind decides how result is cast, so a result of the wrong type for this kind throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                Configuration it = (Configuration) result;
                if (fragment.I()) {
                    fragment.h(false, it);
                }
                break;
            case 1:
                Integer level = (Integer) result;
                // 80 is the TRIM_MEMORY_COMPLETE trim level
                if (fragment.I() && level.intValue() == 80) {
                    fragment.l(false);
                }
                break;
            case 2:
                MultiWindowModeInfo it2 = (MultiWindowModeInfo) result;
                if (fragment.I()) {
                    fragment.m(it2.inMultiWindowMode, false);
                }
                break;
            // Any kind outside 0..2 lands here.
            default:
                PictureInPictureInfo compat = (PictureInPictureInfo) result;
                if (fragment.I()) {
                    fragment.r(compat.inPictureInPictureMode, false);
                }
                break;
        }
    }
}
