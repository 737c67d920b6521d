/*
 * A RecyclerView adapter that serves four list kinds, picked by the int passed to its constructor,
 * and every override switches on that value. Kind 0 shows book covers, kind 1 shows catalog
 * navigation entries, and kind 2 shows overflow menu rows. Any other kind shows typed items whose
 * holders are built by a registry. The two untyped fields change meaning with the kind. One of
 * them is the row list, while the other is either the list itself (kind 1) or the collaborator
 * handed to new view holders.
 */
package unnamed;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.interactors.opdsnav.Navigation;

import java.util.ArrayList;
import java.util.List;

public final class MixedListAdapter extends RecyclerView.Adapter {
    /**
     * Fixed for the adapter's lifetime, so a single adapter never mixes kinds.
     */
    public final int viewType;
    /**
     * Holds the navigation ArrayList for kind 1, the BookActionListener for kind 0, the
     * ItemClickHandler for kind 2, and the StateSetRegistry for any other kind.
     */
    public Object dataSource;
    /**
     * Holds the row list for kinds 0, 2 and the default kind; kind 1 does not read it.
     */
    public Object items;

    /**
     * Leaves items null, and for kind 3 also leaves dataSource null, so those fields are filled
     * later by the caller.
     */
    public MixedListAdapter(int viewType) {
        this.viewType = viewType;
        // every kind except 3 keeps its own list in dataSource
        if (viewType != 3) {
            this.dataSource = new ArrayList();
        }
    }

    public MixedListAdapter(List items, Object dataSource, int viewType) {
        this.viewType = viewType;
        this.items = items;
        this.dataSource = dataSource;
    }

    @Override
    public final int getItemCount() {
       // Kind 1 counts dataSource because its rows live there, and every other kind counts items.
       switch (this.viewType) {
           case 0:
               return ((List) this.items).size();
           case 1:
               return ((ArrayList) this.dataSource).size();
           case 2:
               return ((List) this.items).size();
           default:
               return ((ArrayList) this.items).size();
       }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the typed-item kind reports distinct view types, using the enum ordinal of each
        // item's type; onCreateViewHolder then receives that ordinal and passes it to the
        // registry.
        switch (this.viewType)
        {
            case 3:
                return ((TypedItem) ((ArrayList) items).get(position)).getType().ordinal();
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        switch (this.viewType)
        {
            case 0:
                BookCoverViewHolder holder = (BookCoverViewHolder) baseHolder;
                BookInfo bookInfo = (BookInfo) ((List) this.items).get(position);
                Preconditions.checkNotNullParameter(bookInfo, "bookInfo");
                // Stores the row index on the holder so its listeners can tell which row was
                // tapped.
                holder.boundPosition = position;
                holder.coverLoader.bind(bookInfo);
                // On API 28 and up a border drawable frames the cover; older versions clip the
                // image to its outline instead.
                if (Build.VERSION.SDK_INT >= 28) {
                    holder.borderView.setBackgroundResource(R.drawable.border_next_book_item_19);
                } else {
                    holder.coverImage.setClipToOutline(true);
                }
                holder.coverImage.setOnClickListener(new BoundClickListener(holder, 1, bookInfo));
                break;
            case 1:
                BookViewHolder viewHolder = (BookViewHolder) baseHolder;
                // A fresh action is attached on every bind, because holders are recycled between
                // rows.
                viewHolder.item = new ClassifierCheckAction(this, 21);
                Navigation item = (Navigation) ((ArrayList) dataSource).get(position);
                Preconditions.checkNotNullParameter(item, "item");
                viewHolder.titleView.setText(item.getTitle());
                viewHolder.subtitleView.setText(item.getSubTitle());
                // A blank subtitle is set to GONE (8) so it takes no space, and otherwise it is
                // VISIBLE (0).
                viewHolder.subtitleView.setVisibility(StringUtils2.isBlank(item.getSubTitle()) ? 8 : 0);
                // Folders show no icon, while books load their publication icon into the view,
                // center-cropped.
                if (item instanceof Navigation.Folder) {
                    viewHolder.iconView.setVisibility(8);
                } else if (item instanceof Navigation.Book) {
                    viewHolder.iconView.setVisibility(0);
                    ImageRequestOptions options = (ImageRequestBuilder) ((ImageRequestBuilder) ImageLoader.with(viewHolder.itemView.getContext())
                            .load(((Navigation.Book) item).getPublicationInfo().getIconUrl()).baseOptions()).displayOptions();
                    ((ImageRequestBuilder) options.scaleTransform(ScaleStrategy.CENTER, new CropTransformation())).into(viewHolder.iconView);
                }

                viewHolder.itemView.setOnClickListener(new BoundClickListener(viewHolder, 12, item));
                break;
            case 2:
                ActionViewHolder2 viewHolder2 = (ActionViewHolder2) baseHolder;
                List menuItems = (List) items;
                MenuItem withId = (MenuItem) menuItems.get(position);
                // A null menu entry yields an empty row: no icon, empty title and description, and
                // id 0.
                viewHolder2.iconView.setImageDrawable(withId == null ? null : withId.getIcon());
                viewHolder2.iconView.setContentDescription(withId == null ? "" : withId.getTitle());
                viewHolder2.textView.setText(withId != null ? withId.getTitle() : "");
                // Stores the menu item id, not the adapter position, so a click can report which
                // menu item was chosen.
                viewHolder2.position = withId == null ? 0 : withId.getItemId();
                // Only the final row hides its divider; with three items, position 2 is GONE and
                // positions 0 and 1 stay visible.
                boolean isLastItem = position == menuItems.size() - 1;
                View view = viewHolder2.divider;
                // The layout may lack a divider view, so this step is skipped when it is absent.
                if (view != null) {
                    if (isLastItem) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(0);
                    }
                }

                break;
            default:
                ((TypedItemViewHolder) baseHolder).bind((TypedItem) ((ArrayList) items).get(position));
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
        switch (this.viewType) {
            case 0:
                Preconditions.checkNotNullParameter(viewGroup, "parent");

                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                // The view is inflated with attachToRoot false because RecyclerView attaches
                // holder views itself.
                View view2 = inflater.inflate(R.layout.list_item_book_cover, viewGroup, false);
                Preconditions.checkNotNull(view2);
                return new BookCoverViewHolder(view2, (BookActionListener) dataSource);
            case 1:
                Preconditions.checkNotNullParameter(viewGroup, "parent");

                View inflate = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.list_item_opds_navigation, viewGroup, false);
                Preconditions.checkNotNullExpressionValue(inflate, "inflate(...)");
                return new BookViewHolder(inflate);
            case 2:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_overflow_menu, viewGroup, false);

                return new ActionViewHolder2(view, (ItemClickHandler) dataSource);
            default:
                Preconditions.checkNotNullParameter(viewGroup, "parent");

                // The registry builds the holder for the given type ordinal from getItemViewType.
                Object item = ((StateSetRegistry) dataSource).inflate(viewGroup, itemViewType);
                Preconditions.checkNotNullExpressionValue(item, "createViewHolder(...)");
                return (TypedItemViewHolder) item;
        }
    }
}
