/*
 * Deferred lookup: invoke resolves the qualifier through the policy to get a Registry, then passes
 * it with the config and parameters to DeclarationRef.resolve.
 */
package unnamed;

public final class ResolveDependency extends FunctionBase implements LazyValue2<Object> {
    public final ForkingConfig scope;

    public final ForkingPolicy registry;

    public final ImageEncoder qualifier;

    public final ImageEncoder parameters;

    /**
     * The third argument becomes the qualifier and the fourth the parameters. Nothing resolves
     * until invoke, and every call resolves again.
     */
    public ResolveDependency(ForkingConfig forkingConfig, ForkingPolicy forkingPolicy, ImageEncoder forkingConfig2, ImageEncoder forkingPolicy2) {
        super(0);
        this.scope = forkingConfig;
        this.registry = forkingPolicy;
        this.qualifier = forkingConfig2;
        this.parameters = forkingPolicy2;
    }

    @Override
    public final Object invoke() {
        Registry forkingPolicy = registry.resolve(qualifier);
        return DeclarationRef.resolve(scope, forkingPolicy, parameters);
    }
}
