/*
 * Display callbacks for an import screen: closing the dialog, progress visibility and counts,
 * status text, file name, messages and the empty state.
 */
package unnamed;

import moxy.MvpView;

public interface ImportView extends MvpView {
    void hideDialog();

    void setProgressVisible(boolean visible);

    void showEmptyState();

    void showFileName(String str);

    void showMessage(int i, String str, String str2);

    void showProgress(int i, int i2);

    void showStatus(String str);
}
