/*
 * Backs a RecyclerView of shelves, each row bound by a ShelfViewHolder inflated from
 * list_item_shelf. Callers either replace the whole shelves list with reloadWithNewItems or edit
 * it in place. In-place edits drop given book ids from every shelf, apply new parameters to the
 * shelf with a matching record id, or merge fresh data into one matching shelf. Each mutating
 * method ends in notifyDataSetChanged when it changed something, so all rows rebind rather than
 * single positions.
 */
package com.zalratec.books.gui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.db.ShelfListBook;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.gui.adapters.viewholders.shelflist.ShelfViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Адаптер для отображения списка полок с книгами
 */
public class ShelfListAdapter extends RecyclerView.Adapter<ShelfViewHolder> {
    @NonNull
    public final List<Shelf> shelves = new ArrayList<>();

    public final OnItemClickListener<Shelf> onItemClickListener;

    @NonNull
    public final OnItemClickListener<Shelf> onItemLongClickListener;


    public ShelfListAdapter(@NonNull final OnItemClickListener<Shelf> onItemClickListener,
                            @NonNull final OnItemClickListener<Shelf> onItemLongClickListener) {
        this.onItemClickListener = onItemClickListener;
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return shelves.size();
    }

    // Убирает книги с указанными ID со всех полок
    public void onTargetBooksRemoved(@NonNull final Set<Long> bookIds) {
        // Set by any removal, so the adapter notifies at most once and not at all when no shelf
        // held a listed id; an empty bookIds therefore changes nothing.
        boolean isAtLeastOneShelfWasModified = false;

        // Проходимся по всем полкам
        for (Shelf shelf : shelves) {
            // И по всем книгам на полке
            final Iterator<ShelfListBook> iterator = shelf.getShelfListBooks().iterator();

            while (iterator.hasNext()) {
                final ShelfListBook shelfBook = iterator.next();

                if (bookIds.contains(shelfBook.getBookId())) {
                    // Removing through the iterator rather than the list avoids a
                    // ConcurrentModificationException while walking that same list; it edits
                    // whatever list getShelfListBooks returns.
                    iterator.remove();
                    isAtLeastOneShelfWasModified = true;
                }
            }
        }

        if (isAtLeastOneShelfWasModified) {
            notifyDataSetChanged();
        }
    }

    /**
     * Заменяет содержимое адаптера новым списком полок
     *
     * @param shelves Новый список полок
     */
    public void reloadWithNewItems(@NonNull final List<Shelf> shelves) {
        this.shelves.clear();
        this.shelves.addAll(shelves);

        notifyDataSetChanged();
    }

    public void updateShelfParameters(@NonNull final ShelfRecord shelfParams) {
        // Left equal to size when no shelf has the record id, which the check below treats as not
        // found; when several shelves share the id, only the first is updated.
        int itemPosition;
        final long shelfIdToFind = shelfParams.getRecordId();
        final int size = shelves.size();

        // Находим целевую полку
        for (itemPosition = 0; itemPosition < size; itemPosition++) {
            if (shelfIdToFind == shelves.get(itemPosition).getRecordId()) {
                break;
            }
        }

        // Если полка найдена - обновляем её параметры
        if (itemPosition < size) {
            shelves.get(itemPosition).updateShelfParameters(shelfParams);
            notifyDataSetChanged();
        }
    }

    /**
     * Обновляет первую найденную в адаптере полку из переданного списка
     *
     * @param shelvesToUpdate Список полок с новыми данными
     */
    public void updateTargetShelves(@NonNull final List<Shelf> shelvesToUpdate) {
        if (shelvesToUpdate.isEmpty()) {
            return;
        }

        // Полки для обновления по ID
        final Map<Long, Shelf> mapShelves = new HashMap<>();

        // A later entry with the same record id overwrites an earlier one, so the last duplicate
        // wins.
        for (final Shelf shelf : shelvesToUpdate) {
            mapShelves.put(shelf.getRecordId(), shelf);
        }

        // Only the first adapter shelf, in adapter order, that matches any given id is updated:
        // with shelves A(1), B(2), C(3) and input [C', B'], B takes B' and the loop stops, leaving
        // C unchanged.
        for (final Shelf shelf : shelves) {
            // Если полка есть в нужном для обновления списке - обновляем и сразу выходим
            if (mapShelves.containsKey(shelf.getRecordId())) {
                shelf.updateWithNewData(mapShelves.get(shelf.getRecordId()));

                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ShelfViewHolder holder, int position) {
        holder.bindViewHolder(shelves.get(position));
    }

    @NonNull
    @Override
    public ShelfViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_shelf, parent, false);

        // Each holder receives the adapter's own shelves list, not a copy, plus both listeners.
        return new ShelfViewHolder(view, shelves, onItemClickListener, onItemLongClickListener);
    }
}
