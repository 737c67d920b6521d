/*
 * Delivery guarantee levels with the codes AT_MOST_ONCE 0, EXACTLY_ONCE 1 and AT_LEAST_ONCE 2,
 * returned by getLevel.
 */
package unnamed;

public enum  QualityOfService implements CodeHolder {
    AT_MOST_ONCE(0),
    EXACTLY_ONCE(1),
    AT_LEAST_ONCE(2);
    public final int level;

    QualityOfService(int level) {
        this.level = level;
    }

    @Override
    public final int getLevel() {
        return level;
    }
}
