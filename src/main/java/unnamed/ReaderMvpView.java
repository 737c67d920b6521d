/*
 * Moxy view contract for the reader screen, whose only command shows progress.
 */
package unnamed;

import moxy.MvpView;

public interface ReaderMvpView extends MvpView {

    void showProgress();

}
