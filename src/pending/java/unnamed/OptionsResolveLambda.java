/*
 * Lazy value that resolves options for key through the SortHelper held in owner.quaternary.
 */
package unnamed;

public final class OptionsResolveLambda extends BO implements LazyValue2 {

    public final k70 defaults;
    public final wk0 key;
    public final qK options;
    public final ck0 provider;
    public final TaggedHolder owner;

    public OptionsResolveLambda(
            final TaggedHolder owner,
            final wk0 key,
            final qK options,
            final ck0 provider,
            final k70 defaults) {
        super(0);
        this.owner = owner;
        this.key = key;
        this.options = options;
        this.provider = provider;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke() {
        final SortHelper helper = (SortHelper) this.owner.quaternary;
        var context = this.provider.c();
        var kotlinType = context != null ? context.j() : null;
        // Builds resolved by passing options through qK.a twice: first with the type from
        // provider.c().j(), or null when provider.c() returns null, and the constant 31; then with
        // defaults.d() and 59.
        final qK resolved = qK.a(qK.a(this.options, null, false, null, kotlinType, 31), null, this.defaults.d(), null, null, 59);

        return helper.f(this.key, resolved);
    }
}
