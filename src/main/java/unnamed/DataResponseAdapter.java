package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a response's Data object through the delegate; the server sends an empty array instead of
 * an object when there is no data, which reads as null.
 */
public final class DataResponseAdapter<T> extends TypeAdapter<T> {
    public TypeAdapter<T> delegate;

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        delegate.write(out, value);
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.BEGIN_ARRAY) {
            in.skipValue();
            return null;
        }
        return delegate.read(in);
    }
}
