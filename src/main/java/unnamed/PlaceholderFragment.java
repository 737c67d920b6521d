/*
 * Declares an empty AndroidX fragment that adds nothing to Fragment.
 */
package unnamed;

public final class PlaceholderFragment extends androidx.fragment.app.Fragment {
}
