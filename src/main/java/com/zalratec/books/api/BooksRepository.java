/*
 * Turns a text search into a paged book list. The search text goes into both the title and the
 * author of a BookSearchParams, which is serialised to JSON under the "data" query key. The
 * Retrofit observable's response is then mapped to BookInfo objects through DataTransformer. In
 * mock mode, an error in the stream becomes an empty list instead.
 */
package com.zalratec.books.api;

import com.zalratec.books.api.model.BookItem;
import com.zalratec.books.api.model.BookSearchParams;
import com.zalratec.books.api.model.ServerResponse;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.DataTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

public final class BooksRepository {
    public final IApiHelper client;
    public final DataTransformer transformer;

    public BooksRepository(IApiHelper client, DataTransformer transformer) {
        this.client = client;
        this.transformer = transformer;
    }

    public final Observable<List<BookInfo>> searchBooks(String search, int offset, int limit, boolean mockMode) {
        final int skip = offset + 1;
        // Throws ClassCastException if the client is any other IApiHelper.
        ApiClient apiClient = (ApiClient) client;
        Observable<ServerResponse<List<BookItem>>> retrofitCall;
        // The filter is built and the call is created while holding the ApiClient's monitor. The
        // HTTP request itself runs only when the returned Observable is subscribed.
        synchronized (apiClient) {
            HashMap<String, String> filter = new HashMap<>();
            // A null search sends no "data" parameter, so only offset and limit reach the server.
            // For example, "tolkien" gives {"FILTER":{"TITLE":"tolkien","AUTHOR":"tolkien"}}.
            if (search != null) {
                filter.put("data", apiClient.gson.toJson(
                        new BookSearchParams(search, search), BookSearchParams.class));
            }
            retrofitCall = apiClient.api.getBooksObs(offset, limit, filter);
        }
        // A failed response gives an empty list unless its status is "nothing found", which reads
        // its data like a success.
        Observable<List<BookInfo>> booksInfoObservable = retrofitCall.map(serverResponse ->
                !serverResponse.isSuccess() && !serverResponse.status.equals("nothing found")
                        ? Collections.<BookInfo>emptyList()
                        : transformer.booksFromBookItems(serverResponse.data, null));
        if (mockMode) {
            return booksInfoObservable.onErrorReturn(error -> new ArrayList<>());
        }
        return booksInfoObservable;
    }
}
