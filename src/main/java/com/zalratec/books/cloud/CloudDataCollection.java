package com.zalratec.books.cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The files listed in a cloud folder. isTryingToResolveError is set when listing stopped on an
 * authorisation error that is being resolved with the user.
 */
public class CloudDataCollection {
    public boolean isTryingToResolveError;
    private final ArrayList<CloudItem> items = new ArrayList<>();

    public List<CloudItem> getItems() {
        return items;
    }

    /**
     * One cloud file: name, extension, size in bytes, cloud id and the file's properties.
     */
    public static class CloudItem {
        private final String name;
        private final String extension;
        private final long size;
        private final String id;
        private final Map<String, String> properties;

        public CloudItem(String name, String extension, long size, String id, Map<String, String> properties) {
            this.name = name;
            this.extension = extension;
            this.size = size;
            this.id = id;
            this.properties = properties;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Map<String, String> getProperties() {
            return properties;
        }
    }
}
