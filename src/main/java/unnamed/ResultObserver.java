package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * Receives the Disposable handle in onSubscribe, then results through separate success and error
 * callbacks.
 */
public interface ResultObserver {
	void onSubscribe(Disposable d);

	void onSuccess(Object value);
	void onError(Throwable e);
}
