package com.zalratec.books;

/**
 * Build constants; the Gradle build generated this class, the Maven build does not, so it is
 * written here with the values of a release build.
 */
public final class BuildConfig {
    public static final Boolean isInDebugMode = false;
}
