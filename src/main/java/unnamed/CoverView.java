/*
 * Moxy view contract through which a presenter pushes a cover bitmap, loading-state changes, text
 * messages and an int-and-float progress update.
 */
package unnamed;

import android.graphics.Bitmap;

import moxy.MvpView;

public interface CoverView extends MvpView {

    void showCover(Bitmap bitmap);

    void hideLoading();

    void showLoading();

    void showMessage(String string);

    void setProgress(int i, float f);
}
