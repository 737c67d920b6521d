/*
 * Abstract subclass of BaseTransition that declares no members of its own.
 */
package unnamed;

public abstract class AbstractStateHolder extends BaseTransition {
}
