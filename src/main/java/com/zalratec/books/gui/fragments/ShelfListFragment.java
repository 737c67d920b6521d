/*
 * Shows the shelves in a RecyclerView, as a single list or a grid depending on a resource integer.
 * The presenter calls the IShelfListView methods. They change shelfAdapter.shelves, or the Shelf
 * objects in it, in place, then notify the adapter. That list is the only copy of the data the
 * screen keeps. openShelfScreen chooses a details fragment from the shelf type and folder path,
 * then swaps it into the activity's content container.
 */
package com.zalratec.books.gui.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.mvp.presenters.ShelfListPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;

import android.text.TextUtils;

import com.zalratec.books.data.db.ShelfListBook;
import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.gui.adapters.ShelfListAdapter;
import com.zalratec.books.gui.views.ListItemMarginsDecoration;
import com.zalratec.books.mvp.views.IShelfListView;
import com.zalratec.books.utils.ViewUtils;

public class ShelfListFragment extends MvpAppCompatFragment implements IShelfListView {

    /**
     * Assigned by ShelfListFragment$$PresentersBinder.
     */
    @InjectPresenter
    ShelfListPresenter presenter;

    public ShelfListAdapter shelfAdapter;

    public ProgressBar prgLoading;
    public TextView tvNoShelves;
    public View layoutNothingFound;
    public RecyclerView rvShelfList;

    /**
     * Both listeners are the same class with codes 0 and 1. They go to the adapter in that order.
     */
    public final ShelfListItemListener bookClickListener = new ShelfListItemListener(this, 0);

    public final ShelfListItemListener shelfClickListener = new ShelfListItemListener(this, 1);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shelf_list, container, false);
        tvNoShelves = v.findViewById(R.id.tvNoShelves);
        rvShelfList = v.findViewById(R.id.rvShelfList);
        prgLoading = v.findViewById(R.id.prgLoading);
        layoutNothingFound = v.findViewById(R.id.layoutNothingFound);

        // A new adapter is built each time onCreateView runs, so earlier shelf data is not carried
        // over.
        shelfAdapter = new ShelfListAdapter(bookClickListener, shelfClickListener);

        // With no context, the RecyclerView gets no layout manager, adapter or decoration.
        if (getContext() != null) {
            int columnCount =
                    getContext().getResources().getInteger(R.integer.count_shelf_list_columns);

            LinearLayoutManager layoutManager;
            // GridLayoutManager extends LinearLayoutManager, which is why one variable can hold
            // either. For example, 2 columns gives a 2-span grid.
            if (columnCount == 1) {
                layoutManager = new LinearLayoutManager(getContext());
            } else {
                layoutManager = new GridLayoutManager(getContext(), columnCount);
            }

            rvShelfList.setLayoutManager(layoutManager);
            rvShelfList.setAdapter(shelfAdapter);

            ListItemMarginsDecoration marginItemDecoration = new ListItemMarginsDecoration(getResources(),
                    R.dimen.margin_horizontal_shelf_item, 0, 0, R.dimen.margin_bottom_last_shelf_item);
            rvShelfList.addItemDecoration(marginItemDecoration);
        }

        if (ViewUtils.isNightModeActive(getResources())) {
            // In night mode, SRC_IN replaces the spinner's color with the night preloader color.
            prgLoading.getIndeterminateDrawable()
              .setColorFilter(getResources().getColor(R.color.round_preloader_night),
                      PorterDuff.Mode.SRC_IN);
        }

        return v;
    }

    @Override
    public final void onTargetBooksRemoved(Set<Long> booksIds) {
        boolean isListUpdated = false;
        ShelfListAdapter eAdapter = shelfAdapter;
        for (Shelf item : eAdapter.shelves) {
            List<ShelfListBook> books = item.books;
            Iterator<ShelfListBook> iterator = books.iterator();
            while (iterator.hasNext()) {
                ShelfListBook book = iterator.next();
                if (booksIds.contains(book.getBookId())) {
                    iterator.remove();
                    isListUpdated = true;
                }
            }
        }
        if (isListUpdated) {
            eAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onShelvesLoaded(List<Shelf> entries) {
        if (prgLoading != null) {
            // The spinner is hidden even when the list itself isn't updated.
            prgLoading.setVisibility(View.GONE);
        }

        if (getActivity() != null && rvShelfList != null) {
            ShelfListAdapter eAdapter = shelfAdapter;
            List<Shelf> items = eAdapter.shelves;
            // The adapter's own list is cleared and refilled, not replaced, so the adapter keeps
            // the same list object.
            items.clear();
            items.addAll(entries);
            eAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void updateTargetShelvesInList(List<Shelf> entries) {
        ShelfListAdapter eAdapter = shelfAdapter;
        // Keyed by record id. If entries has duplicate ids, the last one wins.
        Map<Long, Shelf> updatedMap = new HashMap<>();
        for (Shelf item : entries) {
            updatedMap.put(item.getRecordId(), item);
        }

        List<Shelf> items = eAdapter.shelves;

        // Every adapter item whose id appears in the update is refreshed. Name, hidden flag and
        // book list are copied in place.
        for (Shelf currentItem : items) {
            if (updatedMap.containsKey(currentItem.getRecordId())) {
                Shelf updatedItem = updatedMap.get(currentItem.getRecordId());
                currentItem.setName(updatedItem.getName());
                currentItem.setHidden(updatedItem.getHidden());
                List<ShelfListBook> books = currentItem.books;
                books.clear();
                books.addAll(updatedItem.books);
                eAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void updateShelfParameters(ShelfRecord shelfRecord) {
        ShelfListAdapter eAdapter = shelfAdapter;
        long searchedShelfId = shelfRecord.getRecordId();
        for (Shelf item : eAdapter.shelves) {
            if (searchedShelfId == item.getRecordId()) {
                item.setName(shelfRecord.getName());
                item.setHidden(shelfRecord.getHidden());
                eAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public final void setNothingFoundPanelVisibility(boolean isListEmpty, boolean isSearchActive) {
        if (layoutNothingFound != null) {
            int visibility = isSearchActive && isListEmpty ? View.VISIBLE : View.GONE;
            layoutNothingFound.setVisibility(visibility);
        }

        if (tvNoShelves != null) {
            int visibility = isListEmpty && !isSearchActive ? View.VISIBLE : View.GONE;
            tvNoShelves.setVisibility(visibility);
        }
    }

    @Override
    public final void openShelfScreen(Shelf item, boolean synchronizeWithFolder) {
        // Does nothing without an activity. The cast means the host must be MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).hideSearchTextInputView();

            Bundle args = new Bundle();
            Fragment fragment;

            // TextUtils.isEmpty treats a null path and an empty path alike. Type 2, or any linked
            // folder path, goes to FolderShelfDetailsFragment. Otherwise type 3 goes to
            // FinishedShelfDetailsFragment and every other type goes to ShelfDetailsFragment.
            boolean isRegularShelf = item.getShelfType() != 2 && TextUtils.isEmpty(item.getChainedFolderPath());
            if (isRegularShelf) {
                if (item.getShelfType() == 3) {
                    fragment = new FinishedShelfDetailsFragment();
                    args.putLong("shelf_id", item.getRecordId());
                    fragment.setArguments(args);
                } else {
                    fragment = new ShelfDetailsFragment();
                    args.putLong("shelf_id", item.getRecordId());
                    fragment.setArguments(args);
                }
            } else {
                fragment = new FolderShelfDetailsFragment();
                args.putLong("shelf_id", item.getRecordId());
                args.putBoolean("synchronize_shelf_with_folder", synchronizeWithFolder);
                fragment.setArguments(args);
            }

            FragmentManager
                    supportFragmentManager =
                    getActivity().getSupportFragmentManager();
            FragmentTransaction
                    fragmentTransaction =
                    supportFragmentManager.beginTransaction();

            int enterAnim = android.R.anim.fade_in;
            int exitAnim = android.R.anim.fade_out;
            int popEnterAnim = android.R.anim.fade_in;
            int popExitAnim = android.R.anim.fade_out;

            fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
            // The back stack entry lets back navigation return to the shelf list.
            fragmentTransaction.replace(R.id.viewContents, fragment, "ShelfListFragment");
            fragmentTransaction.addToBackStack("ShelfDetailsFragment");

            // commitAllowingStateLoss still commits after the activity has saved its state. In
            // that case, the transaction may be lost if the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
