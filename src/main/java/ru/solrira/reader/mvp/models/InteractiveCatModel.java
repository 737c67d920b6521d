package ru.solrira.reader.mvp.models;

/**
 * Immutable. Holds the id (0 to 2) of the animation to play next.
 */
public class InteractiveCatModel {
	public static final int ANIMATION_THUNDER = 0;
	public static final int ANIMATION_DISAPPEAR = 1;
	public static final int ANIMATION_DISTORT = 2;

	private final int currentAnimation;

	public InteractiveCatModel() {
		currentAnimation = ANIMATION_THUNDER;
	}

	/**
	 * For example, 0 gives 1, 2 gives 0, and -5 gives 0.
	 */
	public InteractiveCatModel(int previousAnimation) {
		int newAnimation = previousAnimation + 1;

		// The animations will be cycled in ascending order. If the new animation is out of range,
		// it'll restart from the first one.
		if (newAnimation < 0 || newAnimation >= 3) {
			newAnimation = 0;
		}

		currentAnimation = newAnimation;
	}

	public int getCurrentAnimation() {
		return currentAnimation;
	}
}
