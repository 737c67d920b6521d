/*
 * Builds the contents tab of the PDF reader's settings panel: a logo-prefixed title, the authors,
 * a page counter, a seek bar, a bookmarks button with a count and, on tablets, a cover image over
 * a background copy of it. onCreateView uses the view fields right after super.onCreateView
 * returns, so they must already be filled by bindViews by then. The injected presenter supplies
 * the book, and its updateUi calls keep the seek bar and bookmark count current afterwards. Both
 * cover views are revealed together, either by the shared Glide listener or directly when the
 * default cover is used.
 */
package com.zalratec.books.pdf.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalratec.books.R;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.gui.fragments.LoadedFragmentType;
import com.zalratec.books.gui.fragments.SettingsChildPanelFragment;
import com.zalratec.books.gui.views.ReadProgressSeekBar;
import com.zalratec.books.gui.views.SettingsImageButton;
import com.zalratec.books.mvp.presenters.ReaderPresenter;
import com.zalratec.books.mvp.views.IReaderMvpView;
import com.zalratec.books.mvp.views.state.BookmarkChangeInfo;
import com.zalratec.books.mvp.views.state.ReadProgressChangeInfo;
import com.zalratec.books.mvp.views.state.UiChangeInfo;

import java.io.File;
import java.util.ArrayList;

import moxy.presenter.InjectPresenter;

import unnamed.SwitchingTouchListener;

public class ContentsPdfSettingsTabFragment
        extends SettingsChildPanelFragment
        implements IReaderMvpView {

  /**
   * Filled by bindViews; any may be null if the layout lacks its id, which is why the cover views
   * are null-checked before use.
   */
  public ReadProgressSeekBar progressBar;
  public ScrollView rootScroll;
  public TextView title;
  public TextView authors;
  public TextView readPercent;
  public View swipeEventConsumer;
  public SettingsImageButton bookmarksButton;
  public ImageView coverBackground;
  public ImageView imageCover;

  /**
   * Moxy injects this presenter, and the tag lets other views that inject with the same tag share
   * the instance.
   */
  @InjectPresenter(tag = "ReaderPresenter")
  ReaderPresenter presenter;

  /**
   * Non-positive progress shows as page 1, and a non-positive max gives "1 / 1" whatever the
   * progress, e.g. (10, 0) gives "1 / 10" and (0, 7) gives "1 / 1"; a null argument throws on
   * unboxing.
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
    // Plain id lookups; nothing here is listened to or styled yet.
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
    // Returning true consumes every generic motion event that reaches this view.
    swipeEventConsumer.setOnGenericMotionListener((view, event) -> true);

    bookmarksButton.setOnClickListener(new BookmarksButtonListener(ContentsPdfSettingsTabFragment.this));

    // Seek bar wiring needs the open Book session from bookManager, unlike the title block below,
    // which uses the presenter's BookInfo.
    if (presenter.bookManager.getCurrentBook() != null) {
      progressBar.bindPresenter(presenter);
      progressBar.setOnSeekBarChangeListener(new ContentsPdfSeekBarListener(this));

      // The seek bar is zero-based and the counter one-based, so max 99 and progress 0 become "1 /
      // 100".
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
      // The local String named title hides the TextView field, so this.title is needed to reach
      // the view.
      highlightText(this.title, textWithLogo, logo, 1f);

      String authors = book.getAuthorsInfo();
      this.authors.setText(authors);

      Book session = presenter.bookManager.getCurrentBook();
      // The count falls back to 0 when there is BookInfo but no open session.
      int bookmarksCount = (session != null) ? session.bookmarks.size() : 0;
      bookmarksButton.setCounter(bookmarksCount);
    }

    // Covers are loaded only where the is_tablet resource is true.
    if (getResources().getBoolean(R.bool.is_tablet)) {
      BookInfo currentBook = presenter.getCurrentBook();
      if (currentBook != null) {
        // A local cover file wins over the cover URL. If the cover file is set but its path is null,
        // nothing is loaded and the URL is not tried.
        if (currentBook.getCoverPage() != null) {
          String coverFilePath = currentBook.getCoverPage().getPath();
          if (coverFilePath != null) {
            if (imageCover != null && coverBackground != null) {
              // The file load has no cross-fade, and only the main cover gets the listener, which
              // reveals both views once it succeeds or fails.
              RequestBuilder<Drawable> coverRequest = Glide.with(imageCover)
                      .load(new File(coverFilePath));
              if (imageCover != null) {
                coverRequest.listener(coverListener()).into(imageCover);
              }

              Glide.with(coverBackground)
                      .load(new File(coverFilePath))
                      .into(coverBackground);
            }
          }
        } else {
          String coverUrl = currentBook.getCoverPageUrl();
          if (coverUrl != null) {
            if (imageCover != null && coverBackground != null) {
              RequestBuilder<Drawable> coverRequest = Glide.with(imageCover)
                      .load(coverUrl);
              // transition returns a builder, so the result is kept and the listener is attached
              // to that.
              coverRequest = coverRequest.transition(DrawableTransitionOptions.withCrossFade());
              if (imageCover != null) {
                coverRequest.listener(coverListener()).into(imageCover);
              }

              // The background request has no listener; its visibility depends on the main cover's
              // request.
              RequestBuilder<Drawable> backgroundRequest = Glide.with(coverBackground)
                      .load(coverUrl);
              backgroundRequest.transition(DrawableTransitionOptions.withCrossFade())
                      .into(coverBackground);
            }
          } else {
            // No file and no URL: no Glide request runs, so no listener will fire, and the views
            // are shown here directly.
            if (imageCover != null && coverBackground != null) {
              imageCover.setImageResource(R.drawable.cover_page_default);
              coverBackground.setImageResource(R.drawable.cover_page_default);
              showCoverViews();
            }
          }
        }
      }
    }

    // Overlay style keeps the scroll bar from taking layout width.
    rootScroll.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    // getContext is checked first because getResources needs an attached fragment.
    if (getContext() != null && getResources().getBoolean(R.bool.is_landscape)) {
      rootScroll.setVerticalScrollBarEnabled(false);
    }

    return fragmentView;
  }

  @Override
  public final void onResume() {
    super.onResume();

    // Runs on every resume, so the presenter learns this tab is active each time it comes back.
    presenter.setPageOrientation(LoadedFragmentType.CONTENT_FRAGMENT_PDF);
  }

  public final void onResult(Boolean result) {

  }

  @Override
  public final void updateUi(UiChangeInfo event) {
    // Only READ_PROGRESS_UPDATE and BOOKMARKS_UPDATE are handled. The casts rely on each type
    // being sent with that event class.
    switch (event.getUiChangeType()) {
      case READ_PROGRESS_UPDATE: {
        // reading position changed
        ReadProgressChangeInfo changed = (ReadProgressChangeInfo) event;

        // The event value goes straight into setProgress; the readPercent text is not changed
        // here.
        int percentage = changed.getNewReadProgress();
        progressBar.setProgress(percentage);
        break;
      }
      case BOOKMARKS_UPDATE:
        // bookmarks changed
        BookmarkChangeInfo updatedEvent = (BookmarkChangeInfo) event;

        // The count is the size of the event's list, not a delta.
        bookmarksButton.setCounter(updatedEvent.getBookmarks().size());
        break;
      default:
        break;
    }
  }

  /**
   * The cover request's listener: a loaded cover shows both cover views, a failed one the default
   * cover. A failure is consumed so the default cover stays; a loaded cover is still set by Glide.
   */
  public final RequestListener<Drawable> coverListener() {
    return new RequestListener<Drawable>() {
      @Override
      public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // The listener can fire after the load finishes, so the views are checked again rather
        // than assumed.
        if (imageCover != null && coverBackground != null) {
          imageCover.setImageResource(R.drawable.cover_page_default);
          coverBackground.setImageResource(R.drawable.cover_page_default);
          showCoverViews();
        }
        return true;
      }

      @Override
      public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        showCoverViews();
        return false;
      }
    };
  }

  /**
   * Both views change only when both are bound, so neither is shown alone.
   */
  public final void showCoverViews() {
    if (imageCover != null && coverBackground != null) {
      imageCover.setVisibility(View.VISIBLE);
      coverBackground.setVisibility(View.VISIBLE);
    }
  }

}
