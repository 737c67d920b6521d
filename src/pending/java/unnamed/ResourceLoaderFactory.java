/*
 * Creates resource data fetchers over the given Resources. Mode 0 wires in the registry's
 * Uri-to-AssetFileDescriptor model loader, while any other mode uses the shared default fallback
 * and ignores the registry.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;

public final class ResourceLoaderFactory implements ResponseMapper {
    public final Resources resources;
    public final int mode;

    public ResourceLoaderFactory(Resources res, int modeSel) {
        this.mode = modeSel;
        this.resources = res;
    }

    @Override
    public final ResourceLoader create(ComponentHolder registry) {
        switch (this.mode) {
            case 0:
                ResourceLoader loader = registry.findModelLoader(Uri.class, AssetFileDescriptor.class);
                return new ResourceDataFetcher(this.resources, loader);
            default:
                Fallback fallback = Fallback.DEFAULT;
                return new ResourceDataFetcher(this.resources, fallback);
        }
    }
}
