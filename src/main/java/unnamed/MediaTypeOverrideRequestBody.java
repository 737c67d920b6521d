/*
 * Wraps another request body so it is sent under a different media type: the length and the
 * written bytes come from the wrapped body, and only the reported content type changes.
 */
package unnamed;

import okio.BufferedSink;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class MediaTypeOverrideRequestBody extends RequestBody {
    public final RequestBody delegate;
    public final MediaType mediaType;
    public MediaTypeOverrideRequestBody(RequestBody requestBody, MediaType mediaType) {
        this.delegate = requestBody;
        this.mediaType = mediaType;
    }

    @Override
    public final long contentLength() throws IOException {
        return this.delegate.contentLength();
    }


    @Override
    public final MediaType contentType() {
        // Returns the stored type without consulting the wrapped body's own type.
        return this.mediaType;
    }


    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        this.delegate.writeTo(sink);
    }
}
