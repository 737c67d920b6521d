// Stand-in for the Google Drive server: a transport for the real Drive v3 client that keeps the files on the local disk.
package com.zalratec.books.stubs;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the Google Drive REST v3 server, which these machines cannot reach: an HTTP
 * transport for the Drive client classes that keeps the files on the local disk, one metadata
 * file (ID.json) and one content file (ID.bin) per Drive file under the given directory.
 * It serves the requests GoogleDriveManager makes: files.list (q with name, mimeType, trashed and
 * "in parents" terms; one page), files.get (metadata, or content with alt=media), files.create
 * (metadata only, multipart or resumable upload), files.update (multipart or resumable upload) and
 * files.delete.
 * Two transports on the same directory see the same files, as two devices see one Drive.
 */
public class LocalDriveTransport extends HttpTransport {
    private static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";
    private static final Pattern FILE_PATH = Pattern.compile("/drive/v3/files(?:/([^/?]+))?$");

    private final File directory;
    private final Gson gson = new Gson();
    /** Resumable upload sessions: upload_id to the file's metadata and the bytes received. */
    private final Map<String, Object[]> sessions = new HashMap<>();

    public LocalDriveTransport(File directory) {
        this.directory = directory;
        directory.mkdirs();
    }

    @Override
    public boolean supportsMethod(String method) {
        return true;
    }

    @Override
    protected LowLevelHttpRequest buildRequest(String method, String url) {
        return new Request(method, url);
    }

    private class Request extends LowLevelHttpRequest {
        private final String method;
        private final URI uri;

        Request(String method, String url) {
            this.method = method;
            this.uri = URI.create(url);
        }

        private final Map<String, String> headers = new HashMap<>();

        @Override
        public void addHeader(String name, String value) {
            headers.put(name.toLowerCase(), value);
        }

        @Override
        public LowLevelHttpResponse execute() throws IOException {
            String path = uri.getPath().replaceFirst("^/(upload|download)", "");
            Matcher matcher = FILE_PATH.matcher(path);
            if (!matcher.matches()) {
                return error(404, "Not found: " + uri.getPath());
            }
            Map<String, String> query = parseQuery(uri.getRawQuery());
            String id = matcher.group(1);
            byte[] body = readBody();
            synchronized (LocalDriveTransport.this) {
                if ("resumable".equals(query.get("uploadType"))) {
                    return resumable(id, query.get("upload_id"), body);
                }
                if (id == null && method.equals("GET")) {
                    return json(200, list(query.get("q")));
                } else if (id == null && method.equals("POST")) {
                    return json(200, write(newMetadata(), body));
                }
                JsonObject metadata = readMetadata(id);
                if (metadata == null) {
                    return error(404, "File not found: " + id);
                } else if (method.equals("GET") && "media".equals(query.get("alt"))) {
                    return new Response(200, "application/octet-stream",
                            Files.readAllBytes(contentFile(id).toPath()));
                } else if (method.equals("GET")) {
                    return json(200, metadata);
                } else if (method.equals("PATCH")) {
                    // Only the JSON body changes the metadata. The addParents and removeParents
                    // query parameters, which Drive v3's files.update uses to move a file between
                    // folders, are ignored here.
                    return json(200, write(metadata, body));
                } else if (method.equals("DELETE")) {
                    // Only this file's own two local files go. Drive also deletes a folder's
                    // descendants, but here files listing this one as a parent remain.
                    metadataFile(id).delete();
                    contentFile(id).delete();
                    return new Response(204, null, new byte[0]);
                }
                return error(405, "Method not allowed: " + method);
            }
        }

        /**
         * The first request carries the metadata and opens a session (its URL in Location); the
         * following ones carry the content, in one or more ranges, and the last stores the file.
         */
        private LowLevelHttpResponse resumable(String id, String uploadId, byte[] body) throws IOException {
            if (uploadId == null) {
                JsonObject metadata = id == null ? newMetadata() : readMetadata(id);
                if (metadata == null) {
                    return error(404, "File not found: " + id);
                }
                if (body.length > 0) {
                    JsonObject changes = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, com.google.gson.JsonElement> entry : changes.entrySet()) {
                        metadata.add(entry.getKey(), entry.getValue());
                    }
                }
                String session = UUID.randomUUID().toString();
                sessions.put(session, new Object[]{metadata, new ByteArrayOutputStream()});
                String location = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath()
                        + "?uploadType=resumable&upload_id=" + session;
                return new Response(200, null, new byte[0], "Location", location);
            }
            Object[] state = sessions.get(uploadId);
            if (state == null) {
                return error(404, "Upload session not found: " + uploadId);
            }
            ByteArrayOutputStream received = (ByteArrayOutputStream) state[1];
            received.write(body);
            String range = headers.get("content-range");
            Matcher total = Pattern.compile("/(\\d+)$").matcher(range == null ? "" : range);
            if (total.find() && received.size() < Long.parseLong(total.group(1))) {
                return new Response(308, null, new byte[0], "Range", "bytes=0-" + (received.size() - 1));
            }
            sessions.remove(uploadId);
            return json(200, store((JsonObject) state[0], received.toByteArray()));
        }

        private byte[] readBody() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (getStreamingContent() != null) {
                getStreamingContent().writeTo(out);
            }
            if ("gzip".equals(getContentEncoding())) {
                try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(out.toByteArray()))) {
                    ByteArrayOutputStream unzipped = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) > 0; ) {
                        unzipped.write(buffer, 0, read);
                    }
                    return unzipped.toByteArray();
                }
            }
            return out.toByteArray();
        }

        private JsonObject newMetadata() {
            JsonObject metadata = new JsonObject();
            metadata.addProperty("id", UUID.randomUUID().toString());
            return metadata;
        }

        /**
         * Applies a metadata-only JSON body, or a multipart body (JSON metadata, then the content),
         * to the file and stores both.
         */
        private JsonObject write(JsonObject metadata, byte[] body) throws IOException {
            String contentType = getContentType() == null ? "" : getContentType();
            byte[] content = null;
            String metadataJson = null;
            if (contentType.startsWith("multipart/")) {
                List<byte[]> parts = multipartBodies(contentType, body);
                metadataJson = new String(parts.get(0), StandardCharsets.UTF_8);
                content = parts.size() > 1 ? parts.get(1) : new byte[0];
            } else if (body.length > 0) {
                metadataJson = new String(body, StandardCharsets.UTF_8);
            }
            if (metadataJson != null && !metadataJson.trim().isEmpty()) {
                JsonObject changes = JsonParser.parseString(metadataJson).getAsJsonObject();
                for (Map.Entry<String, com.google.gson.JsonElement> entry : changes.entrySet()) {
                    metadata.add(entry.getKey(), entry.getValue());
                }
            }
            return store(metadata, content);
        }
    }

    /**
     * Stores the metadata and, when given, the content of a file.
     */
    private JsonObject store(JsonObject metadata, byte[] content) throws IOException {
        String id = metadata.get("id").getAsString();
        if (!metadata.has("parents")) {
            metadata.add("parents", JsonParser.parseString("[\"root\"]"));
        }
        // Every store resets trashed to false. An update setting trashed to true therefore leaves
        // the file matching a trashed = false query, whereas Drive would move it to the trash.
        metadata.addProperty("trashed", false);
        if (content != null) {
            Files.write(contentFile(id).toPath(), content);
            metadata.addProperty("size", String.valueOf(content.length));
        }
        Files.write(metadataFile(id).toPath(), gson.toJson(metadata).getBytes(StandardCharsets.UTF_8));
        return metadata;
    }

    private JsonObject list(String q) throws IOException {
        com.google.gson.JsonArray files = new com.google.gson.JsonArray();
        File[] entries = directory.listFiles((dir, name) -> name.endsWith(".json"));
        if (entries != null) {
            for (File entry : entries) {
                JsonObject metadata = JsonParser.parseString(
                        new String(Files.readAllBytes(entry.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                if (q == null || matches(metadata, q)) {
                    files.add(metadata);
                }
            }
        }
        // All matching files come back in one response with every stored field and no
        // nextPageToken, whatever pageSize or fields the request gives. Drive pages its results
        // and trims them to the requested fields.
        JsonObject result = new JsonObject();
        result.add("files", files);
        return result;
    }

    /**
     * Checks every "and"-joined term of a Drive query: name = 'x', mimeType = / != 'x',
     * trashed = false, 'x' in parents.
     */
    static boolean matches(JsonObject metadata, String q) {
        // Terms fitting neither pattern are skipped and so count as matching, for example a
        // contains term or a clause joined by or. Drive evaluates such terms, or rejects an
        // invalid query with 400.
        for (String term : q.split("\\s+and\\s+")) {
            term = term.trim();
            Matcher inParents = Pattern.compile("^'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents$").matcher(term);
            Matcher compare = Pattern.compile("^(\\w+)\\s*(!=|=)\\s*'?((?:[^'\\\\]|\\\\.)*?)'?$").matcher(term);
            if (inParents.matches()) {
                String parent = unescape(inParents.group(1));
                boolean found = false;
                if (metadata.has("parents")) {
                    for (com.google.gson.JsonElement element : metadata.getAsJsonArray("parents")) {
                        found |= element.getAsString().equals(parent);
                    }
                }
                if (!found) {
                    return false;
                }
            } else if (compare.matches()) {
                String field = compare.group(1);
                String expected = unescape(compare.group(3));
                String actual = metadata.has(field) ? metadata.get(field).getAsString() : "";
                if (field.equals("mimeType") && actual.isEmpty()) {
                    actual = "application/octet-stream";
                }
                if (compare.group(2).equals("=") != actual.equals(expected)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String unescape(String value) {
        return value.replace("\\'", "'").replace("\\\\", "\\");
    }

    private JsonObject readMetadata(String id) throws IOException {
        File file = metadataFile(id);
        if (!file.exists()) {
            return null;
        }
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private File metadataFile(String id) {
        return new File(directory, new File(id).getName() + ".json");
    }

    private File contentFile(String id) {
        return new File(directory, new File(id).getName() + ".bin");
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    /**
     * Splits a multipart body into its parts' bodies. Bytes are mapped one to one onto
     * ISO-8859-1 characters, so binary content survives.
     */
    private static List<byte[]> multipartBodies(String contentType, byte[] body) {
        String boundary = contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        List<byte[]> parts = new ArrayList<>();
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0 || part.startsWith("--")) {
                continue;
            }
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.add(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private LowLevelHttpResponse json(int status, JsonObject object) {
        return new Response(status, "application/json; charset=UTF-8",
                gson.toJson(object).getBytes(StandardCharsets.UTF_8));
    }

    private LowLevelHttpResponse error(int status, String message) {
        JsonObject error = new JsonObject();
        JsonObject details = new JsonObject();
        details.addProperty("code", status);
        details.addProperty("message", message);
        error.add("error", details);
        return json(status, error);
    }

    private static class Response extends LowLevelHttpResponse {
        private final int status;
        private final String contentType;
        private final byte[] content;
        private final List<String> headers = new ArrayList<>();

        /**
         * extraHeaders: name, value, name, value...
         */
        Response(int status, String contentType, byte[] content, String... extraHeaders) {
            this.status = status;
            this.contentType = contentType;
            this.content = content;
            if (contentType != null) {
                headers.add("Content-Type");
                headers.add(contentType);
            }
            headers.addAll(java.util.Arrays.asList(extraHeaders));
        }

        @Override
        public InputStream getContent() {
            return new ByteArrayInputStream(content);
        }

        @Override
        public String getContentEncoding() {
            return null;
        }

        @Override
        public long getContentLength() {
            return content.length;
        }

        @Override
        public String getContentType() {
            return contentType;
        }

        @Override
        public String getStatusLine() {
            return "HTTP/1.1 " + status;
        }

        @Override
        public int getStatusCode() {
            return status;
        }

        @Override
        public String getReasonPhrase() {
            return null;
        }

        @Override
        public int getHeaderCount() {
            return headers.size() / 2;
        }

        @Override
        public String getHeaderName(int index) {
            return headers.get(index * 2);
        }

        @Override
        public String getHeaderValue(int index) {
            return headers.get(index * 2 + 1);
        }
    }
}
