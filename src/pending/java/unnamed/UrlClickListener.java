/*
 * Opens the stored url with the owner's current context on click, through a listener selected by
 * the index.
 */
package unnamed;

import android.view.View;

public final class UrlClickListener implements View.OnClickListener {
    public final int index;
    public final ClickOwner owner;
    public final String url;

    public UrlClickListener(ClickOwner owner, String url, int index) {
        this.index = index;
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        // Indexes 0 and 1 both use primaryListener; every other index uses secondaryListener.
        switch (index) {
            case 0: {
                ClickOwner o = owner;
                String url = this.url;
                // The context is read from the owner at click time rather than stored.
                o.primaryListener.open(o.getContext(), url);
                return;
            }
            case 1: {
                ClickOwner o = owner;
                String url = this.url;
                o.primaryListener.open(o.getContext(), url);
                return;
            }
            default: {
                ClickOwner o = owner;
                String url = this.url;
                o.secondaryListener.open(o.getContext(), url);
                return;
            }
        }
    }

}
