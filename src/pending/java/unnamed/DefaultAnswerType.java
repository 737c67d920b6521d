/*
 * Three constants, each with a fixed int code from 0 to 2 that getValue returns.
 */
package unnamed;

public enum DefaultAnswerType implements CodeHolder {
    RETURNS_CONSTANT(0),
    CALLS(1),
    RETURNS_NOT_NULL(2);

    public final int value;

    DefaultAnswerType(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}
