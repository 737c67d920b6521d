/*
 * Bridges an upstream disposable to the downstream subscriber. It registers itself downstream once
 * upstream passes validation and forwards errors. On cancel it sets the cancelled state, drops the
 * held value and disposes upstream.
 */
package unnamed;

public final class ResultSubscriber extends AbstractSingleSubscription implements ResultObserver {


	private static final long serialVersionUID = 187782011903685568L;


	public ResultSubscriber(SourceObservable source)
	{
		super(source);
	}



	@Override
	public final void onError(Throwable pException)
	{
		downstream.onError( pException );
	}

	public Disposable upstream;

	@Override
	public final void onSubscribe(Disposable pDisposable)
	{
		if( DisposableHelper.validate( upstream, pDisposable ) )
		{
			upstream = pDisposable;
			downstream.onSubscribe( this );
		}
	}

	@Override
	public final void cancel()
	{
		// cancelled state
		set( 4 );
		this.value = null;
		upstream.dispose();
	}
}
