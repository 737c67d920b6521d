/*
 * Shows one file-extension filter as a colored radio button, taking the color and label from the
 * first extension in the bound collection and setting the checked state and listener on each bind.
 */
package unnamed;

import android.view.View;

import com.zalratec.books.R;
import com.zalratec.books.gui.views.ColoredTextRadioButton;

public final class FileExtensionViewHolder extends FilterViewHolder {

    public final ColoredTextRadioButton filterButton;

    public FileExtensionViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.trbFilterButton);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        filterButton = (ColoredTextRadioButton) findViewById;
    }

    @Override
    public final void bind(FileExtensionListItem fileExtensionListItem, boolean isSelected, FilterCheckedChangeListener checkedChangeListener) {
        Intrinsics.checkNotNullParameter(fileExtensionListItem, "fileExtensionListItem");
        // The item must be a FileItemCollection with at least one entry; otherwise the cast or
        // get(0) throws.
        FileItemCollection collection = (FileItemCollection) fileExtensionListItem;
        FileExtension extension = (FileExtension) collection.items.get(0);
        ColoredTextRadioButton filterButton = this.filterButton;
        filterButton.setCheckedColor(extension.color);
        filterButton.setText(extension.name);
        filterButton.setChecked(isSelected);
        filterButton.setOnCheckedChangeListener(checkedChangeListener);
    }
}
