package unnamed;

/**
 * The touch state of the interactive cat, given to InteractiveCatPresenter by its creator and
 * updated by the donate screen's touch listener: whether a finger is down and has dragged, where
 * it started and is now, the largest offsets reached, and whether it is moving back.
 */
public final class InteractiveCatConfig {
    public boolean pressed;
    public boolean dragged;
    public float startX;
    public float startY;
    public float currentX;
    public float currentY;
    public float maxDeltaX;
    public float maxDeltaY;
    public boolean movingBackX;
    public boolean movingBackY;
}
