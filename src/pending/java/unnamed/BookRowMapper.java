/*
 * Groups unrelated single-method implementations in one class, and the type field affects only
 * compareResourceVersions. projectErasedBound picks a type projection for an erased type parameter
 * from its erasure attributes. mapRow turns one database row into a ReadingProgress. The other
 * methods cast their argument to an expected type and then read or forward it, keeping no state
 * between calls.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;

import com.j256.ormlite.dao.DatabaseResultsMapper;
import com.j256.ormlite.support.DatabaseResults;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;

public final class BookRowMapper implements ModuleSelector, DatabaseResultsMapper, ModelLoaderProvider, MetadataApplier, ValueAdapter {
    public static BookRowMapper instance;
    /**
     * 13 selects the short-circuit branch of compareResourceVersions; any other value selects the
     * comparing branch.
     */
    public final int type;

    /**
     * Attributes that are not raw are swapped for a copy with FlexibilityKind.INFLEXIBLE before
     * the switch, so only raw attributes keep their own flexibility.
     */
    public static TypeProjection projectErasedBound(
            TypeWithArguments parameter,
            ErasureAttributes typeAttr,
            SortHelper typeParameterUpperBoundEraser,
            KotlinType2 erasedUpperBound
    ) {
        Intrinsics.checkNotNullParameter(typeAttr, "typeAttr");
        Intrinsics.checkNotNullParameter(typeParameterUpperBoundEraser, "typeParameterUpperBoundEraser");
        Intrinsics.checkNotNullParameter(erasedUpperBound, "erasedUpperBound");
        ErasureAttributes attributes = typeAttr;
        if (!typeAttr.raw) {
            attributes = ErasureAttributes.copyWith(typeAttr, FlexibilityKind.INFLEXIBLE, false, null, null, 61);
        }

        TypeProjection projection;
        // Ordinals 0 and 1 share one decision, ordinal 2 always gives an invariant projection of
        // the erased bound, and any other ordinal throws HttpException(0).
        switch (attributes.flexibility.ordinal()) {
            case 0:
            case 1:
                // A supertype that disallows out gets an invariant projection of the built-ins
                // bottom type. Otherwise an erased bound with type parameters becomes an out
                // projection, and one without parameters becomes a star projection.
                if (!parameter.getSupertype().allowsOut) {
                    KotlinTypeRef variance = KotlinTypeRef.INVARIANT;
                    BuiltInType bottomType = TypeDescriptors.builtInsOf(parameter).bottomType();
                    projection = new VarianceProjection(bottomType, variance);
                } else {
                    List parameters = erasedUpperBound.getConstructor().getParameters();
                    Intrinsics.checkNotNullExpressionValue(parameters, "getParameters(...)");
                    if (!parameters.isEmpty()) {
                        KotlinTypeRef variance = KotlinTypeRef.OUT_VARIANCE;
                        projection = new VarianceProjection(erasedUpperBound, variance);
                    } else {
                        projection = TypeProjections.starProjection(parameter, attributes);
                    }
                }
                break;
            case 2:
                KotlinTypeRef variance = KotlinTypeRef.INVARIANT;
                projection = new VarianceProjection(erasedUpperBound, variance);
                break;
            default:
                throw new HttpException(0);
        }

        return projection;
    }

    public Object createSpec(SpecInput input) {
        return null;
    }

    @Override
    public void applyMetadata(MediaMetadataRetriever retriever, Object source) {
        retriever.setDataSource(((ParcelFileDescriptor) source).getFileDescriptor());
    }

    public int getCount(Object item) {
        return ((CountedItem) item).count;
    }

    @Override
    public DataLoader createModelLoader(TaggedHolder registry) {
        return new InputStreamKeyLoader(registry.findLoaders(InputStreamKey.class, InputStream.class));
    }

    public boolean isReady(Object item) {
        return ((CountedItem) item).ready;
    }

    /**
     * Returns null for null results; columns are looked up by name, so their order in the query
     * does not matter.
     */
    @Override
    public Object mapRow(DatabaseResults results) throws SQLException {
        ReadingProgress progress;
        if (results == null) {
            progress = null;
        } else {
            long id = results.getLong(results.findColumn("id"));
            long coverPage = results.getLong(results.findColumn("cover_page"));
            int position = results.getInt(results.findColumn("position"));
            int lastReadPageEnd = results.getInt(results.findColumn("last_read_page_end_position"));
            int maxReadPosition = results.getInt(results.findColumn("max_read_position"));
            // A nonzero position is replaced by a positive page end: position 120 with page end
            // 150 becomes 150, while position 0 stays 0 whatever the page end.
            if (position != 0 && lastReadPageEnd > 0) {
                position = lastReadPageEnd;
            }

            int finishedColumn = results.findColumn("on_finished_shelf_start_date");
            Long finishedStartDate;
            // A SQL NULL here becomes a null Long rather than the 0 that getLong would return.
            if (results.wasNull(finishedColumn)) {
                finishedStartDate = null;
            } else {
                finishedStartDate = results.getLong(finishedColumn);
            }

            progress = new ReadingProgress(id, coverPage, ReaderSession.percent(maxReadPosition, position), finishedStartDate);
        }

        return progress;
    }

    @Override
    public Bounds compareResourceVersions(Context context, String providerName, Disposable2 resolver) {
        Bounds bounds;
        int upper;
        switch (this.type) {
            // Type 13 stops at the first nonzero lookup. A nonzero local value gives -1 without
            // any remote lookup; otherwise a nonzero remote value gives 1. With both zero, result
            // keeps whatever Bounds(1) set.
            case 13:
                bounds = new Bounds(1);
                if ((bounds.lower = resolver.lookupLocal(context, providerName)) != 0) {
                    bounds.result = -1;
                } else if ((bounds.upper = resolver.lookupRemote(context, providerName, true)) != 0) {
                    bounds.result = 1;
                }
                break;
            default:
                bounds = new Bounds(1);
                // The remote lookup is passed false when a local value exists and true when it
                // does not.
                bounds.lower = resolver.lookupLocal(context, providerName);
                if (bounds.lower != 0) {
                    bounds.upper = upper = resolver.lookupRemote(context, providerName, false);
                } else {
                    bounds.upper = upper = resolver.lookupRemote(context, providerName, true);
                }

                // Both zero gives 0, and ties go to lower: lower 5 with upper 5 gives -1, while
                // lower 3 with upper 5 gives 1.
                if (bounds.lower == 0 && upper == 0) {
                    bounds.result = 0;
                } else if (bounds.lower >= bounds.upper) {
                    bounds.result = -1;
                } else {
                    bounds.result = 1;
                }
                break;
        }

        return bounds;
    }

    public BookRowMapper(int type) {
        super();
        this.type = type;
    }

    /**
     * palette and animator are not stored; type 6 takes the default branch of
     * compareResourceVersions.
     */
    public BookRowMapper(int[] palette, ValueAnimator animator) {
        super();
        this.type = 6;
    }
}
