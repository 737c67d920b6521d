/*
 * View contract adding load completion, a message, progress, and a chapter list with a collapsed
 * flag.
 */
package unnamed;

import java.util.List;

public interface ReaderViewCallback extends BaseViewContract {
    void onLoaded();
    void showMessage(String text);
    void setProgress(int percent);
    void showChapters(List chapters, boolean collapsed);
}
