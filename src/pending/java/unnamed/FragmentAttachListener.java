/*
 * Forwards each fragment attach event to the onAttachFragment method of the parent fragment,
 * passing along the fragment that was just attached.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentAttachListener implements AttachListener {
   public final Fragment fragment;

   public FragmentAttachListener(Fragment parent) {
      this.fragment = parent;
   }

   @Override
   public final void onFragmentAttached(Fragment fragment) {
      this.fragment.onAttachFragment(fragment);
   }
}
