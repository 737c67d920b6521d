/*
 * Serves many callback interfaces with one object. Its builder methods return this unchanged, and
 * several listener and lifecycle hooks do nothing. The working members delegate identifier and
 * type lookups to ResourceIds and compare lookup results from another resolver. They also feed an
 * AssetFileDescriptor's range to a MediaMetadataRetriever, map a database row to a ShelfBook, and
 * build a loader from the holder's Uri-to-InputStream model loader.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;

import androidx.core.widget.NestedScrollView;

import com.j256.ormlite.dao.DatabaseResultsMapper;
import com.j256.ormlite.support.DatabaseResults;
import com.zalratec.books.interactors.opdsnav.OpdsPageListener;

import java.io.InputStream;
import java.sql.SQLException;

/**
 * Stateless implementation shared by several small interfaces; the tag only affects {@link #toString()}.
 */
public final class ResourceHelper implements
        ResourceBuilder,
        OpdsPageListener,
        ImageTransformer,
        DatabaseResultsMapper,
        Destroyable,
        ResponseMapper,
        ViewCallback,
        CanvasGuard,
        ScrollListener,
        ResourceResolver,
        ResourceProbe {

    public final int tag;

    public ResourceHelper(int tag) {
        this.tag = tag;
    }

    @Override
    public long getElapsedRealtime() {
        // Uses monotonic time since boot, including deep sleep, so intervals are not affected by
        // wall-clock changes.
        return SystemClock.elapsedRealtime();
    }

    /**
     * The option is ignored, and the same instance comes back so chained calls keep working.
     */
    @Override
    public ResourceBuilder withFlag(boolean value) {
        return this;
    }

    @Override
    public int getIdentifier(Context context, String name, boolean isDrawable) {
        return ResourceIds.getIdentifier(context, name, isDrawable);
    }

    @Override
    public void onScrollChanged(NestedScrollView view) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public ResourceBuilder withPosition(int index) {
        return this;
    }

    @Override
    public void setDataSource(MediaMetadataRetriever retriever, Object handle) {
        // handle must be an AssetFileDescriptor or the cast throws ClassCastException. The offset
        // and length limit reading to the descriptor's slice of the file.
        AssetFileDescriptor afd = (AssetFileDescriptor) handle;
        retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
    }

    @Override
    public void release() {
    }

    @Override
    public Position compareResources(Context context, String name, ResourceResolver other) {
        Position cmp = new Position(1);
        int typeA = other.getResourceType(context, name);
        cmp.resourceType = typeA;
        int idB;
        // A nonzero type looks up the identifier with isDrawable false, and a zero type uses
        // isDrawable true instead.
        if (typeA != 0) {
            idB = other.getIdentifier(context, name, false);
            cmp.identifier = idB;
        } else {
            idB = other.getIdentifier(context, name, true);
            cmp.identifier = idB;
        }
        int idA = cmp.resourceType;
        // Compares the stored type against the identifier. Both zero give 0, type 7 with
        // identifier 3 gives -1, and type 2 with identifier 5 gives 1.
        if (idA == 0 && idB == 0) {
            cmp.selection = 0;
        } else if (idA >= idB) {
            cmp.selection = -1;
        } else {
            cmp.selection = 1;
        }
        return cmp;
    }

    @Override
    public boolean canDraw(Canvas canvas) {
        // Drawing is allowed on every canvas without any check.
        return true;
    }

    @Override
    public ResourceBuilder withScale(float scale) {
        return this;
    }

    @Override
    public int getResourceType(Context context, String name) {
        return ResourceIds.getResourceType(context, name);
    }

    @Override
    public Object mapRow(DatabaseResults result) throws SQLException {
        // A null result maps to null instead of failing on column lookup.
        if (result == null) {
            return null;
        }
        int colId = result.findColumn("id");
        long id = result.getLong(colId);
        int colCover = result.findColumn("cover_page");
        long coverPage = result.getLong(colCover);
        int colPos = result.findColumn("position");
        int position = result.getInt(colPos);
        int colEndPos = result.findColumn("last_read_page_end_position");
        int endPos = result.getInt(colEndPos);
        int colMaxPos = result.findColumn("max_read_position");
        int maxReadPosition = result.getInt(colMaxPos);
        // A nonzero position is replaced by the page-end position when that is positive. For
        // example, position 10 with end 42 gives 42, while position 0 stays 0 whatever the end is.
        if (position != 0 && endPos > 0) {
            position = endPos;
        }
        int colFinishDate = result.findColumn("on_finished_shelf_start_date");
        Long finishStartDate = null;
        // wasNull separates a NULL date column from a stored value, so the start date stays null
        // when the column is NULL.
        if (!result.wasNull(colFinishDate)) {
            finishStartDate = result.getLong(colFinishDate);
        }
        // Read state is derived from the maximum read position and the position as adjusted above.
        int readState = ReaderSession.getReadState(maxReadPosition, position);
        return new ShelfBook(id, coverPage, readState, finishStartDate);
    }

    @Override
    public void onOpdsClosed() {
    }

    @Override
    public String toString() {
        // Only tags 8 and 14 have names. For example, tag 3 prints the default Object text.
        switch (tag) {
            case 8:
                return "NO_SOURCE";
            case 14:
                return "NULL_VALUE";
            default:
                return super.toString();
        }
    }

    @Override
    public ResponseAdapter createLoader(ComponentHolder holder) {
        // Wraps the holder's model loader that turns a Uri into an InputStream, passing 0 as the
        // adapter's second argument.
        return new ParcelAdapter(holder.findModelLoader(Uri.class, InputStream.class), 0);
    }
}
