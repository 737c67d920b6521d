/*
 * Holds one static MW instance, created when the class initializes.
 */
package unnamed;

public abstract class SharedState {

    public static final MW shared = new MW();

}
