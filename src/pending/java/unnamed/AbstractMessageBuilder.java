/*
 * Abstract ResultSource with two MessageBuilder parts, a count, and an abstract mergeInto that
 * takes an OutputWriter2.
 */
package unnamed;

public abstract class AbstractMessageBuilder implements ResultSource {
    public abstract MessageBuilder getFirstPart();
    public abstract MessageBuilder getSecondPart();
    public abstract int getCount();
    public abstract void mergeInto(OutputWriter2 output);

}
