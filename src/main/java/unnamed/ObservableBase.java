/*
 * Abstract base extending Android's DataSetObservable, adding no members of its own.
 */
package unnamed;

import android.database.DataSetObservable;

public abstract class ObservableBase extends DataSetObservable {
}
