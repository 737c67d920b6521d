/*
 * Shows shelves in a RecyclerView with multiple selection, tracking chosen shelves by record id in
 * selectedShelfIds rather than by position, so selection is kept across insertion and list
 * replacement. Shelves with a chained folder path get a separate row type wired to clickListener.
 * The other shelves use a checkable holder that is handed the selectedShelfIds set itself and the
 * selection listener. setCurrentBookId fills currentBookShelfIds, which binding uses to mark
 * shelves already holding the book. Selection is saved to a Bundle under one key, and restoring
 * merges the saved ids into the current set.
 */
package com.zalratec.books.gui.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.ICallbackResultListener;
import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.gui.adapters.viewholders.shelflistmulti.AbstractShelfViewHolder;
import com.zalratec.books.gui.adapters.viewholders.shelflistmulti.ShelfChainedViewHolder;
import com.zalratec.books.gui.adapters.viewholders.shelflistmulti.ShelfMultiSelectableViewHolder;
import com.zalratec.books.gui.adapters.viewholders.shelflistmulti.ShelfViewHolderType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Адаптер для отображения списка полок (без книг на них) и с мульти-выбором.
 */
public class ShelfMultiSelectableListAdapter extends RecyclerView.Adapter<AbstractShelfViewHolder> {
    /**
     * Index 0, so insertNewShelf puts a new shelf at the head, above every existing row.
     */
    public static final int DEFAULT_NEW_SHELF_INSERT_POSITION = 0;

    @NonNull
    public final List<Shelf> shelves = new ArrayList<>();

    // ID выбранных полок
    public final HashSet<Long> selectedShelfIds = new HashSet<>();

    // ID полок, на которых находится текущая книга
    public Set<Long> currentBookShelfIds = new HashSet<>();

    public final ICallbackResultListener<Set<Long>> selectionListener;

    @NonNull
    public View.OnClickListener clickListener;

    public ShelfMultiSelectableListAdapter(@NonNull final ICallbackResultListener<Set<Long>> selectionListener,
                                           @NonNull View.OnClickListener clickListener) {
        this.selectionListener = selectionListener;
        this.clickListener = clickListener;
    }

    /**
     * Отмечает выбранными полки с указанными ID
     *
     * @param shelves ID полок, которые стоит проставить выбранными
     */
    public void checkShelvesWithIds(@NonNull final Set<Long> shelves) {
        if (!shelves.isEmpty()) {
            for (int position = 0; position < this.shelves.size(); position++) {
                final Shelf shelf = this.shelves.get(position);

                // Ids already selected are skipped, so only rows whose state actually changes are
                // refreshed; ids that match no loaded shelf are not added here.
                if ((shelf != null) && shelves.contains(shelf.getRecordId()) &&
                        !selectedShelfIds.contains(shelf.getRecordId())) {
                    selectedShelfIds.add(shelf.getRecordId());

                    // Надо поставить галочку
                    notifyItemChanged(position);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return shelves.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry falls to the standard type; the same null checks recur in binding and
        // selection because the code allows null entries in the list.
        if ((shelves.get(position) != null) &&
                (shelves.get(position).getChainedFolderPath() != null)) {
            return ShelfViewHolderType.CHAINED.ordinal();
        } else {
            return ShelfViewHolderType.STANDART.ordinal();
        }
    }

    // Возвращает множество ID выбранных полок
    @NonNull
    public Set<Long> getSelectedShelfIds() {
        // Returns the live set, not a copy, so callers that change it change the adapter's
        // selection.
        return selectedShelfIds;
    }

    /**
     * Предоставляет список выбранных полок для дальнейшего использования
     *
     * @return Список с полками, выбранными пользователем
     */
    @NonNull
    public List<Shelf> getSelectedShelves() {
        final List<Shelf> selectedShelves = new ArrayList<>();

        if (!selectedShelfIds.isEmpty()) {
            for (final Shelf shelf : shelves) {
                if ((shelf != null) && selectedShelfIds.contains(shelf.getRecordId())) {
                    selectedShelves.add(shelf);
                }
            }
        }

        return selectedShelves;
    }

    /**
     * Вставляет новую полку в голову списка
     *
     * @param shelf Новая созданная полка
     */
    public void insertNewShelf(@NonNull final Shelf shelf) {
        shelves.add(DEFAULT_NEW_SHELF_INSERT_POSITION, shelf);
        notifyItemInserted(DEFAULT_NEW_SHELF_INSERT_POSITION);
    }

    /**
     * Сохраняем множество ID выбранных полок
     */
    public void onSaveInstanceState(final Bundle outState) {
        // The HashSet is stored as a Serializable under the same key that onViewStateRestored
        // reads.
        outState.putSerializable("selected_items_hash_set", selectedShelfIds);
    }

    /**
     * Восстанавливает ранее выбранные полки из сохранённого состояния
     */
    public void onViewStateRestored(@Nullable final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            final Serializable selectedItems =
                    savedInstanceState.getSerializable("selected_items_hash_set");

            if (selectedItems != null) {
                // Marks and refreshes rows for saved ids whose shelves are loaded, then keeps
                // every saved id, including those of shelves not in the list yet, so such shelves
                // bind as checked once they arrive.
                checkShelvesWithIds((HashSet<Long>) selectedItems);
                selectedShelfIds.addAll((HashSet<Long>) selectedItems);
            }

            checkShelvesWithIds(selectedShelfIds);
        }
    }

    /**
     * Снимает выделение со всех полок
     *
     * @param excludedShelfId ID книги: обновляются только полки, на которых её нет; null - обновляются все полки
     */
    public void resetAllShelvesSelection(@Nullable final Long excludedShelfId) {
        selectedShelfIds.clear();

        if (excludedShelfId != null) {
            // Обновляем только те полки, на которых ещё нет этой книги
            for (final Shelf shelf : shelves) {
                // Only rows of shelves that do not hold the given book are rebound; indexOf
                // returns the first position whose entry equals the shelf.
                if ((shelf != null) && !shelf.isBookOnShelf(excludedShelfId)) {
                    notifyItemChanged(shelves.indexOf(shelf));
                }
            }
        } else {
            // With no id, every row is rebound to show the cleared selection; on an empty list the
            // range has zero items.
            notifyItemRangeChanged(0, shelves.size());
        }
    }

    public void setAllShelvesSelected() {
        for (final Shelf shelf : shelves) {
            // This method skips chained-folder shelves, so they never enter the selection through
            // it.
            if ((shelf != null) && (shelf.getChainedFolderPath() == null)) {
                selectedShelfIds.add(shelf.getRecordId());
            }
        }
    }

    public void setCurrentBookId(long currentBookId) {
        List<Shelf> shelves = this.shelves;
        Long bookId = currentBookId;

        HashSet<Long> shelfIds = new HashSet<>();

        // A negative id leaves the set empty, so no row is marked as holding the book.
        if (bookId != null && bookId >= 0) {
            for (int i = 0; i < shelves.size(); i++) {
                Shelf shelf = shelves.get(i);
                if ((shelf != null) && shelf.isBookOnShelf(bookId)) {
                    shelfIds.add(shelf.getRecordId());
                }
            }
        }

        // A new set replaces the old one rather than being edited in place; rows are not rebound
        // here, so the marks change on the next bind.
        currentBookShelfIds = shelfIds;
    }

    /**
     * Заменяет содержимое адаптера новым списком полок
     *
     * @param shelves Новый список полок
     */
    public void updateShelves(@NonNull final List<Shelf> shelves) {
        // Replacing the list leaves selectedShelfIds untouched, so ids stay selected across
        // reloads.
        this.shelves.clear();
        this.shelves.addAll(shelves);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final AbstractShelfViewHolder holder, int position) {
        boolean isContains = false;

        Shelf itemByPosition = shelves.get(position);

        // A null entry returns early, leaving the recycled holder showing what it showed before.
        if (itemByPosition == null) {
            return;
        }

        long targetShelfId = itemByPosition.getRecordId();

        if (currentBookShelfIds.contains(targetShelfId)) {
            isContains = true;
        }
        // isChecked comes from the selected id set and isContains from currentBookShelfIds, both
        // keyed by the shelf's record id.
        boolean isChecked =
                position >= 0 && position < shelves.size() && selectedShelfIds.contains(itemByPosition.getRecordId());

        holder.bindViewHolder(itemByPosition, isChecked, isContains);
    }

    @NonNull
    @Override
    public AbstractShelfViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        if (viewType == ShelfViewHolderType.CHAINED.ordinal()) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_shelf_chained, parent, false);

            return new ShelfChainedViewHolder(view, clickListener);
        } else {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_shelf_checkable, parent, false);

            // The checkable holder gets selectedShelfIds itself, not a copy, alongside the
            // selection listener.
            return new ShelfMultiSelectableViewHolder(view, selectedShelfIds, selectionListener);
        }
    }
}
