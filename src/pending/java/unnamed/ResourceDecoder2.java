/*
 * Decoder whose kind selects the source type: 0 for File, 1 for Bitmap, anything else for
 * Drawable. handles accepts every source whose cast to that type succeeds. decode wraps the source
 * unchanged and ignores the requested width, height and options.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

public final class ResourceDecoder2 implements ResourceDecoder {
    public final int kind;

    public ResourceDecoder2(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean handles(Object source, OptionsMap options) {
        switch (this.kind) {
            case 0:
                // The cast is the only check: a source of the wrong type throws ClassCastException
                // instead of returning false, and null passes.
                File file = (File) source;
                return true;
            case 1:
                Bitmap bitmap = (Bitmap) source;
                return true;
            default:
                Drawable drawable = (Drawable) source;
                return true;
        }
    }

    @Override
    public final ValueCache decode(Object source, int width, int height, OptionsMap options) {
        switch (this.kind) {
            case 0:
                File file = (File) source;
                return new SimpleValue(file);
            case 1:
                Bitmap bitmap = (Bitmap) source;
                return new SimpleValue(bitmap);
            default:
                Drawable drawable = (Drawable) source;
                // A null Drawable yields null, whereas a null File or Bitmap is still wrapped in a
                // SimpleValue.
                return drawable != null ? new FutureTarget(drawable, 1) : null;
        }
    }
}
