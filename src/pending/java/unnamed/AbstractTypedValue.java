/*
 * Abstract subclass of TypedValueBase that adds no members of its own.
 */
package unnamed;

public abstract class AbstractTypedValue extends TypedValueBase {
}
