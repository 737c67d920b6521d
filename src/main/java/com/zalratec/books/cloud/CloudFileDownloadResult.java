package com.zalratec.books.cloud;

import java.util.Map;

/**
 * A downloaded sync JSON file: its content, its cloud file name and its cloud properties.
 */
public class CloudFileDownloadResult {
    private final String json;
    public final String fileName;
    public final Map<String, String> properties;

    public CloudFileDownloadResult(String json, String fileName, Map<String, String> properties) {
        this.json = json;
        this.fileName = fileName;
        this.properties = properties;
    }

    public String getJson() {
        return json;
    }
}
