package com.zalratec.books.utils

import io.reactivex.disposables.Disposable
import kotlin.jvm.JvmStatic

/**
 * Utilities for disposable objects.
 */
object DisposableUtils {

    /**
     * Disposes an array of disposables if they are not disposed yet
     */
    @JvmStatic
    fun disposeIfPossible(vararg disposableArgs: Disposable?) {
        val disposables: MutableList<Disposable> = mutableListOf()

        // Null and already-disposed entries are skipped, and the rest are disposed in argument
        // order.
        for(disposable in disposableArgs) {
            if (disposable == null || disposable.isDisposed) continue
            disposables.add(disposable)
        }
        for(disposable in disposables) {
            if (disposable == null) continue
            disposable.dispose()
        }
    }

}
