/*
 * A FragmentArgument subtype adding no behaviour, since both values go straight to the superclass.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentTag extends FragmentArgument {
    public FragmentTag(Fragment fragment, String argument) {
        super(fragment, argument);

    }
}
