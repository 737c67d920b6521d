/*
 * Moxy view command holding one set of book details and handing them to
 * CheckoutView.setBookDetails in constructor order when applied.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public final class SetBookDetailsCommand extends ViewCommand {

    public final String author, coverUrl, description, title;
    public final Integer pages;
    public final int rating, year;
    public final boolean favorite;

    public SetBookDetailsCommand(
            final String title,
            final String author,
            final String description,
            final String coverUrl,
            final Integer pages,
            final int year,
            final int rating,
            final boolean favorite
    ) {
        // Under AddToEndSingleStrategy Moxy removes earlier queued commands of this type first, so
        // a view replays only the latest details.
        super("setBookDetails", AddToEndSingleStrategy.class);
        this.title = title;
        this.author = author;
        this.description = description;
        this.coverUrl = coverUrl;
        this.pages = pages;
        this.year = year;
        this.rating = rating;
        this.favorite = favorite;
    }

    /**
     * The view must be a CheckoutView, or the cast throws ClassCastException.
     */
    @Override
    public final void apply(final MvpView view) {
        ((CheckoutView) view).setBookDetails(title, author, description, coverUrl, pages, year, rating, favorite);
    }
}
