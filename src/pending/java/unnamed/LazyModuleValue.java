/*
 * Defers one of two module lookups until invoke runs, chosen by kind. Kind 0 returns
 * ModuleScopes.compute for the owner with false. Any other kind returns the cached value from the
 * owner's module storage, or, when that value is null, a value that ValueFactories builds from the
 * storage and DefaultOptions.INSTANCE.
 */
package unnamed;

public final class LazyModuleValue extends AbstractLambda implements ValueSupplier {
    public final int kind;
    public final ModuleInfoHolder owner;

    public LazyModuleValue(ModuleInfoHolder owner, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return ModuleScopes.compute(this.owner, false);
            }
            default: {
                ModuleInfoBase moduleInfo = this.owner;
                ModuleValue cached = moduleInfo.getModule().getStorage().getCachedValue();
                return cached == null
                        ? ValueFactories.create(moduleInfo.getModule().getStorage(), DefaultOptions.INSTANCE)
                        : cached;
            }
        }
    }
}
