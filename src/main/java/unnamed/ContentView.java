/*
 * Moxy view contract whose only callback tells the view to show content.
 */
package unnamed;

import moxy.MvpView;

public interface ContentView extends MvpView {
    void showContent();
}
