/*
 * Abstract callback whose one method, call, takes no arguments and returns nothing.
 */
package unnamed;

public abstract class Callback7 {
    public abstract void call();
}
