/*
 * Base class for receiving fragment lifecycle events from a FragmentManager. Each method takes the
 * manager and the fragment concerned, plus a context, bundle or view where the event carries one.
 * Only onFragmentAttached is abstract, so every concrete subclass must implement it. The other
 * methods have empty bodies and can be overridden one at a time as needed.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class FragmentLifecycleCallbacks {

    public void onFragmentPreAttached(FragmentManager fm, Fragment f,
                                      Context context) {}

    /**
     * Abstract, unlike its siblings, so a concrete subclass will not compile until it handles
     * attachment.
     */
    public abstract void onFragmentAttached(FragmentManager fm, Fragment f,
                                            Context context);

    public void onFragmentPreCreated(FragmentManager fm, Fragment f,
                                     Bundle savedInstanceState) {}

    public void onFragmentCreated(FragmentManager fm, Fragment f,
                                  Bundle savedInstanceState) {}

    /**
     * Deprecated but still overridable; because the default body is empty, leaving it alone
     * changes nothing.
     */
    @Deprecated
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f,
                                          Bundle savedInstanceState) {}

    public void onFragmentViewCreated(FragmentManager fm, Fragment f,
                                      View v, Bundle savedInstanceState) {}

    public void onFragmentStarted(FragmentManager fm, Fragment f) {}

    public void onFragmentResumed(FragmentManager fm, Fragment f) {}

    public void onFragmentPaused(FragmentManager fm, Fragment f) {}

    public void onFragmentStopped(FragmentManager fm, Fragment f) {}

    /**
     * outState is the bundle being saved, so values written into it travel with the fragment's
     * saved state.
     */
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f,
                                            Bundle outState) {}

    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {}

    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {}

    public void onFragmentDetached(FragmentManager fm, Fragment f) {}
}
