/*
 * Runs the book API client against local HTTP servers under Robolectric and checks what the
 * catalogue call returns. Each test gets a file-backed stub server, points the static
 * ApiClient.baseUrl at it and builds a fresh ApiHelper after the URL is set. The last test swaps
 * in its own one-path server to check the exact request path the catalogue call uses.
 */
package com.zalratec.books.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zalratec.books.api.model.BookItem;
import com.zalratec.books.api.model.BookSearchParams;
import com.zalratec.books.api.model.ServerResponse;
import com.zalratec.books.stubs.LocalBookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {
    /**
     * Stub server answering from the stubs/server folder; created anew in setUp and stopped in
     * tearDown, so no port stays held between tests.
     */
    private LocalBookServer server;
    private ApiHelper apiHelper;

    @Before
    public void setUp() throws Exception {
        server = new LocalBookServer(new File("stubs/server"));
        // Like the shipped base URL, it ends in the book segment.
        ApiClient.baseUrl = server.url("book/");
        // Built only after baseUrl is assigned; the third test likewise builds a new helper after
        // changing the URL rather than reusing this one.
        apiHelper = new ApiHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // The shop's catalogue request lists the server's books, one page of them.
    @Test
    public void catalogueListsServerBooks() {
        ServerResponse<List<BookItem>> response = apiHelper.api
                .getBooksObs(0, 2, Collections.emptyMap()).blockingFirst();
        assertEquals("success", response.status);
        assertEquals(2, response.data.size());
        assertEquals("The Silent Harbour", response.data.get(0).title);
    }

    // The search filter, serialised as the code does it, finds the one matching book.
    @Test
    public void searchFilterFindsOneBook() {
        Map<String, String> filter = new HashMap<>();
        // The filter map carries the search parameters as one JSON string under the key data, with
        // both fields set to salt.
        filter.put("data", apiHelper.gson.toJson(new BookSearchParams("salt", "salt"), BookSearchParams.class));
        ServerResponse<List<BookItem>> response = apiHelper.api.getBooksObs(0, 20, filter).blockingFirst();
        assertEquals(1, response.data.size());
        assertEquals("Roads of Salt", response.data.get(0).title);
    }

    // A base URL ending in the book segment gets book/all once, not the segment twice.
    @Test
    public void catalogueRequestDoesNotRepeatTheBaseUrlsBookSegment() throws Exception {
        // Port 0 lets the system pick a free loopback port; the backlog 0 leaves the default in
        // place.
        HttpServer shop = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only /book/all is handled, so a path with the book segment doubled would not reach this
        // body and the status check below would fail.
        shop.createContext("/book/all", exchange -> {
            byte[] body = "{\"status\":\"nothing found\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        shop.start();
        try {
            // The chosen port is read back from the server; the static URL left here is
            // overwritten by the next setUp.
            ApiClient.baseUrl = "http://127.0.0.1:" + shop.getAddress().getPort() + "/book/";
            assertEquals("nothing found", new ApiHelper(RuntimeEnvironment.getApplication()).api
                    .getBooksObs(0, 2, Collections.emptyMap()).blockingFirst().status);
        } finally {
            // Stops with no delay inside finally, so the port is freed even when the assertion
            // fails.
            shop.stop(0);
        }
    }
}
