package com.zalratec.books.api;

import com.zalratec.books.api.model.BookSearchParams;

import java.util.HashMap;

import unnamed.ApiSource;
import unnamed.BookObservable;
import unnamed.BookResponseHandler;
import unnamed.ChainedObservable;
import unnamed.CompletableSource;
import unnamed.MappedObservable;
import unnamed.Owner;

public final class BooksRepository {
    public final ApiSource client;

    public BooksRepository(ApiSource client, Owner owner) {
        this.client = client;
    }

    /**
     * Offset and limit go straight to the request, while the handler gets offset + 1. A null
     * search sends an empty filter. mockMode wraps the result in one more stage.
     */
    public final BookObservable searchBooks(String search, int offset, int limit, boolean mockMode) {
        final int skip = offset + 1;
        // Throws ClassCastException if the client is any other ApiSource.
        ApiClient apiClient = (ApiClient) client;
        CompletableSource retrofitCall;
        // Serialising the filter and creating the call run under the client's lock, one search at
        // a time.
        synchronized (apiClient) {
            HashMap<String, String> filter = new HashMap<>();
            if (search != null) {
                // The same text fills both the title and the author.
                filter.put("data", apiClient.cookieJar.toJson(BookSearchParams.class,
                        new BookSearchParams(search, search)));
            }
            retrofitCall = apiClient.api.getBooksObs(offset, limit, filter);
        }
        MappedObservable booksInfoObservable =
                new MappedObservable(retrofitCall, new BookResponseHandler(this, skip), 1);
        if (mockMode) {
            return new ChainedObservable(booksInfoObservable, new BookResponseHandler(8), 3);
        }
        return booksInfoObservable;
    }
}
