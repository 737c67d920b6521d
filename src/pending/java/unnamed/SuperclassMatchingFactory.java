package unnamed;

import com.zalratec.books.api.model.ServerInconsistentResponse;

import java.util.Objects;

/**
 * Handles only types whose direct superclass is ServerInconsistentResponse.Data, wrapping the
 * delegate adapter for that type; returns null otherwise.
 */
public final class SuperclassMatchingFactory implements AdapterFactory {
    @Override
    public final ValueAdapter create(ResponseBuilder responseBuilder, TypeDescriptor typeInfo) {
        Objects.toString(typeInfo.rawType);

        // Only types whose direct superclass is ServerInconsistentResponse.Data are handled here
        if (typeInfo.rawType.getSuperclass() != ServerInconsistentResponse.Data.class) {
            return null;
        }

        ValueAdapter delegate = responseBuilder.getDelegate(this, typeInfo);
        DataResponseAdapter wrapper = new DataResponseAdapter();
        wrapper.delegate = delegate;
        return wrapper;
    }
}
