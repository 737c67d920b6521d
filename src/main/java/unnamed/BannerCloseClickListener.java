package unnamed;

import android.view.View;

/**
 * Click on the missing-books banner's close button: passed on to the banner's listener, if it has one.
 */
public final class BannerCloseClickListener implements View.OnClickListener {
    public final View.OnClickListener listener;

    public BannerCloseClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
