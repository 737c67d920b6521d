/*
 * RecyclerView adapter over a mixed list of HeaderItem and FileItem2 objects held in items.
 * getItemViewType picks a numeric view type for each item, delegateAdapter inflates the holder
 * registered for that type, and each holder binds its own item.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ImportFileInfoAdapter extends RecyclerView.Adapter {
   public final ArrayList items = new ArrayList();
   public final StateSetRegistry delegateAdapter;

   /**
    * The registry maps view type 1 to the ViewGetter(6) factory and view type 0 to ViewGetter(7);
    * these keys must match the values getItemViewType returns.
    */
   public ImportFileInfoAdapter() {
      ViewGetter filesFactory = new ViewGetter(6);
      StateSetRegistry registry = new StateSetRegistry(1, filesFactory);
      ViewGetter headerFactory = new ViewGetter(7);
      registry.addState(0, headerFactory);
      this.delegateAdapter = registry;
   }

   public final int getItemCount() {
      return this.items.size();
   }

   /**
    * A HeaderItem gives 1 and a FileItem2 gives 0. Any other item type throws HttpException(0), so
    * items may hold only these two kinds.
    */
   public final int getItemViewType(int position) {
      SerializableBase item = (SerializableBase)this.items.get(position);
      boolean isHeader;
      if (item instanceof HeaderItem) {
         isHeader = true;
      } else {
        if (!(item instanceof FileItem2)) {
            throw new HttpException(0);
        }

         isHeader = false;
      }

      return isHeader ? 1 : 0;
   }

   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Preconditions.checkNotNullParameter(parent, "parent");
      // Creation is delegated by view type; the cast requires every registered factory to produce
      // an ImportItemHolder.
      Object holder = this.delegateAdapter.inflate(parent, viewType);
      Preconditions.checkNotNullExpressionValue(holder, "createViewHolder(...)");
      return (ImportItemHolder)holder;
   }

   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      SerializableBase item = (SerializableBase)this.items.get(position);
      ImportItemHolder itemHolder = (ImportItemHolder)holder;
      itemHolder.bind(item);
   }
}
