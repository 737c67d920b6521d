/*
 * One View.OnClickListener class serves many click sites. The constructor stores an integer
 * actionCase that picks the behaviour, a target (the owning fragment, activity, view holder or
 * snackbar) and an extra arg. onClick casts target and arg to the types that case expects. Cases 0
 * to 21 each have their own branch, and any other value falls to the default branch, which treats
 * target as a WebBrowserFragment. The casts are unchecked, so a mismatched trio only fails with a
 * ClassCastException when the view is clicked, not when the listener is built.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalratec.books.R;
import com.zalratec.books.data.db.BookSearchHistory;
import com.zalratec.books.gui.activities.ImportFileInfoActivity;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.fragments.BaseShelfDetailsFragment;
import com.zalratec.books.gui.fragments.OpdsListFragment;
import com.zalratec.books.gui.fragments.OpdsPublicationFragment;
import com.zalratec.books.gui.fragments.ReaderFragment;
import com.zalratec.books.gui.fragments.SearchTextInBookCallback;
import com.zalratec.books.gui.fragments.SynchronizationDetailsFragment;
import com.zalratec.books.gui.fragments.SynchronizationFragment;
import com.zalratec.books.gui.fragments.WebBrowserFragment;
import com.zalratec.books.gui.views.ClickDetectRadioButton;
import com.zalratec.books.gui.views.WebBrowserNavigationView;
import com.zalratec.books.gui.views.swipereveallayout.SwipeRevealLayout;
import com.zalratec.books.interactors.opdsnav.Navigation;
import com.zalratec.books.interactors.opdsnav.PublicationInfo;
import com.zalratec.books.mvp.presenters.OpdsListPresenter;
import com.zalratec.books.mvp.presenters.OpdsPublicationPresenter;
import com.zalratec.books.mvp.presenters.WebBrowserPresenter;

/**
 * Слушатель возникновения событий нажатия на {@link View}.
 */
public final class MultiClickListener implements View.OnClickListener {

  /**
   * Selects the switch branch in onClick; it must agree with the runtime types of target and arg.
   */
  public final int actionCase;
  public final Object target;
  /**
   * Per-case payload such as a title string, a book, a list item, a link or another listener; some
   * cases ignore it and read data from the target instead.
   */
  public final Object arg;

  /**
   * Parameter order is target, actionCase, arg, which differs from the field order above.
   */
  public MultiClickListener(Object target, int actionCase, Object arg) {
    this.actionCase = actionCase;
    this.target = target;
    this.arg = arg;
  }

  @Override
  public final void onClick(View view) {

    switch (actionCase) {
      case 0: {
        BaseShelfDetailsFragment fragment = ((BaseShelfDetailsFragment) target);
        String errorsTitle = (String) arg;

        // getContext returns null once the fragment is detached; in that case the click is
        // silently dropped.
        if (fragment.getContext() != null) {
          Intent intent = new Intent(fragment.getContext(), ImportFileInfoActivity.class);
          intent.putExtra("ARG_ERRORS_TITLE", errorsTitle);
          fragment.getContext().startActivity(intent);
        }
        break;
      }
      case 1: {
        CoverViewHolder viewHolder = ((CoverViewHolder) target);
        BookInfo bookInfo = (BookInfo) arg;
        // Here the listener and position come from the holder, while the book comes from arg.
        viewHolder.menuListener.onBookMenuClick(view, bookInfo, viewHolder.itemPosition);
        break;
      }
      case 2: {
        BookItemViewHolder viewHolder = (BookItemViewHolder) target;
        BookMenuListener listener = (BookMenuListener) arg;
        BookInfo bookInfo = viewHolder.bookInfo;
        // In contrast to case 1, the book is read from the holder when clicked, so a holder not
        // yet bound, or a missing listener, makes the click a no-op.
        if (bookInfo != null && listener != null) {
          listener.onBookMenuClick(view, bookInfo, viewHolder.itemPosition);
        }
        break;
      }
      case 3: {
        BookItemViewHolder viewHolder = (BookItemViewHolder) target;
        OverflowDropDownMenuCallback overflowDropDownMenuCallback = (OverflowDropDownMenuCallback) arg;
        // The menu callback runs first, and only then is the swipe row closed; a holder without a
        // swipe layout skips the close.
        overflowDropDownMenuCallback.menuListener.onBookMenuClick(view, viewHolder.bookInfo, viewHolder.b());
        SwipeRevealLayout swipeRevealLayout = viewHolder.swipeLayout;
        if (swipeRevealLayout != null) {
          swipeRevealLayout.close(true);
        }
        break;
      }
      case 4: {
        // Cases 4 and 5 differ only in that case 4 casts the holder's listener to
        // FileManagerActionListener before calling onAction.
        FileManagerViewHolder viewHolder = (FileManagerViewHolder) target;
        ((FileManagerActionListener) viewHolder.listener)
                .onAction(viewHolder.b(), (FileManagerListItem) arg);
        break;
      }
      case 5: {
        ((FileManagerViewHolder) target).
                listener.onAction(((FileManagerViewHolder) target).b(), (FileManagerListItem) arg);
        break;
      }
      case 6: {
        FileListItemViewHolder viewHolder = (FileListItemViewHolder) target;
        viewHolder.listener.onItemClick(viewHolder.b(), (FileManagerListItem) arg);
        break;
      }
      case 7: {
        ActionItemViewHolder viewHolder = ((ActionItemViewHolder) target);
        ActionItem actionItem = (ActionItem) arg;
        // The holder's listener receives the item's action field rather than the ActionItem
        // itself.
        viewHolder.listener.onItemClick(viewHolder.b(), actionItem.action);
        break;
      }
      case 8: {
        FolderShelfViewHolder viewHolder = ((FolderShelfViewHolder) target);
        viewHolder.listener.onItemClick(viewHolder.b(), (FolderShelfListItem) arg);
        break;
      }
      case 9: {
        FileItemViewHolder viewHolder = ((FileItemViewHolder) target);
        viewHolder.listener.onItemClick(viewHolder.b(), (FileManagerListItem) arg);
        break;
      }
      case 10: {
        MainActivity activity = ((MainActivity) target);
        String errorsTitle = (String) arg;
        // No context check is needed here, because the activity is itself the Context.
        activity.startActivity(new Intent(activity, ImportFileInfoActivity.class)
                .putExtra("ARG_ERRORS_TITLE", errorsTitle));
        break;
      }
      case 11: {
        OpdsListFragment fragment = ((OpdsListFragment) target);
        WebBrowserNavigationView view2 = ((WebBrowserNavigationView) arg);
        OpdsListPresenter presenter = fragment.getPresenter();
        // Resources are taken from the navigation view passed as arg, not from the fragment.
        Resources resources = view2.getResources();
        String url = presenter.sourceUrl;
        // When the presenter has no sourceUrl, nothing is shown.
        if (url != null) {
          presenter.getViewState().showOpenInBrowserRequest(resources.getString(
                  R.string.msg_request_open_link_in_external_browser), url);
        }
        break;
      }
      case 12: {
        NavigationViewHolder navViewHolder = (NavigationViewHolder) target;
        Navigation navItem = (Navigation) arg;
        // The navigation callback is optional, so a holder without one ignores the click.
        if (navViewHolder.onNavigationClick != null) {
          navViewHolder.onNavigationClick.invoke(navItem);
        }
        break;
      }
      case 13: {
        OpdsPublicationFragment fragment = ((OpdsPublicationFragment) target);
        WebBrowserNavigationView view2 = ((WebBrowserNavigationView) arg);
        OpdsPublicationPresenter presenter = fragment.getPresenter();
        Resources resources = view2.getResources();
        String url = presenter.parentUrl;
        if (url != null) {
          presenter.getViewState().showOpenInBrowserRequest(resources.getString(
                  R.string.msg_request_open_link_in_external_browser), url);
        }
        break;
      }
      case 14: {
        OpdsPublicationFragment fragment = ((OpdsPublicationFragment) target);
        PublicationInfo.Link link = (PublicationInfo.Link) arg;
        OpdsPublicationPresenter presenter = fragment.getPresenter();
        PublicationInfo.LinkType linkType = link.getType();

        // Переходим дальше - открываем паблицацию или другой навигационный фрагмент
        switch (linkType) {
          case EXTERNAL:
            presenter.getViewState().openExternalLink(link.getUrl());
            break;
          case NAVIGATION:
            presenter.opdsContentController.openNavFragment(
                    link.getUrl(), link.getTitle(), false);
            break;
          case DOWNLOAD: {
            String url = link.getUrl();

            DisposableContainer compositeDisposable = presenter.disposables;
            // The file-name lookup is subscribed on the IO scheduler and then wrapped in a
            // MappedSingle that is given the scheduler from SchedulerProvider.
            MappedSingle loadSourceFileNameFromUrl
                    = presenter.opdsNavInteractor.loadSourceFileNameFromUrl(url)
                    .subscribeOn(IoScheduler.scheduler);
            MappedSingle d = new MappedSingle(loadSourceFileNameFromUrl,
                    2, SchedulerProvider.getScheduler());

            ActionHandler actionOnNext = new ActionHandler(new ImportInfoMapper(presenter, 10, url), 12);

            // The subscription is added to the presenter's disposables container, so its handle is
            // kept by the presenter rather than by this listener.
            compositeDisposable.add(d.subscribe(
                    actionOnNext, new NoOpConsumer(23)));
            break;
          }
          default:
            break;
        }
        break;
      }
      case 15: {
        OverflowMenuViewHolder holder = ((OverflowMenuViewHolder) target);
        ((OverflowMenuItemCallback) arg).onMenuItemClick(holder.menuItem);
        break;
      }
      case 16: {
        InputDialogHolder holder = ((InputDialogHolder) target);
        SearchTextInBookCallback listener = (SearchTextInBookCallback) arg;
        // Without an edit text, the search callback is never invoked.
        if (holder.editText != null) {
          listener.onResult(holder.editText.getText().toString());
        }
        break;
      }
      case 17: {
        ReaderFragment fragment = ((ReaderFragment) target);
        ((ClickDetectRadioButton) arg).toggle();
        fragment.dismissCommentEdit(false);
        fragment.commentPanelOpened = false;
        fragment.restoreReadingMode();
        fragment.bookViewer.setTapInteractionMode(TapInteractionMode.ALL_INTERACTION);
        fragment.resetSelectionState();
        break;
      }
      case 18: {
        SearchHistoryViewHolder viewHolder = ((SearchHistoryViewHolder) target);
        BookSearchHistory bookSearchHistory = viewHolder.searchHistory;
        FileItemListener listener = (FileItemListener) arg;
        // The holder's search history entry is passed as the clicked item, and the listener comes
        // from arg.
        listener.onItemClick(viewHolder.b(), bookSearchHistory);
        break;
      }
      case 19: {
        DialogItemViewHolder viewHolder = ((DialogItemViewHolder) target);
        FileItemListener listener = (FileItemListener) arg;
        listener.onItemClick(viewHolder.b(), viewHolder.dialogItem);
        break;
      }
      case 20: {
        AccessibleSnackbar snackbar = ((AccessibleSnackbar) target);
        View.OnClickListener listener = (View.OnClickListener) arg;
        // The caller's listener runs before the snackbar is dismissed.
        listener.onClick(view);
        snackbar.dispatchDismiss(1);
        break;
      }
      case 21: {
        SynchronizationFragment fragment = ((SynchronizationFragment) target);
        ProblemBooks problemBooks = (ProblemBooks) arg;
        // Open the details fragment with the problem books
        if (fragment.getActivity() instanceof MainActivity) {
          MainActivity activity = (MainActivity) fragment.getActivity();
          androidx.fragment.app.o supportFragmentManager =
                  (androidx.fragment.app.o) activity.navigator.fragmentManager;
          androidx.fragment.app.a transaction = new androidx.fragment.app.a(supportFragmentManager);
          Fragment fragment1 = new SynchronizationDetailsFragment();
          // and set extra argument
          Bundle bundle = new Bundle();
          // The problem books are passed to the details fragment as a Serializable under the key
          // "problem_books".
          bundle.putSerializable("problem_books", problemBooks);
          fragment1.setArguments(bundle);
          transaction.e(R.id.viewContents, fragment1, null);
          transaction.c("SynchronizationDetailsFragment");
          transaction.h(true);
        }

        break;
      }
      default: {
        WebBrowserFragment fragment = (WebBrowserFragment) target;
        WebBrowserNavigationView navView = (WebBrowserNavigationView) arg;
        WebBrowserPresenter presenter = fragment.getPresenter();
        Resources resources = navView.getResources();
        WebViewHolder webView = presenter.browserView;
        // TextUtils.isEmpty is true for both null and "", so the prompt is skipped when there is
        // no browser view or it has no current URL.
        if (webView == null || TextUtils.isEmpty(webView.getWebView().getUrl())) {
          return;
        }
        presenter.getViewState().showOpenInBrowserRequest(resources.getString(
                R.string.msg_request_open_link_in_external_browser),
                webView.getWebView().getUrl());
      }
    }
  }
}
