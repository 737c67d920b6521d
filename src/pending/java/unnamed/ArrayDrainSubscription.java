/*
 * Pushes the elements of an array to an ObjectMatcher subscriber. It stops on cancellation or at
 * the first null element, which is reported through onError. drainNormal emits everything without
 * counting, while drainRequested treats the inherited atomic counter as outstanding demand and
 * saves its resume position in index.
 */
package unnamed;

public final class ArrayDrainSubscription extends ArrayDrainBase {
    private static final long serialVersionUID = 2587302975077663557L;
    public final ObjectMatcher subscriber;

    public ArrayDrainSubscription(ObjectMatcher subscriber, Object[] objArr) {
        super(objArr);
        this.subscriber = subscriber;
    }

    @Override
    public final void drainNormal() {
        Object[] objArr = this.array;
        int length = objArr.length;
        ObjectMatcher target = this.subscriber;
        int i = this.index;
        while (i != length) {
            if (!cancelled) {
                Object obj = objArr[i];
                if (obj == null) {
                    target.onError(new NullPointerException(ZoomHelper.concatIntBetween(i, "The element at index ", " is null")));
                    return;
                } else {
                    target.matches(obj);
                    i++;
                }
            } else {
                return;
            }
        }
        // Completion is signalled only if no cancel arrived during the last emission.
        if (!cancelled) {
            target.onComplete();
        }
    }

    @Override
    public final void drainRequested(long j) {
        Object[] objArr = this.array;
        int length = objArr.length;
        int i = this.index;
        // j2 counts emissions in this pass; only elements that matches accepts count against the
        // demand j.
        long j2 = 0;
        ObjectMatcher target = this.subscriber;
        while (true) {
            if (j2 == j || i == length) {
                if (i != length) {
                    // Demand is re-read before stopping, so requests added during the pass keep
                    // the loop going.
                    j = get();
                    if (j2 == j) {
                        this.index = i;
                        // Example: with 2 requested and 5 elements, both accepted, index becomes 2
                        // and addAndGet(-2) yields 0, so the method returns; a later request
                        // resumes at element 2.
                        j = addAndGet(-j2);
                        if (j == 0) {
                            return;
                        }
                        j2 = 0;
                    }
                } else if (!cancelled) {
                    target.onComplete();
                    return;
                } else {
                    return;
                }
            } else if (!cancelled) {
                Object obj = objArr[i];
                if (obj == null) {
                    target.onError(new NullPointerException(ZoomHelper.concatIntBetween(i, "The element at index ", " is null")));
                    return;
                } else {
                    if (target.matches(obj)) {
                        j2++;
                    }
                    i++;
                }
            } else {
                return;
            }
        }
    }
}
