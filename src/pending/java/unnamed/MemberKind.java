/*
 * Four member kinds, each carrying an int code equal to its ordinal (0 to 3) and exposed through
 * getCode.
 */
package unnamed;

public enum MemberKind implements CodeHolder {
    DECLARATION(0),
    FAKE_OVERRIDE(1),
    DELEGATION(2),
    SYNTHESIZED(3);

    public final int code;

    MemberKind(int i) {
        this.code = i;
    }

    @Override
    public final int getCode() {
        return this.code;
    }
}
