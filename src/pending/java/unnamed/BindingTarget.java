/*
 * Immutable triple of a source class, a target class and a binder, all set once in the
 * constructor.
 */
package unnamed;

public final class BindingTarget {

	public final Class sourceClass;

	public final Class targetClass;
	public final iV binder;

	public BindingTarget(Class sourceClass, Class targetClass,
			iV binder) {
		this.sourceClass = sourceClass;
		this.targetClass = targetClass;
		this.binder = binder;
	}
}
