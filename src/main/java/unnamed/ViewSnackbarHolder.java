package unnamed;

import android.view.View;

public final class ViewSnackbarHolder extends BaseViewHolder2 {
    public ViewSnackbarHolder(View view) {
        super(view);
    }
}
