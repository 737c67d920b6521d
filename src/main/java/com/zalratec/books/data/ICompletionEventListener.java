/*
 * Callback signalling that some work finished, carrying no result or error.
 */
package com.zalratec.books.data;

public interface ICompletionEventListener {
    void onComplete();
}
