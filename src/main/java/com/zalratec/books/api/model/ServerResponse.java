/*
 * Pairs a server payload with a status string checked by `isSuccess`.
 */
package com.zalratec.books.api.model;

public class ServerResponse<T> {
    public T data;

    public String status;
    private static final String SUCCESS = "success";

    public boolean isSuccess() {
        // Calling equals on the constant means a null status returns false instead of throwing.
        return SUCCESS.equals(status);
    }
}
