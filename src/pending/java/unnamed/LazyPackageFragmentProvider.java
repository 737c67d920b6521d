/*
 * Package fragment lookup that builds JavaPackageFragment objects on request through a
 * PackageFragmentCache whose map is a ConcurrentHashMap. getPackageFragment wraps the name in a
 * FqNameHolder, gives the cache a PackageFragmentLoader and casts what comes back.
 * collectPackageFragments and getSubPackagesOf both go through getPackageFragment.
 * doesPackageExist always returns false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class LazyPackageFragmentProvider implements PackageFragmentLookup {

    public final LazyResolverContext components;
    public final PackageFragmentCache packageFragments;

    @Override
    public final boolean doesPackageExist(final QualifiedName fqName) {
        GbkDecoder.checkNotNullParameter(fqName, "fqName");
        ((ResolverContext) components.base).finder.getClass();
        return false;
    }

    @Override
    public final void collectPackageFragments(final QualifiedName fqName, final ArrayList list) {
        GbkDecoder.checkNotNullParameter(fqName, "fqName");
        // Exactly one fragment is appended per call, and it is never null because
        // getPackageFragment throws instead.
        list.add(getPackageFragment(fqName));
    }

    public final JavaPackageFragment getPackageFragment(final QualifiedName fqName) {
        ((ResolverContext) components.base).finder.getClass();
        GbkDecoder.checkNotNullParameter(fqName, "fqName");
        final FqNameHolder holder = new FqNameHolder(fqName);
        final PackageFragmentLoader loader = new PackageFragmentLoader(this, 11, holder);
        final CacheInvoker cache = packageFragments;
        cache.getClass();
        final Object packageFragment = cache.invoke(new CacheRequest(fqName, loader));
        // A null cache result is reported with code 3. Then throw null raises a
        // NullPointerException.
        if (packageFragment == null) {
            PackageFragmentCache.reportNull(3);
            throw null;
        }
        return (JavaPackageFragment) packageFragment;
    }

    @Override
    public final Collection getSubPackagesOf(final QualifiedName fqName, final NameFilter nameFilter) {
        GbkDecoder.checkNotNullParameter(fqName, "fqName");
        final JavaPackageFragment packageFragment = getPackageFragment(fqName);
        final List list = (List) packageFragment.subPackages.invoke();
        // A null sub-package list is replaced by EmptyListHolder.INSTANCE, so callers never
        // receive null.
        return (Collection) (list == null ? EmptyListHolder.INSTANCE : list);
    }

    @Override
    public final String toString() {
        return "LazyJavaPackageFragmentProvider of module " + ((ResolverContext) components.base).module;
    }

    public LazyPackageFragmentProvider(final ResolverContext resolverContext) {
        // The passed context is kept as the base of components, and the other methods read it back
        // from there as a ResolverContext.
        components = new LazyResolverContext(resolverContext, ResolverDefaults.instance, new NullTypeProvider(null));
        final ModuleContext moduleContext = (ModuleContext) resolverContext.moduleContext;
        moduleContext.getClass();
        // The map starts with initial capacity 3, load factor 1.0 and concurrency level 2.
        packageFragments = new PackageFragmentCache(moduleContext, new ConcurrentHashMap<>(3, 1.0F, 2), new LockingCache(1), 0);
    }
}
