/*
 * Click handler for the reader's compact progress controls; the actionId given at construction
 * picks one of four behaviours, all acting through the owning ReadProgressController and its
 * presenter. Ids 0 to 2 toggle the panel, cycle the page-info display or open the chapter list,
 * and any other id adds or removes a bookmark.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.gui.fragments.ChapterListFragment;
import com.zalratec.books.gui.views.PageInfoViewExtended;
import com.zalratec.books.mvp.presenters.ReaderPresenter;

public final class ReaderActionListener implements View.OnClickListener {

    public final int actionId;
    public final ReadProgressController owner;

    public ReaderActionListener(ReadProgressController owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (actionId) {
            case 0:
                owner.togglePanel();
                return;
            case 1: {
                ReadProgressController o = owner;
                // Both page-info views are cycled, but the saved mode is read only from
                // pageInfoView, so the two are assumed to stay in step.
                PageInfoViewExtended pageInfo = o.pageInfoView;
                pageInfo.cycleDisplayMode();
                o.pageInfo.cycleDisplayMode();
                PageInfoDisplayMode displayMode = pageInfo.getDisplayMode();
                ReaderSettings settings = o.presenter.settings;
                // The mode is stored by ordinal, so reordering PageInfoDisplayMode changes what
                // saved values mean.
                settings.preferences.putInt(displayMode.ordinal(), "page_info_display_mode");
                return;
            }
            case 2: {
                ReadProgressController o = owner;
                // The panel is toggled even when no fragment is attached and the chapter list
                // cannot open.
                o.togglePanel();
                androidx.fragment.app.m currentFragment = o.fragment;
                if (currentFragment != null) {
                    ChapterListFragment chapterListFragment = new ChapterListFragment();
                    o.presenter.openFullScreenContents(currentFragment, chapterListFragment, "ChapterListFragment", "Оглавление");
                }
                return;
            }
            // Every id other than 0, 1 or 2 lands here.
            default: {
                ReadProgressController o = owner;
                ReaderPresenter presenter = o.presenter;
                Bookmark bookmark = presenter.state.currentBookmark;
                // With a current bookmark, removal needs the checkbox checked, a non-null id and
                // an attached fragment; if any is missing the click does nothing.
                if (bookmark != null) {
                    if (o.bookmarkCheckBox.isChecked() && bookmark.getId() != null) {
                        Context context = o.fragment;
                        if (context != null) {
                            presenter.removeBookmark(bookmark.getId(), context.getResources());
                        }
                    }
                } else {
                    // A new bookmark is added only when none is current, under a fixed label.
                    presenter.addBookmark("Компактный прогресс");
                }
                return;
            }
        }
    }
}
