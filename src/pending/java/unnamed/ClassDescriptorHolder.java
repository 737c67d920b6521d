/*
 * Builds one shared `ClassDescriptorImpl2` during class initialization and exposes it as
 * `descriptor`. The static block sets, in order, its params and name, ABSTRACT modality,
 * visibility, and a single type parameter "T" with `IN_VARIANCE`. Finally it creates a
 * `TypeConstructorImpl` from those parameters, supertypes and annotations.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class ClassDescriptorHolder {

	public static final ClassDescriptorImpl2 descriptor;

	static {
		ClassDescriptorParams classDescriptorParams = new ClassDescriptorParams(BuiltInNames.ANY.ROOT_PACKAGE, Builtins.FQ_NAME, 0);
		Nj classKind = Nj.CLASS;
		Identifier keyForBuiltIn = Builtins.ANY_NAME.getName();
		RR visibility = aS.e;
		ClassDescriptorImpl2 classDescriptorImpl = new ClassDescriptorImpl2(classDescriptorParams, keyForBuiltIn, visibility);
		classDescriptorImpl.modality = dV.ABSTRACT;
		gr visibility2 = hr.e;
		// `throw null` raises a `NullPointerException` after `reportNullArgument` records argument
		// index 9.
		if (visibility2 == null) {
			ClassDescriptorImpl2.reportNullArgument(9);
			throw null;
		}
		classDescriptorImpl.visibility = visibility2;
		List list = BundleUtils.singletonList(TypeParameterFactory.createTypeParameter(classDescriptorImpl, KotlinTypeRef.IN_VARIANCE, Identifier.of("T"), 0, visibility));
		// Type parameters may be assigned only once. A second assignment fails here instead of
		// replacing the list.
		if (classDescriptorImpl.typeParameters != null) {
			throw new IllegalStateException("Type parameters are already set for " + classDescriptorImpl.getName());
		}
		classDescriptorImpl.typeParameters = new ArrayList<>(list);
		// This must follow the `typeParameters` assignment, because the constructor receives that
		// list.
		classDescriptorImpl.typeConstructor = new TypeConstructorImpl(classDescriptorImpl, classDescriptorImpl.typeParameters, classDescriptorImpl.supertypes, classDescriptorImpl.annotations);
		Set emptySet = Collections.emptySet();
		if (emptySet == null) {
			ClassDescriptorImpl2.reportNullArgument(13);
			throw null;
		}
		Iterator it = emptySet.iterator();
		while (it.hasNext()) {
			((Bj) ((xC) it.next())).modality = classDescriptorImpl.getModality();
		}
		descriptor = classDescriptorImpl;
	}
}
