package com.zalratec.books.cloud;

/**
 * Holds the longest value the cloud accepts for a file's custom property.
 */
public class CloudFilePropertiesManager {
    public final int propertyMaxLength;

    public CloudFilePropertiesManager(int propertyMaxLength) {
        this.propertyMaxLength = propertyMaxLength;
    }
}
