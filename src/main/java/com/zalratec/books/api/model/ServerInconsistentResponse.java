/*
 * Narrows `ServerResponse` so its payload type must extend the empty abstract `Data`.
 */
package com.zalratec.books.api.model;

public class ServerInconsistentResponse<T extends ServerInconsistentResponse.Data> extends ServerResponse<T> {

    public static abstract class Data {

    }
}
