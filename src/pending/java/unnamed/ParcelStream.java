package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

/**
 * Each field is framed as a size int, then a field id int, then the data. The size counts from the
 * start of the size int, so a field's start plus its size gives the next field's start.
 */
public final class ParcelStream extends FieldParcel {

    public final Parcel parcel;
    public final String prefix;
    public final int start;
    public final int end;
    public int position;

    public final SparseIntArray offsets = new SparseIntArray();
    public int currentFieldId;
    public int nextFieldId;

    public ParcelStream(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new CacheMap(), new CacheMap(), new CacheMap());
    }

    public ParcelStream(
            Parcel parcel, int start, int end, String prefix,
            CacheMap readCache, CacheMap writeCache, CacheMap specialCache
    ) {
        super(readCache, writeCache, specialCache);

        // -1 means no field has been written or read yet.
        currentFieldId = -1;
        nextFieldId = -1;

        this.parcel = parcel;
        this.start = start;
        this.end = end;
        position = this.start;
        this.prefix = prefix;
    }

    @Override
    public final ParcelStream createChild() {
        // The child begins at the parcel's current position. It ends where the field just sought
        // ends, because position has already moved past that field. If nothing has been read yet,
        // it keeps this stream's end. Its prefix gains two spaces.
        return new ParcelStream(
                parcel,
                parcel.dataPosition(),
                position == start ? end : position,
                StringHelpers.appendAll(new StringBuilder(), prefix, "  "),
                readCache, writeCache, specialCache
        );
    }

    @Override
    public final boolean seekField(final int fieldId) {
        // Walks header by header, reading only the size and id of each field, until it reaches the
        // requested id or the end.
        while (position < end) {
            if (nextFieldId == fieldId) {
                return true;
            }
            // If the next field id has strictly greater value than the requested ID, then this
            // field isn't in the stream, so we shouldn't move {@link #parcel} to point to it.
            if (nextFieldId > fieldId) {
                return false;
            }
            parcel.setDataPosition(position);
            int size = parcel.readInt();
            nextFieldId = parcel.readInt();
            position += size;
        }
        // With the range used up, this is a match only if the last header read carried the
        // requested id.
        return nextFieldId == fieldId;
    }

    @Override
    public final void writeField(int fieldId) {
        // Before a new field starts, the previous field's reserved size slot is filled in. The
        // write position is then restored so the new field follows the previous data.
        if (currentFieldId >= 0) {
            int offset = offsets.get(currentFieldId);
            int position = parcel.dataPosition();
            parcel.setDataPosition(offset);
            parcel.writeInt(position - offset);
            parcel.setDataPosition(position);
        }
        // Keep a mapping between the fieldId and where we *will* write the data. Later, we can
        // lookup this "offset" and write the data size to it.
        currentFieldId = fieldId;
        offsets.put(currentFieldId, parcel.dataPosition());
        // Reserve space for the parcelable's size, which we will set in the method above.
        parcel.writeInt(0);
        // Write out the field id to the parcel. We use this to lookup the position later.
        parcel.writeInt(fieldId);
    }
}
