/*
 * Routes list events and window insets to a file-list fragment. A selected item is cast to a
 * file-manager entry and passed to the fragment's presenter. Inset callbacks pad the fragment's
 * recycler so its last rows clear the navigation bar. Both paths reach the fragment through the
 * single stored reference and keep no other state.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import dev.chrisbanes.insetter.OnApplyInsetsListener;
import dev.chrisbanes.insetter.ViewState;

import com.zalratec.books.gui.adapters.filemanager.FileManagerListItem;
import com.zalratec.books.gui.fragments.filemanager.FileListBaseFragment;
import com.zalratec.books.mvp.presenters.BaseFileListPresenter;

import kotlin.jvm.internal.Intrinsics;

public final class FileListCallbacks implements OnApplyInsetsListener {
    public final FileListBaseFragment fragment;

    public FileListCallbacks(FileListBaseFragment parFragment) {
        this.fragment = parFragment;
    }

    /**
     * The index is ignored, and a null item fails the not-null check after the presenter is
     * fetched but before it is called.
     */
    public void onItemSelected(int ignoredIndex, Object selectedItem) {
        FileManagerListItem fileItem = (FileManagerListItem) selectedItem;
        BaseFileListPresenter presenter = this.fragment.getFileListPresenter();
        Intrinsics.checkNotNull(fileItem);
        presenter.selectFileListItem(fileItem);
    }

    @Override
    public void onApplyInsets(View ignoredView, WindowInsetsCompat windowInsets, ViewState ignoredInfo) {
        Intrinsics.checkNotNullParameter(ignoredView, "<anonymous parameter 0>");
        // Only the bottom inset of the navigation bars is applied;
        // the other padding sides are reset to 0.
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
        Intrinsics.checkNotNullExpressionValue(insets, "getInsets(...)");
        this.fragment.getFileListRecycler().setPadding(0, 0, 0, insets.bottom);
    }
}
