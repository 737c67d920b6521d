package unnamed;

public abstract class NoOps {

    /**
     * Has no effect and returns at once.
     */
    public static void doNothing() {
        //no op
    }
}
