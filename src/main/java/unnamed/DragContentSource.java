/*
 * Declares getters for a clip, its content info, flags and source.
 */
package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

public interface DragContentSource {
    ClipData getClip();

    ContentInfo getContentInfo();

    int getFlags();

    int getSource();
}
