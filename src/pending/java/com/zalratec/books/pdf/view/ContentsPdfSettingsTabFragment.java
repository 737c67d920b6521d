package com.zalratec.books.pdf.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.SettingsChildPanelFragment;
import com.zalratec.books.gui.views.ReadProgressSeekBar;
import com.zalratec.books.gui.views.SettingsImageButton;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.io.File;
import java.util.ArrayList;

import moxy.presenter.InjectPresenter;

import unnamed.AdviceEvent;
import unnamed.AdviceUtils;
import unnamed.BookInfo;
import unnamed.GlideRequests;
import unnamed.ByteScanner;
import unnamed.ImageTransform;
import unnamed.NoOpMotionListener;
import unnamed.PairBase;
import unnamed.ProgressEvent;
import unnamed.ReaderSession;
import unnamed.ReaderSettingsView;
import unnamed.RequestBuilder;
import unnamed.ResultListener;
import unnamed.SwitchingTouchListener;

public class ContentsPdfSettingsTabFragment
        extends SettingsChildPanelFragment
        implements ReaderSettingsView,
                   ResultListener<Boolean> {

  public ReadProgressSeekBar progressBar;
  public ScrollView rootScroll;
  public TextView title;
  public TextView authors;
  public TextView readPercent;
  public View swipeEventConsumer;
  public SettingsImageButton bookmarksButton;
  public ImageView coverBackground;
  public ImageView imageCover;

  @InjectPresenter(tag = "ReaderPresenter")
  ReaderPresenter presenter;

  /**
   * A progress of zero or below shows as page 1, and a max of zero or below gives "1 / 1". Null
   * arguments throw NullPointerException on unboxing.
   */
  public static String formatPageCounter(Integer new_max, Integer new_progress) {
    int first = (new_progress > 0) ? new_progress : 1;
    if (new_max > 0) {
      return first + " / " + new_max;
    }
    return "1 / 1";
  }

  @Override
  public final int getLayoutResId() {
    return R.layout.fragment_settings_contents_tab_pdf;
  }

  @Override
  public final void bindViews(View fragmentView) {
    rootScroll = fragmentView.findViewById(R.id.rootScroll);
    title = fragmentView.findViewById(R.id.title);
    authors = fragmentView.findViewById(R.id.authors);
    readPercent = fragmentView.findViewById(R.id.readPercent);
    progressBar = fragmentView.findViewById(R.id.readProgressSeekBar);
    swipeEventConsumer = fragmentView.findViewById(R.id.swipeEventConsumer);
    bookmarksButton = fragmentView.findViewById(R.id.bookmarksButton);
    imageCover = fragmentView.findViewById(R.id.imageCover);
    coverBackground = fragmentView.findViewById(R.id.coverBackground);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, final ViewGroup container,
                           Bundle savedInstanceState) {
    View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

    swipeEventConsumer.setOnTouchListener(new SwitchingTouchListener(0));
    swipeEventConsumer.setOnGenericMotionListener(new NoOpMotionListener());

    bookmarksButton.setOnClickListener(new AboutBookClickListener(ContentsPdfSettingsTabFragment.this));

    // Without a session the seek bar is never bound or given a listener, and readPercent keeps its
    // layout text.
    if (presenter.component.session != null) {
      progressBar.bindPresenter(presenter);
      progressBar.setOnSeekBarChangeListener(new ContentsPdfSeekBarListener(this));

      // The seek bar's max and progress get 1 added before display, so a max of 9 and a progress
      // of 0 show as "1 / 10".
      Integer max = progressBar.getMax() + 1;
      Integer progress = progressBar.getProgress() + 1;

      String fraction = formatPageCounter(max, progress);
      readPercent.setText(fraction);
      progressBar.resetProgressDrawable(false);
    }

    BookInfo book = presenter.getCurrentBook();
    if (book != null) {
      String title = book.title;

      String logo = getResources()
              .getString(R.string.pdf_logo);

      String textWithLogo = logo + " " + title;
      highlightText(this.title, textWithLogo, logo, 1f);

      String authors = book.getAuthors();
      this.authors.setText(authors);

      SettingsImageButton bookmarksButton = this.bookmarksButton;
      ReaderSession session = presenter.component.session;
      // With no session the counter shows 0.
      int bookmarksCount = (session != null) ? session.bookmarks.size() : 0;
      bookmarksButton.setCounter(bookmarksCount);
    }

    // Cover images are loaded only when the is_tablet resource is true.
    if (getResources().getBoolean(R.bool.is_tablet)) {
      BookInfo currentBook = presenter.getCurrentBook();
      if (currentBook != null) {
        // A local cover file wins over coverUrl. If coverFile is set but its path is null, nothing
        // is loaded and the URL is not tried.
        if (currentBook.coverFile != null) {
          String coverFilePath = currentBook.getCoverFilePath();
          if (coverFilePath != null) {
            if (imageCover != null && coverBackground != null) {
              RequestBuilder coverRequest = GlideRequests.with(imageCover)
                      .load(new File(coverFilePath));
              if (imageCover != null) {
                ByteScanner coverListener = new ByteScanner(this, 1);
                // The listener list is replaced, so coverListener is the only listener on the
                // foreground request. The background request gets none.
                coverRequest.requestListeners = null;
                (coverRequest.requestListeners = new ArrayList<>()).add(coverListener);
                coverRequest.into(imageCover);
              }

              GlideRequests.with(coverBackground)
                      .load(new File(coverFilePath))
                      .into(coverBackground);
            }
          }
        } else {
          String coverUrl = currentBook.coverUrl;
          if (coverUrl != null) {
            if (imageCover != null && coverBackground != null) {
              RequestBuilder coverRequest = GlideRequests.with(imageCover)
                      .load(coverUrl);
              // Only URL loads get transition options. File loads above do not.
              coverRequest.transitionOptions = ImageTransform.defaultOptions();
              if (imageCover != null) {
                ByteScanner coverListener = new ByteScanner(this, 1);
                coverRequest.requestListeners = null;
                (coverRequest.requestListeners = new ArrayList<>()).add(coverListener);
                coverRequest.into(imageCover);
              }

              RequestBuilder backgroundRequest = GlideRequests.with(coverBackground)
                      .load(coverUrl);
              backgroundRequest.transitionOptions = ImageTransform.defaultOptions();
              backgroundRequest.into(coverBackground);
            }
          } else {
            // With no cover source, the default drawable is set and the views are shown here. The
            // other branches never call showCoverViews in this method.
            if (imageCover != null && coverBackground != null) {
              imageCover.setImageResource(R.drawable.cover_page_default);
              coverBackground.setImageResource(R.drawable.cover_page_default);
              showCoverViews();
            }
          }
        }
      }
    }

    rootScroll.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    // The vertical scrollbar is hidden only when is_landscape is true.
    if (getContext() != null && getResources().getBoolean(R.bool.is_landscape)) {
      rootScroll.setVerticalScrollBarEnabled(false);
    }

    return fragmentView;
  }

  @Override
  public final void onResume() {
    super.onResume();

    presenter.setPageOrientation(4);
  }

  @Override
  public final void onResult(Boolean result) {

  }

  @Override
  public final void onEvent(PairBase event) {
    // Only types with ordinal 2 and 0 are handled. The casts rely on each type being sent with
    // that event class.
    switch (AdviceUtils.ordinal(event.type)) {
      case 2: {
        // reading position changed
        ProgressEvent changed = (ProgressEvent) event;

        int percentage = changed.progress.progress;
        progressBar.setProgress(percentage);
        break;
      }
      case 0:
        // bookmarks changed
        AdviceEvent updatedEvent = (AdviceEvent) event;

        bookmarksButton.setCounter(updatedEvent.bookmarks.size());
        break;
    }
  }

  public final void showCoverViews() {
    // Both views must be present, so neither is shown alone.
    if (imageCover != null && coverBackground != null) {
      imageCover.setVisibility(View.VISIBLE);
      coverBackground.setVisibility(View.VISIBLE);
    }
  }

}
