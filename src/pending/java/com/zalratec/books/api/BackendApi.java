package com.zalratec.books.api;

import java.util.Map;

import unnamed.CompletableSource;
import unnamed.GetRequest;
import unnamed.JsonResponse;
import unnamed.QueryMap;
import unnamed.ResourceKey;

interface BackendApi {
    /**
     * Relative path, resolved against the base URL. Offset and limit go in as resource keys, and
     * each filter entry becomes its own query parameter.
     */
    @GetRequest("book/all")
    @JsonResponse
    CompletableSource getBooksObs(@ResourceKey("offset") int offset,
                                  @ResourceKey("limit") int limit,
                                  @QueryMap Map<String, String> filter);
}
