/*
 * Exposes the annotations declared on a reflected TypeVariable, reading them only when the object
 * is also an AnnotatedElement and otherwise reporting none. getAnnotations wraps the declared
 * array through Functions.wrapAnnotations, and findAnnotation searches it by name. Equality and
 * hash code follow the wrapped type variable.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.TypeVariable;
import java.util.Collection;

public final class TypeVariableAnnotations extends JavaElement implements AnnotationOwner {

	public final TypeVariable typeVariable;

	public TypeVariableAnnotations(TypeVariable typeVariable) {
		GbkDecoder.checkNotNull(typeVariable, "typeVariable");
		this.typeVariable = typeVariable;
	}

	@Override // JavaElement
	public final Collection getAnnotations() {
		Object annotations;
		TypeVariable tv = this.typeVariable;
		if (!(tv instanceof AnnotatedElement)) {
			tv = null;
		}
		AnnotatedElement element = (AnnotatedElement)tv;
		Annotation[] declaredAnnotations;
		// A non-annotatable variable or a null array gives the shared EmptyList.INSTANCE.
		if (element != null && (declaredAnnotations = element.getDeclaredAnnotations()) != null) {
			annotations = Functions.wrapAnnotations(declaredAnnotations);
		} else {
			annotations = EmptyList.INSTANCE;
		}
		return (Collection) annotations;
	}

	@Override public final AnnotationDescriptor findAnnotation(TypeMarker fqName) {
		GbkDecoder.checkNotNull(fqName, "fqName");
		TypeVariable tv = this.typeVariable;
		if (!(tv instanceof AnnotatedElement)) {
			tv = null;
		}
		AnnotatedElement annotatedElement = (AnnotatedElement)tv;
		Annotation[] annotationArr = annotatedElement != null ? annotatedElement.getDeclaredAnnotations() : null;
		if (annotationArr != null) {
			// Returns null when the variable is not annotatable; otherwise the lookup result is
			// returned as it is.
			return Functions.findDeclared(annotationArr, fqName);
		}
		return null;
	}

	@Override // JavaElement
	public final boolean equals(Object obj) {
		if (obj instanceof TypeVariableAnnotations) {
			TypeVariableAnnotations typeVariableAnnotations = (TypeVariableAnnotations)obj;
			// Two wrappers are equal when their type variables compare equal through areEqual, in
			// line with hashCode.
			if (GbkDecoder.areEqual(typeVariable, typeVariableAnnotations.typeVariable)) {
				return true;
			}
		}
		return false;
	}

	@Override // JavaElement
	public final int hashCode() {
		return typeVariable.hashCode();
	}

	@Override // JavaElement
	public final String toString() {
		return TypeVariableAnnotations.class.getName() + ": " + typeVariable;
	}
}
