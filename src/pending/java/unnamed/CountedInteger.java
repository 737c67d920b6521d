/*
 * TaggedValue carrying an int count, with kind set to 5 and algorithmId passed up.
 */
package unnamed;

public final class CountedInteger extends TaggedValue {

    public final int count;

    public CountedInteger(int intValue, Integer algorithmId) {
        super(algorithmId);
        this.count = intValue;
        this.kind = 5;
    }
}
