/*
 * No-argument function whose result depends on kind. Kind 0 returns a list of the leading and
 * trailing items of owner.pool. Any other kind returns a one-item list with the pool's primary
 * item when owner.enabled is true, and EmptyItems.INSTANCE otherwise.
 */
package unnamed;

public final class ProviderInvoker extends AbstractLambda implements NoArgFunction {
    public final int kind;
    public final ProviderGroup owner;

    public ProviderInvoker(ProviderGroup owner, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ItemPool pool = this.owner.pool;
                return ListHelpers.listOfAll(new PoolItem[]{Cp949Decoder.leadingItem(pool), Cp949Decoder.trailingItem(pool)});
            }
            default:
                return this.owner.enabled ? ListHelpers.listOfOne(Cp949Decoder.primaryItem(this.owner.pool)) : EmptyItems.INSTANCE;
        }
    }
}
