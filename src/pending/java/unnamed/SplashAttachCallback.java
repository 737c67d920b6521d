/*
 * Lifecycle hook that passes each newly attached ReaderSplashFragment to controller.showFragment
 * when the controller's primary flag is enabled; any other fragment, or a disabled flag, is
 * ignored.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalratec.books.gui.fragments.ReaderSplashFragment;

public final class SplashAttachCallback extends FragmentLifecycleCallbacks {
    public final ShelfHelper controller;

    public SplashAttachCallback(ShelfHelper controller) {
        this.controller = controller;
    }

    @Override
    public final void onFragmentAttached(
            FragmentManager fragmentManager,
            Fragment fragment,
            Context context) {
        // primary is cast to FeatureFlag, so it must hold one.
        if (((FeatureFlag) controller.primary).enabled) {
            if (fragment instanceof ReaderSplashFragment) {
                controller.showFragment(fragment);
            }
        }
    }
}
