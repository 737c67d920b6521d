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

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.gui.activities.ReaderActivity;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.util.ArrayList;

import moxy.presenter.InjectPresenter;

import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder.IBackButtonPressDelegate;
import com.zalratec.books.gui.activities.IBackButtonPressDelegatesHolder;
import unnamed.BookInfo;
import unnamed.ContentsDecoration;
import unnamed.ContentsPadding;
import unnamed.ContentsRefreshEvent;
import unnamed.ContentsView;
import unnamed.GbkDecoder;
import unnamed.ImageLoader;
import unnamed.ListStateHolder;
import unnamed.MainCallbacks;
import unnamed.ReaderHost;
import unnamed.ReaderPanel;
import unnamed.RecyclerPaddingHelper;
import unnamed.TaskRunnable;
import unnamed.ViewHelper;

public abstract class ContentsBaseFragment extends BaseBackPressSupportFragment
        implements IBackButtonPressDelegate, ContentsView {

    public RecyclerView.Adapter contentsAdapter;

    public RecyclerView contentsList;
    public View emptyStatePanel;

    public int contentsType;

    public int scrollOffset = 0;

    public ImageView backgroundImage;
    public ImageView emptyDrawable;

    public TextView emptyDescription;

    @InjectPresenter(tag = "ReaderPresenter")
    ReaderPresenter presenter;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (!(context.getApplicationContext() instanceof App))
            throw new RuntimeException(context.getApplicationContext().toString() + " must be instance of App");
        // Host interfaces are checked by reflection at attach time, so a wrong host fails
        // immediately.
        Class[] callbacks = new Class[]{ MainCallbacks.class, IBackButtonPressDelegatesHolder.class };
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

        // The padding from the layout is read before the helper is attached and passed to it as
        // the base values.
        int paddingLeft = contentsList.getPaddingLeft();
        int paddingTop = contentsList.getPaddingTop();
        int paddingRight = contentsList.getPaddingRight();
        int paddingBottom = contentsList.getPaddingBottom();

        // Without clipping to padding, items can scroll into the padded area instead of being cut
        // at it.
        contentsList.setClipToPadding(false);

        new RecyclerPaddingHelper(
                new ListStateHolder(), new ListStateHolder(),
                new ContentsPadding(paddingLeft, paddingTop, paddingRight, paddingBottom),
                0, new ArrayList<>()
        ).attach(contentsList);

        emptyStatePanel = v.findViewById(R.id.empty_state_panel);
        emptyDescription = v.findViewById(R.id.tvEmptyDescription);
        emptyDrawable = v.findViewById(R.id.emptyStateDrawable);

        // This must run after every view above is bound, because the empty-state handling touches
        // these views.
        setupContents();

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A refresh event is posted on both detach and resume, so the reader's contents state is
        // updated whenever this panel leaves or returns.
        presenter.viewState.post(new ContentsRefreshEvent());
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.viewState.post(new ContentsRefreshEvent());
    }

    public void setupContents() {
        BookInfo book = presenter.getCurrentBook();
        if (book != null) ImageLoader.with(backgroundImage).load(book.coverUrl).into(backgroundImage);

        /*Отложенно инициализируется панель*/
        ReaderPanel panel = getReaderPanel();
        if (panel != null && getContext() != null) {
            Handler handler = new Handler();
            final Runnable r = new TaskRunnable(this, 13, panel);
            handler.postDelayed(r, getContext().getResources().getInteger(R.integer.duration_animation_long_ms));
        }

        contentsAdapter = createAdapter();
        // Views are configured only when an adapter exists and the fragment still has a context.
        if (contentsAdapter != null && getContext() != null) {
            contentsList.setLayoutManager(new LinearLayoutManager(RecyclerView.VERTICAL));
            contentsList.h(
                    new ContentsDecoration(
                            GbkDecoder.getColor(getContext(), R.color.blue_settings_medium_bright),
                            getResources().getDimensionPixelOffset(R.dimen.padding_sides_book_navigation_items_visible_area)));
            contentsList.setAdapter(contentsAdapter);
            updateEmptyState();
        }
    }

    public void updateEmptyState() {
        // Only the empty case changes visibility. A non-empty adapter leaves the list and the
        // panel as they are.
        if (contentsAdapter != null) {
            // if we have no items -> show empty state
            final boolean isEmpty = contentsAdapter.getItemCount() == 0;

            if (isEmpty) {
                contentsList.setVisibility(View.GONE);
                emptyStatePanel.setVisibility(View.VISIBLE);
                ViewHelper.setConsumingListeners(emptyStatePanel);

                emptyDescription.setText(getEmptyTitle());
                Drawable emptyDrawable = getEmptyDrawable();
                // A missing drawable keeps the image the view already has.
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

    @Override
    public boolean onBackPressed() {
        closePanel();
        return true;
    }

    public abstract void configurePanel(ReaderPanel panel, Context context);

    public void closePanel() {
        // The panel's root view is hidden first. Without a fragment manager nothing more is done.
        ReaderPanel panel = getReaderPanel();
        if (panel != null) panel.rootView.setVisibility(View.GONE);
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        fm.G();
    }

    public ReaderPanel getReaderPanel() {
        FragmentActivity host = getActivity();
        // A panel is returned only for a ReaderHost activity with a live context. Otherwise
        // callers get null.
        if (getActivity() != null
                && host instanceof ReaderHost
                && getContext() != null)
            return ((ReaderActivity) host).readerPanel;
        return null;
    }
}
