/*
 * Describes a type by its qualified name. The constructor takes its components from the context's
 * owner, builds a companion from the given element or uses the default one, and keeps the
 * element's first value as the class descriptor. The type itself comes from a factory wrapped in a
 * storage value, and getType reads it through the one property reference built in the static
 * block.
 */
package unnamed;

import java.util.Map;

public class LazyTypeDescriptor implements Provider2, DescriptorMarker {

	public static final Value[] delegatedProperties;

	static {
		final KotlinReflectionMapper mapper = ProviderHolder.provider;
		ClassReference reference = mapper.createClassReference(LazyTypeDescriptor.class);
		delegatedProperties = new Value[]{mapper.wrapTypeAlias(new MethodInvoker(reference, "type", "getType()Lorg/jetbrains/kotlin/types/SimpleType;"))};
	}

	public final NamedValue classDescriptor;
	public final nB fqName;
	public final DescriptorCompanion companion;
	public final StorageLazyValue typeLazy;

	public LazyTypeDescriptor(final ViewHelper context, final PackageFragment element, final nB fqName) {
		// Both checks run before any field is set, so a null context or name fails before any
		// component is touched.
		HJ.l(context, "c");
		HJ.l(fqName, "fqName");
		this.fqName = fqName;
		final ResolverComponents components = (ResolverComponents) context.owner;
		DescriptorCompanion descriptorCompanion2;
		// With a null element the companion is the default and the class descriptor stays null.
		if (element != null) {
			descriptorCompanion2 = components.companionFactory.create(element);
		} else {
			descriptorCompanion2 = DescriptorCompanion.DEFAULT;
		}
		this.companion = descriptorCompanion2;
		final aS storageManager = (aS) components.storageManager;
		final ContextLambda typeFactory = new ContextLambda(context, 4, this);
		// Calling getClass throws if the storage manager is null, before it is wrapped with the
		// factory.
		storageManager.getClass();
		this.typeLazy = new StorageLazyValue(storageManager, typeFactory);
		NamedValue namedValue2 = null;
		if (element != null) {
			namedValue2 = (NamedValue) CollectionUtils.firstElement(element.getValues());
		}
		this.classDescriptor = namedValue2;
	}

	@Override
	public final DescriptorCompanion getCompanion() {
		return companion;
	}

	@Override
	public final nB getFqName() {
		return fqName;
	}

	@Override
	public final KotlinType2 getType() {
		// Index 0 is the only entry in delegatedProperties, the reference named "type" created in
		// the static block.
		return (SimpleKotlinType) HJ.N(typeLazy, delegatedProperties[0]);
	}

	@Override
	public Map getArgumentValues() {
		// Always reports no argument values.
		return EmptyValues.MAP;
	}
}
