package com.zalratec.books.api;

import com.zalratec.books.api.model.BookItem;
import com.zalratec.books.api.model.ServerResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

interface BackendApi {
    /**
     * Relative path, resolved against the base URL, which already ends in the book segment. Offset
     * and limit go in as query parameters, and each filter entry becomes its own query parameter.
     */
    @GET("all")
    Observable<ServerResponse<List<BookItem>>> getBooksObs(@Query("offset") int offset,
                                                          @Query("limit") int limit,
                                                          @QueryMap Map<String, String> filter);
}
