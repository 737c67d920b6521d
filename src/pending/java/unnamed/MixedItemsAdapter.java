/*
 * One RecyclerView adapter serves several different lists, picked by a mode fixed at construction:
 * book covers (0), navigation entries (1), menu items (2), search history (3), shelves (4), and
 * factory-built rows for any other mode. Each of onCreateViewHolder, getItemCount and
 * onBindViewHolder switches on that mode and casts the two untyped fields to what the mode
 * expects. So a wrong combination of constructor and mode fails with a ClassCastException at the
 * first layout pass. In mode 1 the row data lives in callbacks rather than items. In mode 5 the
 * per-row view type comes from getItemViewType and is passed on to the factory.
 */
package unnamed;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.db.BookSearchHistory;
import com.zalratec.books.gui.fragments.SearchTextInBookCallback;
import com.zalratec.books.gui.fragments.ShelvesFragment;
import com.zalratec.books.interactors.opdsnav.Navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * The mode is final, but items and callbacks are public and can be replaced later; notify the
 * adapter after replacing them.
 */
public final class MixedItemsAdapter extends RecyclerView.Adapter {
    
    /**
     * The mode chosen at construction. It is not the per-row RecyclerView view type, which only
     * differs from 0 in mode 5.
     */
    public final int viewType;
    
    /**
     * Row data for every mode except 1. In mode 4 the shelf view holders get this same list
     * instance.
     */
    public Object items;
    /**
     * Holds the click listener or view-holder factory for most modes, but in mode 1 it is the list
     * of navigation entries that is counted and bound.
     */
    public Object callbacks;
    
    /**
     * Stores the caller's list and callback as given, so later changes to that list show up here
     * only after a notify call.
     */
    public MixedItemsAdapter(List list, Object callback, int viewType) {
        this.viewType = viewType;
        
        items   = list;
        callbacks = callback;
    }
    
    /**
     * Search-history mode. The entries are added to a list owned by the adapter, so later changes
     * to the caller's list do not reach it.
     */
    public MixedItemsAdapter(ArrayList<BookSearchHistory> list, SearchTextInBookCallback callback) {
        this.viewType = 3;
        
        items = new ArrayList<>();
        ((ArrayList<BookSearchHistory>) this.items).addAll(list);
        this.callbacks = callback;
    }
    
    /**
     * Shelf mode starts with an empty list; the listener is kept in callbacks and cast to
     * ShelfActionListener when holders are created.
     */
    public MixedItemsAdapter(ShelvesFragment listener, ShelvesFragment fragment) {
        this.viewType = 4;
        
        items = new ArrayList<>();
        this.callbacks = listener;
    }
    
    /**
     * The viewType argument is ignored except in the default branch. There it is handed to the
     * factory; in mode 5 it is the ordinal produced by getItemViewType.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.viewType) {
            case 0: {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.list_item_book_cover, parent, false);
                ri1.g(view);
                
                ActionAdapter2 callback    = (ActionAdapter2) callbacks;
                
                return new CoverViewHolder(view, callback);
            }
            case 1: {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.list_item_opds_navigation, parent, false);
                // Only this branch and the default one read the parent's context; every branch
                // inflates without attaching to the parent, as RecyclerView requires.
                ri1.j(view, "inflate(...)");
                
                return new NavigationViewHolder(view);
            }
            case 2: {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.list_item_overflow_menu, parent, false);
                
                ActionAdapter2 callback = (ActionAdapter2) callbacks;
                
                return new OverflowMenuViewHolder(view, callback);
            }
            case 3: {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.list_item_search_history, parent, false);
                
                SearchTextInBookCallback callback = (SearchTextInBookCallback) callbacks;
                return new SearchHistoryViewHolder(view, callback);
            }
            case 4: {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.list_item_shelf, parent, false);
                
                // Each shelf holder receives the adapter's own list, so a holder sees later
                // additions and removals without a rebind.
                ArrayList           list     = (ArrayList) items;
                ShelfActionListener listener = (ShelfActionListener) callbacks;
                return new ShelfViewHolder(view, list, listener);
            }
            default: {
                ViewHolderFactory factory    = (ViewHolderFactory) callbacks;
                
                return (ViewHolderBase) factory.create(parent, viewType);
            }
        }
    }
    
    /**
     * The count comes from whichever field holds the data for the mode; mode 1 counts callbacks,
     * not items.
     */
    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 0: {
                return ((List) items).size();
            }
            case 1: {
                return ((ArrayList) callbacks).size();
            }
            case 2: {
                return ((List) items).size();
            }
            case 3: {
                return ((ArrayList) items).size();
            }
            default: {
                return ((ArrayList) items).size();
            }
        }
    }
    
    /**
     * The second parameter is the adapter position and is used directly as the list index.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int state) {
        switch (this.viewType) {
            case 0: {
                CoverViewHolder viewHolder     = (CoverViewHolder) holder;
                BookInfo        item = (BookInfo) ((List) items).get(state);
                
                View            itemView;
                
                ri1.k(item, "bookInfo");
                itemView = viewHolder.coverView;
                
                // Stores the position on the holder at each bind, because a recycled holder may
                // have shown a different row before.
                viewHolder.boundPosition = state;
                viewHolder.binding.setBookInfo(item);
                
                // Below API 28 the cover view is clipped to its outline; from API 28 on, a border
                // drawable is set on a separate view instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    itemView.setClipToOutline(true);
                } else {
                    viewHolder.borderView.setBackgroundResource(R.drawable.border_next_book_item_19);
                }
                
                itemView.setOnClickListener(new MultiClickListener(viewHolder, 1, item));
                break;
            }
            case 1: {
                NavigationViewHolder viewHolder    = (NavigationViewHolder) holder;
                viewHolder.clickCallback = new ResetTask(this, 23);
                Navigation           item = (Navigation) ((ArrayList) callbacks).get(state);
                
                View            itemView;
                
                itemView = viewHolder.itemView;
                ImageView iconView = viewHolder.iconView;
                ri1.k(item, "item");
                viewHolder.titleView.setText(item.getTitle());
                TextView textView = viewHolder.subtitleView;
                textView.setText(item.getSubTitle());
                // Visibility 8 is GONE and 0 is VISIBLE; the subtitle collapses when jc3.g0
                // returns true for it.
                textView.setVisibility(jc3.g0(item.getSubTitle()) ? 8 : 0);
                // Book entries show an icon loaded from the publication's icon URL, and folders
                // hide it. Any other Navigation subtype leaves the icon in whatever state the
                // recycled holder had.
                if (item instanceof Navigation.Book) {
                    iconView.setVisibility(0);
                    zp requestOptions = (ov2) ((ov2) i81.f(itemView.getContext())
                            .d(((Navigation.Book) item).getPublicationInfo().getIconUrl())
                            .i())
                            .e();
                    ov2 requestBuilder = (ov2) requestOptions.p(fm0.c, new n10());
                    requestBuilder.w(iconView);
                } else if (item instanceof Navigation.Folder) {
                    iconView.setVisibility(8);
                }
                itemView.setOnClickListener(new MultiClickListener(viewHolder, 12, item));
                break;
            }
            case 2: {
                OverflowMenuViewHolder viewHolder = (OverflowMenuViewHolder) holder;
                List                   list   = (List) items;
                MenuItem               item   = (MenuItem) list.get(state);
    
                // A null menu item binds an empty icon, description and title, and item id 0.
                viewHolder.iconView.setImageDrawable(item != null ? item.getIcon() : null);
                viewHolder.iconView.setContentDescription(item == null ? "" : item.getTitle());

                viewHolder.titleView.setText(item != null ? item.getTitle() : "");

                viewHolder.itemId = item == null ? 0 : item.getItemId();

                // The divider is hidden only under the last row. For a 3-item menu, rows 0 and 1
                // show it and row 2 does not.
                boolean isLast = state == list.size() - 1;
                if (viewHolder.dividerView != null) {
                    viewHolder.dividerView.setVisibility(isLast ? 8 : 0);
                }
                break;
            }
            case 3: {
                SearchHistoryViewHolder viewHolder = (SearchHistoryViewHolder) holder;
                BookSearchHistory item = (BookSearchHistory) ((ArrayList) items).get(state);
                viewHolder.history = item;
                viewHolder.textView.setText(item.getQuery());
                break;
            }
            case 4: {
                ShelfViewHolder viewHolder = (ShelfViewHolder) holder;
                Shelf           item       = (Shelf) ((ArrayList) items).get(state);
                ArrayList       books      = item.books;
                TextView        nameView   = viewHolder.nameView;
                nameView.setText(item.getName());
                
                ArrayList coverViews = viewHolder.coverViews;
                int       bookCount  = books.size();
                // The loop walks the holder's fixed cover slots, not the books. With 2 books and 4
                // slots, slots 0 and 1 load covers while slots 2 and 3 are cleared and hidden.
                // Books beyond the slot count are not drawn.
                for (int i = 0; i < coverViews.size(); i++) {
                    zh2 cover = (zh2) coverViews.get(i);
                    if (i < bookCount) {
                        ((ImageView) cover.a).setVisibility(0);
                        ((View) cover.b).setVisibility(0);
                        ov2 request = i81.f(viewHolder.context).d(((ShelfBook) books.get(i)).coverUrl);
                        zp  options = (zv2) ((zv2) new zv2().i()).e();
                        request.a(options.p(fm0.c, new n10())).w((ImageView) cover.a);
                    } else {
                        ((ImageView) cover.a).setImageResource(0);
                        ((View) cover.b).setVisibility(8);
                        ((ImageView) cover.a).setVisibility(8);
                    }
                }
                
                ImageView flagView      = viewHolder.flagView;
                ImageView finishedView  = viewHolder.finishedView;
                Group     progressGroup = viewHolder.progressGroup;
                // Taken from item.books, the same list as books, so it equals bookCount.
                int       shelfSize     = item.books.size();
                
                // Books marked as finished count as fully read.
                int progressSum = 0;
                for (ShelfBook book : (ArrayList<ShelfBook>) books) {
                    progressSum += book.finishedDate == null ? book.progress : 100;
                }
                int averageProgress;
                // The empty check avoids division by zero. The division truncates: progress 40, a
                // finished book (100) and 70 sum to 210, and 210/3 gives 70.
                if (books.isEmpty()) {
                    averageProgress = 0;
                } else {
                    averageProgress = progressSum / books.size();
                }
                // A book counts as finished if it has a finished date or progress of at least 99.
                // For the example above the count is 1 and the label reads "1/3".
                int finishedCount = 0;
                for (ShelfBook book : (ArrayList<ShelfBook>) books) {
                    if (book.progress < 99 && book.finishedDate == null) {
                        continue;
                    }
                    finishedCount++;
                }
                
                // An empty shelf hides the progress group; the finished flag below is still set,
                // using the average of 0.
                if (shelfSize == 0) {
                    progressGroup.setVisibility(8);
                } else {
                    progressGroup.setVisibility(0);
                }
                // Uses the same 99 threshold as the per-book count, so an average of 99 already
                // counts the shelf as finished.
                if (averageProgress >= 99) {
                    finishedView.setVisibility(0);
                    flagView.setImageResource(R.drawable.ic_finished_flag_white);
                } else {
                    finishedView.setVisibility(8);
                    flagView.setImageResource(R.drawable.ic_finished_flag_white_empty);
                }
                viewHolder.progressBar.setProgress(averageProgress);
                // String.format uses the default locale, so the digits follow it; 70 gives "70%".
                viewHolder.percentView.setText(String.format("%d%%", Integer.valueOf(averageProgress)));
                viewHolder.countView.setText(String.format("%d/%d", Integer.valueOf(finishedCount), Integer.valueOf(shelfSize)));
                
                // Linked shelves pass 2, finished shelves 3 and others 1. A result of 1 sets the
                // chain icon, 2 sets the flag icon, and anything else clears the name's compound
                // drawables.
                int ordinal = EnumOrdinals.ordinalOf(item instanceof LinkedShelf ? 2 : item instanceof FinishedShelf ? 3 : 1);
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        viewHolder.setNameIcon(null);
                    } else {
                        viewHolder.setNameIcon(R.drawable.ic_finished_flag_white);
                    }
                } else {
                    viewHolder.setNameIcon(R.drawable.ic_chain_gray);
                }
                
                // The constraint change runs only on non-tablet resources and only when the layout
                // has the middle space view.
                boolean isTablet = viewHolder.itemView.getResources().getBoolean(R.bool.is_tablet);
                if (!isTablet) {
                    boolean          empty  = books.isEmpty();
                    ConstraintLayout layout = viewHolder.cardLayout;
                    if (viewHolder.middleSpace != null) {
                        // Place the shelf name below the count title when empty, else below the covers.
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(layout);
                        // In ConstraintSet, 3 is TOP and 4 is BOTTOM: the name's top is tied to
                        // the bottom of the chosen view.
                        constraintSet.clear(R.id.tvShelfName, 3);
                        constraintSet.connect(R.id.tvShelfName, 3, empty ? R.id.tvBooksCountTitle : R.id.space_card_middle, 4);
                        constraintSet.applyTo(layout);
                    }
                }
                // Exactly one of the two views is VISIBLE (0) and the other INVISIBLE (4), so both
                // keep their layout space.
                viewHolder.selectedView.setVisibility(item.getSelected().booleanValue() ? 0 : 4);
                viewHolder.unselectedView.setVisibility(!item.getSelected().booleanValue() ? 0 : 4);
                break;
            }
            default: {
                // The default mode binds each ProblemBookSource through the holder's own bind
                // method.
                ViewHolderBase viewHolder = (ViewHolderBase) holder;
                ProblemBookSource item = (ProblemBookSource) ((ArrayList) items)
                        .get(state);
                
                viewHolder.bind(item);
                break;
            }
        }
    }
    
    /**
     * Mode 5 leaves both fields null, so items and the factory in callbacks must be assigned
     * before the list is laid out. Every other mode gets an empty list in callbacks, which mode 1
     * uses as its data.
     */
    public MixedItemsAdapter(int viewType) {
        this.viewType = viewType;
        switch (viewType) {
            case 5: {
                break;
            }
            default: {
                callbacks = new ArrayList<>();
                break;
            }
        }
    }
    
    /**
     * In mode 5 the row type is the ordinal of the item's type enum, and that value reaches
     * onCreateViewHolder. Other modes return the inherited default of 0.
     */
    @Override
    public int getItemViewType(int position) {
        switch (this.viewType) {
            case 5: {
                ArrayList list    = (ArrayList) items;
                
                return ((ProblemBookSource) list.get(position)).getType()
                        .ordinal();
            }
            default: {
                return super.getItemViewType(position);
            }
        }
        
    }
}
