/*
 * Mapper that passes an fw0 result to the presenter's showImportResult together with the stored
 * Resources, then returns the same object unchanged.
 */
package unnamed;

import android.content.res.Resources;

import com.zalratec.books.mvp.presenters.MainPresenter;

public final class PresenterApplyFunction implements ResultMapper2 {
    public final int type;
    public final MainPresenter presenter;
    public final Resources resources;

    public PresenterApplyFunction(MainPresenter mainPresenter, Resources resources, int i) {
        this.type = i;
        this.presenter = mainPresenter;
        this.resources = resources;
    }

    @Override
    public final Object apply(Object obj) {
        // Both branches act the same, so the type code does not change the outcome. Input that is
        // not an fw0 throws ClassCastException at the cast.
        switch (this.type) {
            case 0:
                fw0 result = (fw0) obj;
                this.presenter.showImportResult(result, this.resources);
                return result;
            default:
                fw0 result2 = (fw0) obj;
                this.presenter.showImportResult(result2, this.resources);
                return result2;
        }
    }
}
