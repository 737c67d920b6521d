package unnamed;

public final class ThreadOwner {
	/**
	 * Shared instance built without recording any thread as owner.
	 */
	public static final ThreadOwner EMPTY = new ThreadOwner(0);
	public volatile Thread owner;
	public volatile ThreadOwner next;

	public ThreadOwner() {
		Base.atomicHelper.setOwner(this, Thread.currentThread());
	}

	// Creates an instance without registering the current thread
	public ThreadOwner(int unused) {
	}
}
