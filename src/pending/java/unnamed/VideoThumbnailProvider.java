package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * {@link ThumbnailProvider} implementation that reads thumbnail data from {@link
 * MediaStore.Video.Thumbnails}.
 */
public final class VideoThumbnailProvider implements UriCursorQuery, ModelLoaderProvider, ThumbnailProvider {
    /**
     * {@link ContentResolver} to read thumbnail data from.
     */
    public final ContentResolver contentResolver;

    /**
     * Creates a {@link VideoThumbnailProvider} that reads {@link MediaStore} thumbnail data using the
     * provided {@link ContentResolver}.
     *
     * @param contentResolver {@link ContentResolver} to read thumbnail data from
     */
    public VideoThumbnailProvider(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    @Override
    public ImageSource createImageSource(Uri uri) {
        return new UriImageSource(contentResolver, uri, 0);
    }

    @Override
    public Cursor query(Uri thumbnailUri) {
        // Selects only mini-kind thumbnails whose video id equals the last path segment of
        // thumbnailUri. That segment is bound as a query argument rather than spliced into the
        // selection.
        return contentResolver.query(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Video.Thumbnails.KIND + " = " + MediaStore.Video.Thumbnails.MINI_KIND + " AND " +
                        MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
                new String[]{thumbnailUri.getLastPathSegment()},
                null);
    }

    @Override
    public DataLoader createThumbnailLoader(TaggedHolder totalData) {
        // totalData is not used; every call builds a new ThumbnailTask bound to this provider.
        return new ThumbnailTask(this);
    }

    /**
     * Subset of {@link MediaStore.Video.Thumbnails} _columns_ to query.
     */
    public static final String[] projection = {
            MediaStore.Video.Thumbnails.DATA
    };
}
