/*
 * Routes a view click to a handler chosen by kind, each branch casting the captured target and
 * data to the types it expects. Most branches forward the click to a list-row listener together
 * with the row position and the bound item; others ask a presenter to show an open-in-browser
 * message, start an activity, push a fragment, or reset reader state. The instance holds only its
 * three final fields, so it can stay attached to a view and serve every click. If target or data
 * does not have the type its kind expects, the cast throws ClassCastException when the click
 * arrives.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalratec.books.R;
import com.zalratec.books.data.db.BookSearchHistory;
import com.zalratec.books.gui.activities.ImportFileInfoActivity;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.fragments.BaseShelfDetailsFragment;
import com.zalratec.books.gui.fragments.OpdsListFragment;
import com.zalratec.books.gui.fragments.OpdsPublicationFragment;
import com.zalratec.books.gui.fragments.ReaderFragment;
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

import java.util.Objects;

// Shared click listener; "kind" selects which captured handler runs.
public final class ClickListener implements View.OnClickListener {
    /**
     * Any value not matched by a numbered case falls to the default branch, which treats target as
     * a WebBrowserFragment.
     */
    public final int kind;
    /**
     * The object the branch acts on: a fragment, an activity or a view holder, depending on kind.
     */
    public final Object target;
    /**
     * Second captured value whose type is fixed by kind, such as a string, an item, a listener or
     * a view.
     */
    public final Object data;

    /**
     * Arguments come in the order target, kind, data, which differs from the field order.
     */
    public ClickListener(Object target, int kind, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        final Object data = this.data;
        final Object target = this.target;
        switch (kind) {
            // Opens the import errors screen with the string as its title extra; when the fragment
            // has no context, the click is ignored.
            case 0: {
                BaseShelfDetailsFragment fragment = (BaseShelfDetailsFragment) target;
                final String shelfName;
                shelfName = (String) data;
                if (fragment.getContext() != null) {
                    Intent intent = new Intent(fragment.getContext(), ImportFileInfoActivity.class);
                    intent.putExtra(
                        "ARG_ERRORS_TITLE",
                        shelfName
                    );
                    fragment.getContext().startActivity(intent);
                }
                break;
            }
            // The "this$0" and "$bookInfo" checks throw on a null capture before the listener is
            // called; the position comes from the holder's boundPosition rather than a lookup.
            case 1: {
                BookCoverViewHolder holder = (BookCoverViewHolder) target;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                BookInfo bookInfo = (BookInfo) data;
                Intrinsics.checkNotNullParameter(bookInfo, "$bookInfo");
                holder.itemClickListener.onBookAction(view, bookInfo, holder.boundPosition);
                break;
            }
            // The click is dropped when the row has no book bound or no listener was captured.
            case 2: {
                BookListItem2 item2 = (BookListItem2) target;
                BookInfo bookInfo2;
                bookInfo2 = item2.bookInfo;
                if (bookInfo2 != null) {
                    BookActionListener listener2 = (BookActionListener) data;
                    if (listener2 != null) {
                        int position = item2.position;
                        listener2.onBookAction(view, bookInfo2, position);
                    }
                }
                break;
            }
            // The action is forwarded first, and the row's swipe layout, when present, is closed
            // afterwards.
            case 3: {
                BookListItem2 item2 = (BookListItem2) target;
                BookInfo bookInfo3 = item2.bookInfo;
                BookItemActions actions = (BookItemActions) data;
                actions.listener.onBookAction(view, bookInfo3, item2.getPosition());
                SwipeRevealLayout layout = item2.swipeRevealLayout;
                if (layout != null) {
                    layout.close(true);
                }
                break;
            }
            // Passes the holder's current position and the captured file item to the holder's
            // click listener.
            case 4: {
                FileManagerItemHolder holder = (FileManagerItemHolder) target;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                FileListItem fileListItem = (FileListItem) data;
                Intrinsics.checkNotNullParameter(fileListItem, "$fileManagerListItem");
                holder.clickListener.onItemClick(holder.getPosition(), fileListItem);
                break;
            }
            // Same forwarding as the previous case: current position and captured file item go to
            // the holder's click listener.
            case 5: {
                FileManagerItemHolder holder = (FileManagerItemHolder) target;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                FileListItem fileListItem = (FileListItem) data;
                Intrinsics.checkNotNullParameter(fileListItem, "$fileManagerListItem");
                holder.clickListener.onItemClick(holder.getPosition(), fileListItem);
                break;
            }
            // Uses this holder's itemClickListener field rather than clickListener, with the same
            // position and item.
            case 6: {
                FileItemViewHolder holder = (FileItemViewHolder) target;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                FileListItem fileListItem = (FileListItem) data;
                Intrinsics.checkNotNullParameter(fileListItem, "$fileManagerListItem");
                holder.itemClickListener.onItemClick(holder.getPosition(), fileListItem);
                break;
            }
            // The listener receives the action item's value, not the item itself.
            case 7: {
                ActionViewHolder holder = (ActionViewHolder) target;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                ActionItem actionItem = (ActionItem) data;
                Intrinsics.checkNotNullParameter(actionItem, "$actionItem");
                int position = holder.getPosition();
                holder.listener.onItemClick(position, actionItem.value);
                break;
            }
            // Forwards the current position and the captured folder shelf item.
            case 8: {
                FolderShelfHolder holder = (FolderShelfHolder) target;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                FolderShelfItem folderShelfItem = (FolderShelfItem) data;
                Intrinsics.checkNotNullParameter(folderShelfItem, "$folderShelfListItem");
                holder.clickListener.onItemClick(holder.getPosition(), folderShelfItem);
                break;
            }
            // Same position-and-item forwarding, for a different holder type.
            case 9: {
                FileManagerHolder holder = (FileManagerHolder) target;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                FileListItem fileListItem = (FileListItem) data;
                Intrinsics.checkNotNullParameter(fileListItem, "$fileManagerListItem");
                holder.clickListener.onItemClick(holder.getPosition(), fileListItem);
                break;
            }
            // Like kind 0, but the activity is itself the Context, so no attachment check is
            // needed.
            case 10: {
                Context context = (MainActivity) target;
                context.startActivity(new Intent(context, ImportFileInfoActivity.class)
                    .putExtra("ARG_ERRORS_TITLE", (String) data));
                break;
            }
            // Offers the presenter's nextUrl for opening in an external browser. When nextUrl is
            // null nothing is shown.
            case 11: {
                OpdsListFragment fragment = (OpdsListFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                WebBrowserNavigationView navView = (WebBrowserNavigationView) data;
                Intrinsics.checkNotNullParameter(navView, "$this_apply");
                OpdsListPresenter p = fragment.getPresenter();
                Resources res = navView.getResources();
                // Guards the platform return values before use, failing fast if either is null.
                Preconditions.checkValueNotNull(res, "getResources(...)");
                String str = p.nextUrl;
                if (str != null) {
                    OpdsBookListView bookListView = p.getViewState();
                    String msg = res.getString(R.string.msg_request_open_link_in_external_browser);
                    Preconditions.checkValueNotNull(msg, "getString(...)");
                    bookListView.showMessage(msg, str);
                }
                break;
            }
            // The navigation item is passed on only when the holder has a callback set; otherwise
            // the click does nothing.
            case 12: {
                BookViewHolder holder = (BookViewHolder) target;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Navigation nav = (Navigation) data;
                Intrinsics.checkNotNullParameter(nav, "$item");
                Callback5 callback = holder.item;
                if (callback == null) break;
                callback.invoke(nav);
                break;
            }
            // Same external-browser prompt as kind 11, but built from the publication presenter's
            // parentUrl and shown through its view state.
            case 13: {
                OpdsPublicationFragment fragment = (OpdsPublicationFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                WebBrowserNavigationView navView2 = (WebBrowserNavigationView) data;
                Intrinsics.checkNotNullParameter(navView2, "$this_apply");
                OpdsPublicationPresenter p = fragment.getPresenter();
                Resources res2 = navView2.getResources();
                Preconditions.checkValueNotNull(res2, "getResources(...)");
                String str = p.parentUrl;
                if (str != null) {
                    PublicationViewState viewState = p.getViewState();
                    String msg = res2.getString(R.string.msg_request_open_link_in_external_browser);
                    Preconditions.checkValueNotNull(msg, "getString(...)");
                    viewState.showMessage(msg, str);
                }
                break;
            }
            // Acts on the link according to its type; link types other than the three handled here
            // are ignored.
            case 14: {
                OpdsPublicationFragment fragment = (OpdsPublicationFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                PublicationInfo.Link link = (PublicationInfo.Link) data;
                Intrinsics.checkNotNullParameter(link, "$link");
                OpdsPublicationPresenter p = fragment.getPresenter();
                PublicationInfo.LinkType type = link.getType();
                switch (type) {
                    case NAVIGATION: {
                        String title = link.getTitle();
                        String url;
                        url = link.getUrl();
                        // Opens a navigation fragment for the link's url and title, passing false
                        // as the third argument.
                        p.opdsContentController.openNavFragment(url, title, false);
                        break;
                    }
                    case DOWNLOAD: {
                        String url = link.getUrl();
                        // Download chain: the source file name is looked up from the url on
                        // SchedulerHolder.mainScheduler and then wrapped with SchedulerHolder2's
                        // scheduler. Results go to a FileUtils consumer that holds a ReaderLambda
                        // capturing the presenter and url, and errors go to an ErrorConsumer. The
                        // subscription is added to the presenter's disposables with its other
                        // subscriptions.
                        ShelfObservableChain loaded = p.opdsNavInteractor.loadSourceFileNameFromUrl(url).subscribeOn(
                            SchedulerHolder.mainScheduler
                        );
                        ShelfObservableChain fileName = new ShelfObservableChain(
                            loaded,
                            SchedulerHolder2.getScheduler(),
                            0
                        );
                        ReaderLambda localCallback = new ReaderLambda(
                            p,
                            10,
                            url
                        );
                        FileUtils consumer = new FileUtils(
                            16,
                            localCallback
                        );
                        ErrorConsumer errorConsumer = new ErrorConsumer(18);
                        CallbackObserver subscription = fileName.subscribe(consumer, errorConsumer);
                        p.disposables.add(subscription);
                        break;
                    }
                    case EXTERNAL: {
                        // External links are handed straight to the view state with their url.
                        p.getViewState().openExternalLink(link.getUrl());
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            // Passes only the holder's stored position; the handler receives no item.
            case 15: {
                ActionViewHolder2 vh = (ActionViewHolder2) target;
                int position = vh.position;
                ItemClickHandler onClickListener = (ItemClickHandler) data;
                onClickListener.handleClick(position);
                break;
            }
            case 16: {
                // Reports the holder's product id with its absolute position, not its adapter
                // position.
                DonateViewHolder holder = (DonateViewHolder) target;
                Object tag2 = holder.donateImage.getContentDescription();
                Objects.toString(tag2);
                String productId = holder.productId;
                int position = holder.getAbsolutePosition();
                ActionItemClickListener onActionClick = (ActionItemClickListener) data;
                onActionClick.onItemClick(position, productId);
                break;
            }
            // Submits the search field's current text, which may be an empty string; if the holder
            // has no search field, the click is ignored.
            case 17: {
                FragmentContentsHolder holder = (FragmentContentsHolder) target;
                EditText editText;
                editText = holder.searchEdit;
                if (editText != null) {
                    String query = editText.getText().toString();
                    SearchQueryListener listener = (SearchQueryListener) data;
                    listener.onSearchQuery(query);
                }
                break;
            }
            // Toggles the radio button, then resets reader interaction: clears the selection,
            // marks the comment panel closed, ends any footnote popup, restores full tap
            // interaction and hides the comment panel, in that order.
            case 18: {
                ReaderFragment fragment = (ReaderFragment) target;
                ClickDetectRadioButton button = (ClickDetectRadioButton) data;
                button.toggle();
                fragment.dismissSelection(false);
                fragment.commentPanelOpen = false;
                fragment.endFootNotePopup();
                fragment.bookViewer.setTapInteractionMode(TapInteraction.ALL_INTERACTION);
                fragment.hideCommentPanel();
                break;
            }
            case 19: {
                SearchHistoryHolder holder = (SearchHistoryHolder) target;
                // Passes the holder's search history entry with its current position.
                BookSearchHistory history = holder.history;
                int position = holder.getPosition();
                ActionItemClickListener listener = (ActionItemClickListener) data;
                listener.onItemClick(position, history);
                break;
            }
            case 20: {
                // Passes the holder's search result with its current position.
                SearchResultHolder holder = (SearchResultHolder) target;
                SearchResult result = holder.result;
                int position = holder.getPosition();
                ActionItemClickListener listener = (ActionItemClickListener) data;
                listener.onItemClick(position, result);
                break;
            }
            // Shows the synchronization details for the captured problem books. This happens only
            // when the hosting activity is a MainActivity, since the fragment manager is taken
            // from its navigator.
            case 21: {
                SynchronizationFragment fragment = (SynchronizationFragment) target;
                if (fragment.getActivity() instanceof MainActivity) {
                    androidx.fragment.app.q fragmentManager = (androidx.fragment.app.q) ((MainActivity) fragment.getActivity()).fragmentNavigator.fragmentManager;
                    androidx.fragment.app.a transaction = StringUtils.beginTransaction(fragmentManager, fragmentManager);
                    ListSnapshot problemBooks = (ListSnapshot) data;
                    // problemBooks must be non-null; it is checked after the transaction begins
                    // and before it is put into the fragment's arguments under "problem_books".
                    Intrinsics.checkNotNullParameter(problemBooks, "problemBooks");
                    SynchronizationDetailsFragment instance = new SynchronizationDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("problem_books", problemBooks);
                    instance.setArguments(bundle);
                    // The new fragment is passed with the viewContents container id, then the tag
                    // string, then true, in this order.
                    transaction.e(R.id.viewContents, instance, null);
                    transaction.c("SynchronizationDetailsFragment");
                    transaction.h(true);
                }
                break;
            }
            default: {
                // Prompts to open the page currently loaded in the browser externally. Nothing is
                // shown when the presenter has no web client or its web view reports a null or
                // empty url.
                WebBrowserFragment fragment = (WebBrowserFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                WebBrowserNavigationView navView = (WebBrowserNavigationView) data;
                Intrinsics.checkNotNullParameter(navView, "$this_apply");
                WebBrowserPresenter p = fragment.getPresenter();
                Resources res = navView.getResources();
                Preconditions.checkValueNotNull(res, "getResources(...)");
                BrowserWebClient webClient = p.webClient;
                if (webClient != null && !TextUtils.isEmpty(webClient.getWebView().getUrl())) {
                    ReaderWebView viewState = p.getViewState();
                    String msg = res.getString(R.string.msg_request_open_link_in_external_browser);
                    Preconditions.checkValueNotNull(msg, "getString(...)");
                    String url = webClient.getWebView().getUrl();
                    // The url is read a second time for the message and checked non-null before
                    // use.
                    Intrinsics.checkNotNull(url);
                    viewState.showMessage(msg, url);
                }
                break;
            }
        }
    }
}
