package unnamed;

import moxy.MvpView;

/**
 * View of AppInitializerPresenter: the screen that starts the import of the older app's data.
 */
public interface AppInitializerView extends MvpView {
    void startDataImport();
}
