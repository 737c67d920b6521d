package unnamed;

/**
 * Lazily looks up the type of one branch of a {@link BranchSource}:
 * mode 0 reads the then target, any other mode the else target.
 */
public final class BranchValueSupplier extends LambdaBase implements LazyValue2 {
    public final int mode;
    public final BranchSource source;

    public BranchValueSupplier(BranchSource parent, int mode) {
        super(0);
        this.mode = mode;
        this.source = parent;
    }

    /**
     * The source fields are read on every call and the result is not cached, so later changes to
     * the targets are seen.
     */
    @Override
    public final Object invoke() {
        if (this.mode == 0) {
            Builtins builtins = Builtins.INSTANCE;
            KotlinType2 thenT = this.source.thenTarget;
            KotlinType2 lookup = builtins.lookup(thenT);
            return lookup;
        }
        Builtins builtins = Builtins.INSTANCE;
        KotlinType2 elseT = this.source.elseTarget;
        KotlinType2 lookup = builtins.lookup(elseT);
        return lookup;
    }
}
