/*
 * Implements five presenter callbacks in one class, chosen by the variant set at construction.
 * Variants 0 and 3 show a web search result, variant 1 and every value above 3 replace the list
 * with an empty one after an error, and variant 2 builds a loader for favourite URLs. Each branch
 * null-checks its argument before using it.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import com.zalratec.books.mvp.presenters.FindOnWebPresenter;

import java.util.ArrayList;

public final class FindOnWebLambda extends AbstractLambda implements NameFilter {
    public final int variant;
    public final FindOnWebPresenter presenter;

    public FindOnWebLambda(FindOnWebPresenter findOnWebPresenter, int i) {
        super(1);
        this.variant = i;
        this.presenter = findOnWebPresenter;
    }

    @Override
    public final Object invoke(Object obj) {
        // Every case returns UnitValue except case 2, which returns the loader to the caller.
        switch (this.variant) {
            case 0:
                WebSearchResult searchResult = (WebSearchResult) obj;
                Intrinsics.checkNotNull(searchResult);
                this.presenter.showSearchResults(searchResult);
                return UnitValue.INSTANCE;
            case 1:
                // The error is only null-checked, and the shown list is emptied.
                Intrinsics.checkNotNull((Throwable) obj);
                this.presenter.getViewState().showItems(new ArrayList());
                return UnitValue.INSTANCE;
            case 2:
                // The Boolean is only null-checked; its value does not affect the loader that is
                // built.
                Preconditions.checkParameter((Boolean) obj, "it");
                FindOnWebPresenter findOnWebPresenter = this.presenter;
                FavoriteUrlStorage favoriteUrlStorage = findOnWebPresenter.favoriteUrlStorage;
                // An unset favoriteUrlStorage raises Kotlin's uninitialized-property exception;
                // the throw null after it never runs, because that call always throws.
                if (favoriteUrlStorage != null) {
                    FavoriteUrlsSource deviceIdObservable = new FavoriteUrlsSource(favoriteUrlStorage, 0);
                    return new CachedLoader(deviceIdObservable, 5);
                }
                Intrinsics.throwUninitializedPropertyAccessException("favoriteUrlStorage");
                throw null;
            case 3:
                WebSearchResult searchResult2 = (WebSearchResult) obj;
                Intrinsics.checkNotNull(searchResult2);
                this.presenter.showSearchResults(searchResult2);
                return UnitValue.INSTANCE;
            default:
                Intrinsics.checkNotNull((Throwable) obj);
                this.presenter.getViewState().showItems(new ArrayList());
                return UnitValue.INSTANCE;
        }
    }
}
