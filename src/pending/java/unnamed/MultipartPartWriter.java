/*
 * Adds a multipart part value to a request builder's multipart body, skipping null values; one
 * shared instance serves all calls.
 */
package unnamed;

import okhttp3.MultipartBody;

public final class MultipartPartWriter extends Preconditions {
    public static final MultipartPartWriter INSTANCE = new MultipartPartWriter();

    @Override
    public final void writeValue(RequestBuilder writer, Object value) {
        MultipartBody.Part part = (MultipartBody.Part) value;
        if (part != null) {
            writer.multipartBuilder.addPart(part);
        }
    }
}
