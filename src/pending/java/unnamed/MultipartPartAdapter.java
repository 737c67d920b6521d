/*
 * Shared writer that adds a value, cast to an OkHttp MultipartBody.Part, to the assembler's
 * multipart builder and ignores null values.
 */
package unnamed;

import okhttp3.MultipartBody;

public final class MultipartPartAdapter extends CharsetProber {
    public static final MultipartPartAdapter INSTANCE = new MultipartPartAdapter();

    @Override
    public final void writePart(RequestAssembler requestAssembler, Object data) {
        MultipartBody.Part part = (MultipartBody.Part) data;
        if (part != null) {
            requestAssembler.multipartBuilder.addPart(part);
        }
    }
}
