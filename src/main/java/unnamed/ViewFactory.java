/*
 * Contract for building an untyped view object for a given parent ViewGroup.
 */
package unnamed;

import android.view.ViewGroup;

public interface ViewFactory {

    Object createView(ViewGroup parent);
}
