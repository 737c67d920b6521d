/*
 * Emits each element of an array to a SourceObservable in index order and then signals completion.
 * A null element stops emission with a NullPointerException naming its index. drainAll emits
 * without checking demand, while requestItems emits only as many elements as have been requested,
 * using the counter read through get and addAndGet. Emission resumes at index b and stops as soon
 * as flag c is set.
 */
package unnamed;

public final class ArraySubscription2 extends ArraySubscriptionBase {
    private static final long serialVersionUID = 2587302975077663557L;
    public final SourceObservable subscriber;

    public ArraySubscription2(SourceObservable observer, Object[] queue) {
        super(queue);
        this.subscriber = observer;
    }

    @Override
    public final void drainAll() {
        Object[] objs = this.a;
        int length = objs.length;
        SourceObservable downstreamHolder = this.subscriber;

        for (int currentStep = this.b; currentStep != length; currentStep += 1) {
            if (this.c) {
                return;
            }
            Object object = objs[currentStep];
            if (object == null) {
                downstreamHolder.b(new NullPointerException(StringUtil.p(currentStep, "The element at index ", " is null")));
                return;
            }
            downstreamHolder.f(object);
        }
        if (this.c) {
            return;
        }
        downstreamHolder.a();
    }

    @Override
    public final void requestItems(long whatToRequest) {
        Object[] objs = this.a;
        int length = objs.length;
        int currentStep = this.b;
        SourceObservable downstreamHolder = this.subscriber;

        // Emits until the count reaches demand or the array ends; at the end, completion is
        // signalled unless c is set. Otherwise demand is re-read: if no new requests arrived, the
        // position is saved in b and the emitted count is subtracted. Example: length 5 and demand
        // 3 emit indexes 0 to 2; get() returns 3, so b = 3 and addAndGet(-3) gives 0, which
        // returns. If 2 more had been requested meanwhile, get() gives 5 and indexes 3 and 4
        // follow.
        while (true) {
            long emitted = 0L;

            while (true) {
                if (emitted != whatToRequest && currentStep != length) {
                    if (this.c) {
                        return;
                    }
                    Object object = objs[currentStep];
                    if (object == null) {
                        downstreamHolder.b(new NullPointerException(StringUtil.p(currentStep, "The element at index ", " is null")));
                        return;
                    }

                    downstreamHolder.f(object);
                    emitted += 1L;
                    currentStep += 1;
                    continue;
                }
                if (currentStep == length) {
                    if (!this.c) {
                        downstreamHolder.a();
                    }
                    return;
                }

                whatToRequest = this.get();
                if (emitted == whatToRequest) {
                    this.b = currentStep;
                    whatToRequest = this.addAndGet(-emitted);
                    if (whatToRequest == 0L) {
                        return;
                    }
                    break;
                }
            }
        }
    }
}
