package unnamed;

/**
 * Receives the fs handle in onSubscribe, then results through separate success and error
 * callbacks.
 */
public interface ResultObserver {
	void onSubscribe(fs d);

	void onSuccess(Object value);
	void onError(Throwable e);
}
