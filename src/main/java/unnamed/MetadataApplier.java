/*
 * Single-method interface that hands a MediaMetadataRetriever and a target object to
 * implementations.
 */
package unnamed;

import android.media.MediaMetadataRetriever;

public abstract interface MetadataApplier
{
  public abstract void applyMetadata(MediaMetadataRetriever retriever, Object target);
}
