/*
 * Forwards a view click to the holder's target as a position click, using the position fixed at
 * construction; the target is read and cast on each click.
 */
package unnamed;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener
{
    public final TargetHolder adapterHolder;
    public final int position;

    public IndexedClickListener(TargetHolder adapterHolder, int position) {
        this.adapterHolder = adapterHolder;
        this.position = position;
    }

    @Override public final void onClick(View view) {
        PositionCallback callback = (PositionCallback) this.adapterHolder.target;
        callback.onPositionClick(this.position);
    }
}
