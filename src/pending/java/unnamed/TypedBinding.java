/*
 * Holds a Class together with a BindingFactory, both fixed at construction.
 */
package unnamed;

public final class TypedBinding {
	
	public final Class clazz;
	
	public final BindingFactory binding;
	
	public TypedBinding(Class clazz, BindingFactory binding) {
		this.clazz = clazz;
		this.binding = binding;
	}
}
