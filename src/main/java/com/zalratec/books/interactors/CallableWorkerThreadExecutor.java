package com.zalratec.books.interactors;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.zalratec.books.data.ICompletionResultListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * Executes callables on worker thread and returns result on main thread.
 */
public class CallableWorkerThreadExecutor<T>
{
    public final Callable<T> callable;

    public CallableWorkerThreadExecutor(@NonNull Callable<T> callable)
    {
        this.callable = callable;
    }

    /**
     * Starts the async task and returns its Disposable.
     *
     * @param completionListener which should receive the result
     */
    @MainThread
    public Disposable execute(@NonNull ICompletionResultListener<T> completionListener)
    {
        // subscribeOn puts the callable on the io scheduler wherever it sits in the chain.
        // observeOn delivers both the result and the error on the main thread. Keep the Disposable
        // to cancel; disposing before completion means no callback fires.
        return Single.fromCallable(callable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        completionListener::onComplete,
                        // An error reaches the listener as a null result.
                        error -> completionListener.onComplete(null));
    }

    /**
     * Starts the async task and returns its Disposable.
     *
     * @param listener which should receive the result
     * @param doOnDisposeAction will be executed, when the task gets disposed
     */
    @MainThread
    public Disposable execute(
            @NonNull ICompletionResultListener<T> listener,
            @NonNull Action doOnDisposeAction)
    {
        // The dispose action runs when the returned Disposable is disposed while the task is still
        // pending.
        return Single.fromCallable(callable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnDispose(doOnDisposeAction)
                .subscribe(
                        listener::onComplete,
                        error -> listener.onComplete(null));
    }
}
