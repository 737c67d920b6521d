/*
 * Feeds a RecyclerView with navigation menu entries, followed by the favorite URL entries when the
 * favorites entry is checked. Each item's view type is its type's ordinal. onCreateViewHolder
 * hands that number to a ViewHolderFactory that holds a favorite-URL delegate under key 0 and a
 * menu delegate under key 1. rebuildItems rebuilds the list and refreshes the view.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;

import java.util.ArrayList;

public final class NavigationAdapter extends RecyclerView.Adapter {

    public final boolean showBookShop;
    public final ViewHolderFactory adapterDelegates;
    public final ArrayList favoriteItems;
    public final ArrayList items;
    /**
     * Read at each rebuild: it sets the favorites entry's checked flag and decides whether
     * favoriteItems are appended.
     */
    public boolean favoriteChecked;

    public NavigationAdapter(
            NavigationListener shopListener,
            NavigationListener favoriteListener,
            NavigationListener deleteFavoriteListener,
            boolean isFavoriteChecked,
            boolean showBookShop
    ) {
        this.favoriteChecked = isFavoriteChecked;
        this.showBookShop = showBookShop;
        favoriteItems = new ArrayList();
        items = new ArrayList();
        FavoriteUrlHelper urlHelper = new FavoriteUrlHelper();
        NavigationItemType webUrlType = NavigationItemType.WEB_URL;
        adapterDelegates = new ViewHolderFactory(
                0,
                new FavoriteUrlDelegate(
                        favoriteListener,
                        deleteFavoriteListener,
                        urlHelper
                )
        );
        adapterDelegates.register(1, new MenuItemDelegate(shopListener, 1));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The ordinal is used as the factory key, so it needs to be 0 or 1, the keys registered in
        // the constructor.
        return ((NavigationItem) items.get(position)).getType().ordinal();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((NavigationViewHolder) viewHolder).bind((NavigationItem) items.get(i));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return (NavigationViewHolder) adapterDelegates.create(viewGroup, i);
    }

    public final void rebuildItems() {
        items.clear();

        // This local list shadows the field, hence this.items below.
        final ArrayList items = new ArrayList();

        if (showBookShop) {
            items.add(new MenuNavigationItem(R.string.tvBookShop, R.drawable.ic_star_grey, NavigationAction.BOOK_SHOP_NAVIGATE, false));
        }
        items.add(new MenuNavigationItem(R.string.menu_item_books_catalogs, R.drawable.ic_download_round, NavigationAction.BOOK_CATALOGUE_NAVIGATE, false));
        items.add(new MenuNavigationItem(R.string.tvFavorite, R.drawable.ic_heart, NavigationAction.FAVORITE_URL_LIST_TOGGLE, favoriteChecked));

        // With the shop shown and favorites checked, three menu entries plus two favorites make
        // five items.
        this.items.addAll(items);
        if (favoriteChecked) {
            this.items.addAll(favoriteItems);
        }

        notifyDataSetChanged();
    }

}
