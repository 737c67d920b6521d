/*
 * Marker view interface that adds nothing to the Moxy MvpView contract.
 */
package unnamed;

import moxy.MvpView;

public interface BaseMvpView extends MvpView {
}
