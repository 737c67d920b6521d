package unnamed;

/**
 * A vertical slider's value snapped to its step, with the step's index and whether the user set it.
 */
public class ProgressStep {
    public Integer value;
    public int index;
    public boolean fromUser;

    public ProgressStep(Integer value, int index) {
        this.value = value;
        this.index = index;
    }
}
