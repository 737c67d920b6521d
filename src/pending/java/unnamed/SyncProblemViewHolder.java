/*
 * Binds a sync-problem list row by showing a header marker's label in the row's header text view.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.zalratec.books.R;

public final class SyncProblemViewHolder extends ViewHolderBase {
    public final TextView headerText;

    public SyncProblemViewHolder(View view) {
        super(view);
        View header = view.findViewById(R.id.tvSyncProblemHeader);
        Preconditions.checkNotNull(header, "findViewById(...)");
        headerText = (TextView) header;
    }

    @Override
    public final void bind(ProblemBookSource item) {
        // Items that are not header markers leave the header text unchanged, so it keeps whatever
        // text it held before.
        if (item instanceof HeaderMarker ht) {
            headerText.setText(ht.label);
        }
    }
}
