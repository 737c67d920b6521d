/*
 * Observable whose subscribe behaviour depends on kind, with the source and target objects cast to
 * different types in each case.
 */
package unnamed;

public final class DispatchingOperator extends Observable2 {
	public final Object source;
	public final Object target;
	public final int kind;

	public DispatchingOperator(Object source, int i, Object target) {
		super();
		kind = i;
		this.source = source;
		this.target = target;
	}

	@Override
	public final void subscribeActual(Downstream downstream) {
		// Kind 0 wraps downstream in a ScheduledObserver with target and subscribes it to source.
		// Any other kind maps values through target and hands the MappingObserver to downstream
		// before subscribing it to source. Objects of the wrong types throw ClassCastException.
		switch (kind) {
			case 0: {
				ScheduledObserver n = new ScheduledObserver(downstream, (SubscribableSource) target);
				((SubscribableSource) source).subscribe(n);
				break;
			}
			default: {
				Mapper mapper = (Mapper) target;
				ValueSource valueSource = (ValueSource) source;
				MappingObserver mappingObserver = new MappingObserver(downstream, mapper);
				downstream.onSubscribe(mappingObserver);
				valueSource.subscribe(mappingObserver);
			}
		}

	}
}
