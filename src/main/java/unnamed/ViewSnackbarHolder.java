/*
 * Holder that passes its view straight to PlainViewHolder.
 */
package unnamed;

import android.view.View;

public final class ViewSnackbarHolder extends PlainViewHolder {
    public ViewSnackbarHolder(View view) {
        super(view);
    }
}
