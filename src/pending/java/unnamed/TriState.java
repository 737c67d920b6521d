/*
 * Three constants whose code, returned by getCode, follows their declaration order: 0, 1 and 2.
 */
package unnamed;

public enum TriState implements CodeHolder {
    TRUE(0),
    FALSE(1),
    NULL(2);

    public final int code;

    TriState(int code) {
        this.code = code;
    }

    @Override
    public final int getCode() {
        return this.code;
    }
}
