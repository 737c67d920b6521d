/*
 * Drawable whose behaviour is chosen by kind at construction. Kind 0 draws and outlines by
 * delegating to drawables held by an ActionBarContainer. Kind 1 paints the List of Integer colors
 * in container as equal horizontal stripes from the top. Its constructor leaves container null, so
 * the list must be assigned before draw; alpha and color filters are ignored in both kinds.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

import java.util.List;

public final class ContainerDrawable extends Drawable {
	// 0: background of an ActionBarContainer, otherwise: horizontal stripes of a color list
	public final int kind;
	public Object container;

	private final void setKindInternal(int value) {
	}

	private final void setStateInternal(int value) {
	}

	private final void applyFilterInternal(ColorFilter value) {
	}

	private final void clearFilterInternal(ColorFilter value) {
	}

	@Override
	public boolean onLevelChange(int level) {
		switch (kind) {
			case 1:
				return true;
			default:
				return super.onLevelChange(level);
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		switch (kind) {
			case 0:
				ActionBarContainer actionBarContainer = (ActionBarContainer) container;
				// When g is set, only f is drawn. Otherwise d is drawn first and e over it when h
				// is set, and null drawables are skipped.
				if (actionBarContainer.g) {
					if (actionBarContainer.f != null) {
						actionBarContainer.f.draw(canvas);
					}
				} else {
					if (actionBarContainer.d != null) {
						actionBarContainer.d.draw(canvas);
					}
					if (actionBarContainer.e != null && actionBarContainer.h) {
						actionBarContainer.e.draw(canvas);
					}
				}
				return;
			default:
				Rect bounds = getBounds();
				int width = bounds.right - bounds.left;
				int height = bounds.bottom - bounds.top;
				Paint paint = new Paint();
				List colorList = (List) container;
				// Stripe height is height divided by the color count, rounded and at least 1 px.
				// Height 100 with 3 colors gives 33, so stripes span 0-33, 33-66 and 66-99,
				// leaving the bottom pixel row unpainted. An empty list draws nothing.
				int maxSize = Math.max(1, Math.round((float) height / (float) colorList.size()));
				int paintedHeight = 0;

				for (int i = 0; i < colorList.size(); i++) {
					Integer color = (Integer) colorList.get(i);
					paint.setColor(color);
					int newPaintedHeight = paintedHeight + maxSize;
					canvas.drawRect(0.0F, paintedHeight, width, newPaintedHeight, paint);
					// Stops once a stripe reaches the bottom, so extra colors are never drawn.
					if (newPaintedHeight >= height) {
						break;
					}

					paintedHeight = newPaintedHeight;
				}
				return;
		}
	}


	@Override
	public final void setAlpha(int alpha) {
		switch (kind) {
			case 0:
			default:
				return;
			case 1:
				return;
		}
	}

	@Override
	public final void setColorFilter(ColorFilter colorFilter) {
		switch (kind) {
			case 0:
			default:
				return;
			case 1:
				return;
		}
	}

	@Override
	public final int getOpacity() {
		// 0 is PixelFormat.UNKNOWN for kind 0; -1 is PixelFormat.OPAQUE for the stripes.
		int availableOpacity;
		switch (kind) {
			case 0:
				availableOpacity = 0;
				return availableOpacity;
			default:
				availableOpacity = -1;
				return availableOpacity;
		}
	}

	@Override
	public void getOutline(Outline outline) {
		switch (kind) {
			case 0:
				ActionBarContainer actionBarContainer = (ActionBarContainer) container;
				// The outline comes from f when g is set and otherwise from d; with neither
				// drawable present, outline is left unchanged.
				if (actionBarContainer.g) {
					if (actionBarContainer.f != null) {
						actionBarContainer.f.getOutline(outline);
					}
				} else if (actionBarContainer.d != null) {
					actionBarContainer.d.getOutline(outline);
					return;
				}
				return;
			default:
				super.getOutline(outline);
				return;
		}
	}

	public ContainerDrawable() {
		super();
		this.kind = 1;
	}

	public ContainerDrawable(ActionBarContainer container) {
		super();
		this.kind = 0;
		this.container = container;
	}
}
