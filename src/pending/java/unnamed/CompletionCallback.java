/*
 * A callback that, when invoked, subscribes the owner to the stored fragment work with the stored
 * continuation and returns UnitResult.INSTANCE.
 */
package unnamed;

public final class CompletionCallback extends AbstractLambda implements NameFilter {
	public final BookListCoordinator owner;
	public final CompletableSource fragmentWork;
	public final FileListConsumer continuation;
	
	public CompletionCallback(BookListCoordinator owner, CompletableSource fragmentWork, FileListConsumer continuation) {
		super(1);
		this.owner = owner;
		this.fragmentWork = fragmentWork;
		this.continuation = continuation;
	}
	
	@Override
	public final Object invoke(Object transferState) {
		
		// The argument must be a Throwable, or the cast fails before the subscription happens.
		Throwable it = (Throwable) transferState;
		
		CompletableSource fragmentWork = this.fragmentWork;
		FileListConsumer continuation = this.continuation;
		owner.subscribeTo(fragmentWork, continuation);
		return UnitResult.INSTANCE;
	}
}
