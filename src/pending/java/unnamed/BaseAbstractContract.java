/*
 * Empty abstract subclass of AbstractCollectingVisitor that adds no members of its own.
 */
package unnamed;

public abstract class BaseAbstractContract extends AbstractCollectingVisitor {
}
