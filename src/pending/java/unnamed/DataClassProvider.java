/*
 * Declaration container that can also report its target Class.
 */
package unnamed;

public interface DataClassProvider extends DeclarationContainer {
    Class getTargetClass();
}
