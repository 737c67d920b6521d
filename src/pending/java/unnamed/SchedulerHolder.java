/*
 * Creates the shared schedulers once, when the class is first used, each from a supplier with a
 * different numeric kind. The static block also reads a settings level and creates a fourth
 * scheduler that no field keeps.
 */
package unnamed;

public abstract class SchedulerHolder {
	public static final Scheduler2 ioScheduler = AbstractCollectingVisitor.createScheduler(new SchedulerSupplier(3));
	public static final Scheduler2 computationScheduler = AbstractCollectingVisitor.createScheduler(new SchedulerSupplier(0));
	public static final Scheduler2 mainScheduler = AbstractCollectingVisitor.createScheduler(new SchedulerSupplier(1));

	static {
		int level = SchedulerSettings.level;
		AbstractCollectingVisitor.createScheduler(new SchedulerSupplier(2));
	}
}
