/*
 * Adapts three kinds of model into load requests, with type choosing among byte arrays, data:image
 * strings and files. handles accepts the model, and buildLoadData wraps it in a key plus a fetcher
 * that receives the stored dependency.
 */
package unnamed;

import java.io.File;

public final class ModelLoaderAdapter implements ResponseAdapter {
    public final Object dependency;
    public final int type;

    public ModelLoaderAdapter(Object obj, int i) {
        type = i;
        dependency = obj;
    }

    @Override // unnamed.ResponseAdapter
    public final boolean handles(Object obj) {
        switch (type) {
            case 0:
                byte[] bArr = (byte[]) obj;
                return true;
            case 1:
                // Only models whose string form starts with data:image are accepted.
                return obj.toString().startsWith("data:image");
            default:
                File file = (File) obj;
                return true;
        }
    }

    @Override // unnamed.ResponseAdapter
    public final LoadRequest buildLoadData(Object obj, int i, int i2, LoadOptions options) {
        switch (type) {
            case 0:
                byte[] bArr = (byte[]) obj;
                // The dependency must match the type, or the cast fails: a ByteConverter for 0, a
                // MultiTypeHandler for 1 and a FileOpener otherwise.
                return new LoadRequest(new ModelKey(bArr), new BytesFetcher(bArr, 1, (ByteConverter) dependency));
            case 1:
                return new LoadRequest(new ModelKey(obj), new SourceFetcher(0, obj.toString(), (MultiTypeHandler) dependency));
            default:
                File file = (File) obj;
                return new LoadRequest(new ModelKey(file), new SourceFetcher(1, file, (FileOpener) dependency));
        }
    }
}
