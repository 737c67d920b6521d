/*
 * One-argument function that sets the favorite flag on the presenter's view state, with its
 * meaning picked by kind. Kind 0 passes a Boolean through, kind 1 sets its negation, and any other
 * kind treats a non-null SearchResult2 as favorite. Each call returns Unit.
 */
package unnamed;

import com.zalratec.books.mvp.presenters.OpdsPublicationPresenter;

public final class PresenterViewStateAction extends FunctionBase implements Callback5 {
    public final int kind;
    public final OpdsPublicationPresenter presenter;

    public PresenterViewStateAction(OpdsPublicationPresenter presenter, int kind) {
        super(1);
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            case 0: {
                Boolean value = (Boolean) object;
                OpdsPublicationView viewState = this.presenter.getViewState();
                // The view state is fetched before this check, so a null value fails here before
                // setFavorite is reached.
                Preconditions.checkNotNull(value);
                viewState.setFavorite(value);

                return Unit.INSTANCE;
            }
            case 1: {
                Boolean value = (Boolean) object;
                this.presenter.getViewState().setFavorite(!value);

                return Unit.INSTANCE;
            }
            default: {
                SearchResult2 searchResult2 = (SearchResult2) object;
                this.presenter.getViewState().setFavorite(searchResult2 != null);

                return Unit.INSTANCE;
            }
        }
    }
}
