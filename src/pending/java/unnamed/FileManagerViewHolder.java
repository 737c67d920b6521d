/*
 * Binds one of two row layouts in a file-manager list, chosen by the constructor used: kind 0
 * shows the current folder's path, and kind 1 shows a folder name built by buildSpannable from the
 * item's name and query. bind acts only when the item's type matches the holder's kind. It then
 * sets the text and installs a MultiClickListener that carries this holder, an action code and the
 * item.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.zalratec.books.R;

public final class FileManagerViewHolder extends BaseViewHolder {
    public final FileItemListener listener;
    public final TextView pathView;
    public final View layoutView;
    /**
     * 0 for the current-folder row and 1 for a folder row; bind switches on it.
     */
    public final int kind;

    public FileManagerViewHolder(View root, FileItemListener listener) {
        super(root);
        this.kind = 1;
        Intrinsics.checkNotNullParameter(listener, "onItemClickListener");
        this.listener = listener;
        View findViewById = root.findViewById(R.id.tvFolderName);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.pathView = (TextView) findViewById;
        View findViewById2 = root.findViewById(R.id.lFolderItemRootLayout);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.layoutView = findViewById2;
    }

    /**
     * Builds the current-folder row, looking up its path text view and the layout that wraps it.
     */
    public FileManagerViewHolder(View root, ActionAdapter2 listener) {
        super(root);
        this.kind = 0;
        this.listener = listener;
        View findViewById = root.findViewById(R.id.tvPathToFolder);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.pathView = (TextView) findViewById;
        View findViewById2 = root.findViewById(R.id.lCurrentFolderLayout);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.layoutView = findViewById2;
    }

    @Override
    public final void bind(FileManagerListItem fileManagerListItem, boolean selectionMode) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(fileManagerListItem, "fileManagerListItem");
                if (fileManagerListItem.getType() == ListItemType.CURRENT_FOLDER) {
                    CurrentFolderListItem currentFolderListItem = (CurrentFolderListItem) fileManagerListItem;
                    this.pathView.setText(currentFolderListItem.path);
                    // Code 4 here and 5 for folder rows give the shared MultiClickListener a
                    // different code for each row kind. The listener is set again on each bind, so
                    // a recycled holder's click always carries the item bound last.
                    this.layoutView.setOnClickListener(new MultiClickListener(this, 4, fileManagerListItem));
                    return;
                }
                // Items of any other type leave the row's text and click listener as they were.
                return;
            default:
                Intrinsics.checkNotNullParameter(fileManagerListItem, "fileManagerListItem");
                if (fileManagerListItem.getType() == ListItemType.FOLDER) {
                    FolderListItem folderListItem = (FolderListItem) fileManagerListItem;
                    SpannableString text = buildSpannable(folderListItem.name, folderListItem.query);
                    this.pathView.setText(text);
                    this.layoutView.setOnClickListener(new MultiClickListener(this, 5, fileManagerListItem));
                    return;
                }
                return;
        }
    }
}
