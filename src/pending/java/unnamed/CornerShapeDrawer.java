/*
 * Draws one rounded corner by starting the outline at the left edge and adding a quarter arc.
 */
package unnamed;

public final class CornerShapeDrawer extends ShapeDrawer
{
    public CornerShapeDrawer() {
    }

    @Override
    public final void drawShape(final OutlinePath path, final float scale, final float radius) {
        path.start(0.0f, radius * scale, 180.0f, 90.0f);
        // The arc's box spans the whole circle's diameter; for example, radius 4 at scale 2 gives
        // a 16 by 16 box.
        final float size = radius * 2.0f * scale;
        path.addArc(0.0f, 0.0f, size, size, 180.0f, 90.0f);
    }

    public CornerShapeDrawer(final int variant) {
    }
}
