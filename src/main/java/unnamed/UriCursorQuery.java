/*
 * Lets a caller run a query for a content URI and get the resulting Cursor back.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

public interface UriCursorQuery {
    Cursor query(Uri uri);
}
