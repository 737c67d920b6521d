/*
 * Mutable holder for a mode, an index range, a context and an enabled flag.
 */
package unnamed;

import android.content.Context;

public final class ViewState {

    public int mode;

    public int startIndex;
    public int endIndex;

    public Context context;
    public boolean enabled;

}
