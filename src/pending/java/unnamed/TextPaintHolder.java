/*
 * Each instance holds a TextPaint preset to text size 10. All instances share the static
 * ThreadLocal.
 */
package unnamed;

import android.text.TextPaint;

public final class TextPaintHolder implements TextPaintProvider {

    public final TextPaint paint = new TextPaint();

    public static final ThreadLocal threadLocal = new ThreadLocal();

    {
        paint.setTextSize(10.0f);
    }
}
