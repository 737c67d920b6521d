/*
 * Dialog that shows one book's title, authors and cover above a list of shelves with checkboxes,
 * with cancel and approve actions. The book travels in the argument bundle from newInstance to
 * onCreate, which hands it to the injected presenter on first creation. onCreateDialog then builds
 * the views and asks the presenter to fill them. From there the presenter drives the screen
 * through the view methods here: book details, loaded shelves, the selected count and the approve
 * button.
 */
package com.zalratec.books.gui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arellomobile.mvp.MvpAppCompatDialogFragment;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.shelf.Shelf;
import com.zalratec.books.gui.adapters.ShelfMultiSelectableListAdapter;
import com.zalratec.books.gui.views.viewcontroller.BookCoverImageSetter;
import com.zalratec.books.mvp.presenters.SelectShelvesForBookPresenter;
import com.zalratec.books.mvp.views.ISelectShelvesForBookMvpView;

import java.io.Serializable;
import java.util.List;

import unnamed.ApproveClickListener;
import unnamed.CancelShelvesClickListener;

public class SelectShelvesForBookFragment extends MvpAppCompatDialogFragment implements
        ISelectShelvesForBookMvpView {
    private static final String TAG = "SelectShelvesForBookFragment";

    private TextView titleView;
    private TextView authorsView;
    private TextView shelfCountView;

    private TextView approveButton;
    private RecyclerView shelvesList;
    private BookCoverImageSetter coverImageSetter;

    /**
     * Created along with the fragment and attached to the approve button in onCreateDialog.
     */
    private View.OnClickListener approveClickListener = new ApproveClickListener(this);

    @InjectPresenter
    public SelectShelvesForBookPresenter presenter;

    public SelectShelvesForBookFragment() {
    }

    public static SelectShelvesForBookFragment newInstance(@NonNull BookInfo book) {
        final List<String> authors = book.getAuthors();
        // List.toString gives "[A, B]"; removing the brackets and turning ", " into a line break
        // gives "A\n B", one author per line, and a null list gives an empty string.
        final String authorsInfo = (authors != null) ?
                authors.toString().replace("[", "").replace("]", "").replace(", ", "\n ") : "";

        final Bundle args = new Bundle();
        args.putSerializable("book_info", book);
        args.putString("book_authors", authorsInfo);

        final SelectShelvesForBookFragment fragment = new SelectShelvesForBookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments go to the presenter only on first creation; when the fragment is recreated
        // from saved state this step is skipped.
        if (savedInstanceState == null) {
            Bundle extras = getArguments();
            final Serializable bookSerializable = extras.getSerializable("book_info");
            if (bookSerializable != null && bookSerializable instanceof BookInfo) {
                final BookInfo book = (BookInfo) bookSerializable;
                final String bookAuthors = extras.getString("book_authors");
                // Without the authors string the presenter is not initialized, which the check
                // below then treats the same as a missing book.
                if (bookAuthors != null) {
                    presenter.init(book, book.getTitle(), bookAuthors);
                }
            }

            // If the presenter still has no book, the dialog closes at once.
            if (presenter.getBook() == null) {
                new IllegalArgumentException("book must be passed");
                dismissAllowingStateLoss();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The views are looked up on the Dialog here because the content layout is set directly on
        // it.
        final Dialog dialog = new Dialog(getContext(), R.style.TransparentFloatWindowBackgroundTheme);

        dialog.setCancelable(true);
        dialog.setContentView(R.layout.fragment_select_shelf_for_book);

        titleView = dialog.findViewById(R.id.tvTitle);
        authorsView = dialog.findViewById(R.id.tvAuthors);
        shelfCountView = dialog.findViewById(R.id.tvShelfCountForBook);

        TextView tvCancelShelves = dialog.findViewById(R.id.tvAddShelfCancel);
        tvCancelShelves.setOnClickListener(new CancelShelvesClickListener(this));

        approveButton = dialog.findViewById(R.id.tvAddShelfApprove);
        approveButton.setOnClickListener(approveClickListener);

        final ImageView imgBookCover = dialog.findViewById(R.id.imgBookCover);

        shelvesList = dialog.findViewById(R.id.rvShelfList);
        shelvesList.setLayoutManager(new LinearLayoutManager(getContext()));

        coverImageSetter = new BookCoverImageSetter(imgBookCover);
        // The presenter is called only after all views and the cover setter exist, because the
        // view methods it triggers write into these fields.
        presenter.initView();
        presenter.onDialogCreate();

        return dialog;
    }

    /**
     * Закрывает экран.
     */
    @Override
    public void closeScreen() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onShelvesLoaded(@Nullable List<Shelf> allShelves) {
        // A missing book, a null list or a detached fragment clears the list; otherwise a new
        // adapter is built with the application context.
        if (presenter.getBook() != null && allShelves != null && getActivity() != null) {
            Context context = getActivity().getApplicationContext();
            ShelfMultiSelectableListAdapter selectableShelvesAdapter =
                    new ShelfMultiSelectableListAdapter(context, presenter.getBook(),
                            allShelves, presenter.getOnCheckShelfListener());

            shelvesList.setAdapter(selectableShelvesAdapter);
        } else {
            shelvesList.setAdapter(null);
        }
    }

    @Override
    public void fillBookDetailsFields(@NonNull BookInfo book, String title, String authors) {
        if (titleView != null) {
            titleView.setText(title);
        }
        if (authorsView != null) {
            authorsView.setText(authors);
        }
        if (coverImageSetter != null) {
            coverImageSetter.setCoverFromBook(book);
        }
    }

    @Override
    public void updateSelectedShelvesCount(int count) {
        if (getActivity() != null && shelfCountView != null) {
            // count is passed twice, once to pick the plural form and once as the format argument,
            // so 3 picks the form for 3 and fills it with 3.
            final String itemCountLabel = getActivity().getResources().getQuantityString(
                    R.plurals.tvSelectedShelvesCount,
                    count,
                    count);

            shelfCountView.setText(itemCountLabel);
        }
    }

    @Override
    public void showApproveAction() {
        // Visibility is changed only when the button is not already shown.
        if (approveButton.getVisibility() != View.VISIBLE) {
            approveButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateActionButtons(@NonNull String cancelLabel, @NonNull String approveLabel) {
    }

    @Override
    public void applyChanges(@NonNull BookInfo book) {
    }
}
