package unnamed;

/**
 * The interactive cat's start state, given to InteractiveCatPresenter by its creator: visibility,
 * run state, placement (offset, rotation, pivot), alpha, and whether the animation loops or starts
 * on its own.
 */
public final class InteractiveCatConfig {
    public boolean running;
    public boolean catVisible;
    public float offsetX;
    public float offsetY;
    public float rotation;
    public float pivotX;
    public float pivotY;
    public float alpha;
    public boolean loop;
    public boolean autoStart;
}
