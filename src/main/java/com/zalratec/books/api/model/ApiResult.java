/*
 * Carries either a payload or an error message and code. Each constructor fills a different
 * subset, leaving the other fields null or 0.
 */
package com.zalratec.books.api.model;

import javax.annotation.Nullable;

@Nullable
public class ApiResult<T> {
    public T data;
    public String errorMessage;
    public int errorCode;

    public ApiResult(String errorMessage, int errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public ApiResult() {
    }

    public ApiResult(T data) {
        this.data = data;
    }

    public ApiResult(T data, String errorMessage, int errorCode) {
        this.data = data;
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }
}
