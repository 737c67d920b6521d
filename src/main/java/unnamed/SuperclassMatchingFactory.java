/*
 * Gson adapter factory that claims only types whose direct superclass is
 * ServerInconsistentResponse.Data. For any other type it returns null, so Gson keeps looking. A
 * matched type gets a DataResponseAdapter that wraps the adapter Gson would otherwise have chosen.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.zalratec.books.api.model.ServerInconsistentResponse;

import java.util.Objects;

public final class SuperclassMatchingFactory implements TypeAdapterFactory {
    @Override
    public final <T> TypeAdapter<T> create(Gson responseBuilder, TypeToken<T> typeInfo) {
        Objects.toString(typeInfo.getRawType());

        // Only types whose direct superclass is ServerInconsistentResponse.Data are handled here
        if (typeInfo.getRawType().getSuperclass() != ServerInconsistentResponse.Data.class) {
            return null;
        }

        // getDelegateAdapter skips this factory, so the wrapper's delegate never resolves back to
        // this factory and cannot recurse into it.
        TypeAdapter<T> delegate = responseBuilder.getDelegateAdapter(this, typeInfo);
        DataResponseAdapter<T> wrapper = new DataResponseAdapter<>();
        wrapper.delegate = delegate;
        return wrapper;
    }
}
