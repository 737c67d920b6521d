package unnamed;

import android.view.View;

import com.zalratec.books.gui.fragments.filemanager.FileListBaseFragment;
import com.zalratec.books.mvp.presenters.BaseFileListPresenter;

/**
 * Forwards list selections to the fragment's presenter and keeps the recycler clear of system
 * insets.
 */
public final class FileListCallbacks implements ItemCallback, FileItemListener {
    public final FileListBaseFragment fragment;

    public FileListCallbacks(FileListBaseFragment parFragment) {
        this.fragment = parFragment;
    }

    @Override
    public void onItemSelected(int ignoredIndex, Object selectedItem) {
        FileManagerListItem fileItem = (FileManagerListItem) selectedItem;
        BaseFileListPresenter presenter = this.fragment.getFileListPresenter();
        Intrinsics.checkNotNull(fileItem);
        presenter.selectFileListItem(fileItem);
    }

    @Override
    public void onApplyInsets(View ignoredView, WindowInsetsCompat windowInsets, AnimationInfo ignoredInfo) {
        Intrinsics.checkNotNullParameter(ignoredView, "<anonymous parameter 0>");
        // Type 2 is navigationBars in WindowInsetsCompat.Type. Only the bottom inset is applied;
        // the other padding sides are reset to 0.
        Insets insets = windowInsets.a.getInsets(2);
        Intrinsics.checkNotNullExpressionValue(insets, "getInsets(...)");
        this.fragment.getFileListRecycler().setPadding(0, 0, 0, insets.bottom);
    }
}
