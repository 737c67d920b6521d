/*
 * Four location priority levels, ordered from no power use up to high accuracy.
 */
package unnamed;

/**
 * Priority levels
 */
public enum LocationPriority {
    PRIORITY_NO_POWER,

    PRIORITY_LOW_POWER,

    PRIORITY_BALANCED_POWER_ACCURACY,

    PRIORITY_HIGH_ACCURACY
}
