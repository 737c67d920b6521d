/*
 * Base of the reader's contents pages, shared by the chapter and bookmark lists. onAttach checks
 * the host, and onCreateView inflates the shared layout, adds inset padding to the list and calls
 * setupContents. setupContents loads the cover as background, schedules the reader toolbar setup
 * after a delay and installs the subclass adapter with an empty-state check. Subclasses supply the
 * adapter, the titles, the empty-state art and the panel configuration. Back presses and the
 * panel's back button both call closePanel, which hides the panel and pops the back stack.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.activities.IActivityCommonMethods;
import com.zalratec.books.gui.activities.ReaderActivity;
import com.zalratec.books.gui.views.LineDividerItemDecoration;
import com.zalratec.books.gui.views.ReaderActionBar;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.views.IReaderMvpView;
import com.zalratec.books.mvp.views.state.SettingsModeChangeInfo;
import com.zalratec.books.utils.ViewUtils;

import dev.chrisbanes.insetter.Insetter;
import moxy.presenter.InjectPresenter;

import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder.IBackButtonPressDelegate;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder;
import unnamed.PaddingInsetsListener;

public abstract class ContentsBaseFragment extends BaseBackPressSupportFragment
        implements IBackButtonPressDelegate, IReaderMvpView {

    /**
     * Set from createAdapter in setupContents; it stays null when the subclass returns none.
     */
    public RecyclerView.Adapter contentsAdapter;

    public RecyclerView contentsList;
    public View emptyStatePanel;

    /**
     * Page type code set by subclass constructors: 1 for chapters and 2 for bookmarks.
     */
    public int contentsType;

    /**
     * Scroll offset in pixels; ChapterListFragment fills and caches it on first use.
     */
    public int scrollOffset = 0;

    public ImageView backgroundImage;
    public ImageView emptyDrawable;

    public TextView emptyDescription;

    /**
     * Moxy injects this presenter under its tag; subclasses reach bookManager and readerController
     * through it.
     */
    @InjectPresenter(tag = "ReaderPresenter")
    ReaderPresenter presenter;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (!(context.getApplicationContext() instanceof App))
            throw new RuntimeException(context.getApplicationContext().toString() + " must be instance of App");
        // isAssignableFrom on the runtime class works like an instanceof check for each listed
        // interface. The first missing one throws with its simple name.
        Class[] callbacks = new Class[]{ IActivityCommonMethods.class, IBackButtonPressDelegatesHolder.class };
        for (Class callback : callbacks) {
            if (!(callback.isAssignableFrom(context.getClass())))
                throw new RuntimeException(context.toString() + " must implement " + callback.getSimpleName());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_book_contents, container, false);

        backgroundImage = v.findViewById(R.id.ivBackgroundImage);

        contentsList = v.findViewById(R.id.rvContentRecycler);

        // The padding from the layout is read before the insets listener is attached and passed to
        // it as the base values.
        int paddingLeft = contentsList.getPaddingLeft();
        int paddingTop = contentsList.getPaddingTop();
        int paddingRight = contentsList.getPaddingRight();
        int paddingBottom = contentsList.getPaddingBottom();

        // Without this, items would be clipped at the inset padding instead of scrolling under it.
        contentsList.setClipToPadding(false);

        // CONSUME_NONE leaves the insets available to other views.
        Insetter.builder()
                .setOnApplyInsetsListener(new PaddingInsetsListener(contentsList,
                        paddingLeft, paddingTop, paddingRight, paddingBottom, 0))
                .consume(Insetter.CONSUME_NONE)
                .applyToView(contentsList);

        emptyStatePanel = v.findViewById(R.id.empty_state_panel);
        emptyDescription = v.findViewById(R.id.tvEmptyDescription);
        emptyDrawable = v.findViewById(R.id.emptyStateDrawable);

        // Runs only after all view fields above are found, because setupContents uses them.
        setupContents();

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The same settings-mode event is published on resume and on detach.
        presenter.readerController.publishUiChangeInfo(new SettingsModeChangeInfo());
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.readerController.publishUiChangeInfo(new SettingsModeChangeInfo());
    }

    public void setupContents() {
        BookInfo book = presenter.getCurrentBook();
        // The cover load is bound to the image view and skipped when no book is open.
        if (book != null) Glide.with(backgroundImage).load(book.getCoverPageUrl()).into(backgroundImage);

        /*Отложенно инициализируется панель*/
        ReaderActionBar panel = getReaderPanel();
        if (panel != null && getContext() != null) {
            // The runnable checks the context again because the fragment may detach during the
            // delay. The delay comes from an integer resource.
            Handler handler = new Handler();
            final Runnable r = () -> {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                panel.setOnBackButton(R.drawable.ic_back_action_bar, view -> closePanel());
                panel.setVisibility(View.VISIBLE);
                // setTitle also leaves search mode, so the fragment's own configuration below has
                // the last word on the panel's state.
                panel.setTitle(getTitle());
                configurePanel(panel, context);
            };
            handler.postDelayed(r, getContext().getResources().getInteger(R.integer.duration_animation_long_ms));
        }

        // The list is configured only when the subclass returned an adapter and a context exists.
        contentsAdapter = createAdapter();
        if (contentsAdapter != null && getContext() != null) {
            contentsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            // The divider colour and inset come from resources.
            contentsList.addItemDecoration(
                    new LineDividerItemDecoration(
                            ContextCompat.getColor(getContext(), R.color.blue_settings_medium_bright),
                            getResources().getDimensionPixelOffset(R.dimen.padding_sides_book_navigation_items_visible_area)));
            contentsList.setAdapter(contentsAdapter);
            updateEmptyState();
        }
    }

    /**
     * Only the empty case is handled. A non-empty adapter leaves the list and the panel as they
     * are.
     */
    public void updateEmptyState() {
        if (contentsAdapter != null) {
            // if we have no items -> show empty state
            final boolean isEmpty = contentsAdapter.getItemCount() == 0;

            if (isEmpty) {
                contentsList.setVisibility(View.GONE);
                emptyStatePanel.setVisibility(View.VISIBLE);
                ViewUtils.makeUntouchable(emptyStatePanel);

                emptyDescription.setText(getEmptyTitle());
                // The local shadows the field, and a null drawable keeps the image from the
                // layout.
                Drawable emptyDrawable = getEmptyDrawable();
                if (emptyDrawable != null) {
                    this.emptyDrawable.setImageDrawable(emptyDrawable);
                }
            }
        }
    }

    public abstract RecyclerView.Adapter createAdapter();

    public abstract String getTitle();

    public abstract Drawable getEmptyDrawable();

    public abstract String getEmptyTitle();

    /**
     * Always consumes the back press after closing the panel.
     */
    @Override
    public boolean onBackPressed() {
        closePanel();
        return true;
    }

    public abstract void configurePanel(ReaderActionBar panel, Context context);

    /**
     * Hiding the panel happens first; with no FragmentManager nothing is popped.
     */
    public void closePanel() {
        ReaderActionBar panel = getReaderPanel();
        if (panel != null) panel.setVisibility(View.GONE);
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        fm.popBackStack();
    }

    /**
     * Returns the ReaderActivity's toolbar controller.
     */
    public ReaderActionBar getReaderPanel() {
        FragmentActivity host = getActivity();
        // A panel is returned only for a ReaderActivity with a live context. Otherwise callers get
        // null.
        if (getActivity() != null
                && host instanceof ReaderActivity
                && getContext() != null)
            return ((ReaderActivity) host).toolbarController;
        return null;
    }
}
