/*
 * Forwards each collect call to the DelegatingCollector that the delegate's setterRef lazily
 * yields, returning UnitValue.INSTANCE, and reports the delegate as both its subscriber and its
 * subscription.
 */
package unnamed;

public final class DelegatingCollector extends SetterBase implements ThreeArgFunction {
    public final SubscriberHolder delegate;

    public DelegatingCollector(SubscriberHolder delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object collect(KotlinType kotlinType, Object obj, ArgumentValue argument) {
        ((DelegatingCollector) ((LazyValue) this.delegate.setterRef).getValue()).dispatch(kotlinType, obj, argument);
        return UnitValue.INSTANCE;
    }

    @Override
    public final DescriptorOwner getSubscriber() {
        return this.delegate;
    }

    @Override
    public final MemberOwner getSubscription() {
        return this.delegate;
    }
}
