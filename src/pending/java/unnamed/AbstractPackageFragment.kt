/*
 * Wraps a module and a qualified name as a package fragment, with no source element. The label
 * "package <name> of <module>" is built once at construction and returned by toString.
 */
package unnamed

abstract class AbstractPackageFragment(module: ModuleDescriptor, fqName: FqName) :
    PackageFragmentBase(module,
        ValueKind.INSTANCE,
        fqName.shortName(),
        DescriptorCompanion.NO_SOURCE), PackageFragmentInterface {
    val fqName: FqName
    val description: String

    init {
        this.fqName = fqName
        this.description = "package $fqName of $module"
    }

    final override fun accept(visitor: AdapterHolder, data: Any?): Any? {
        return visitor.visitPackageFragment(this, data)
    }

    override fun getSource(): DescriptorCompanion {
        return DescriptorCompanion.NO_SOURCE
    }

    final override fun getContainingDeclaration(): ModuleDescriptor {
        // The parent stores the module passed to the constructor, so this cast narrows it back to
        // ModuleDescriptor.
        val moduleDescriptor = super.getContainingDeclaration()
        return moduleDescriptor as ModuleDescriptor
    }

    override fun toString(): String {
        return this.description
    }
}
