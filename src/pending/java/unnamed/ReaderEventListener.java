/*
 * Moxy view contract that receives reader events, one per onEvent call.
 */
package unnamed;

import moxy.MvpView;

public interface ReaderEventListener extends MvpView {
    void onEvent(ReaderEvent event);
}
