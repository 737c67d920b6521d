/*
 * Reads the three arguments of an OPDS list screen (url, title, canGoBackToWebView) from a Bundle
 * into the values map, which the getters, equals, hashCode and toString all read from. fromBundle
 * checks the arguments in that fixed order and throws IllegalArgumentException at the first one
 * that is absent or, for the two strings, null. An instance it returns therefore holds all three
 * keys.
 */
package unnamed;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public final class OpdsListFragmentArgs implements NavArgs {
    public final HashMap values = new HashMap();

    public static OpdsListFragmentArgs fromBundle(Bundle bundle) {
        OpdsListFragmentArgs opdsListFragmentArgs = new OpdsListFragmentArgs();
        // Sets this class's loader on the bundle before any read, so any parcelled values in it
        // are unmarshalled with that loader.
        bundle.setClassLoader(OpdsListFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("url")) {
            String url = bundle.getString("url");
            if (url != null) {
                opdsListFragmentArgs.values.put("url", url);
                if (bundle.containsKey("title")) {
                    String title = bundle.getString("title");
                    if (title != null) {
                        opdsListFragmentArgs.values.put("title", title);
                        if (bundle.containsKey("canGoBackToWebView")) {
                            // The flag gets no null check, only a presence check; getBoolean's
                            // primitive result is boxed into the map.
                            opdsListFragmentArgs.values.put("canGoBackToWebView", Boolean.valueOf(bundle.getBoolean("canGoBackToWebView")));
                            return opdsListFragmentArgs;
                        }
                        throw new IllegalArgumentException("Required argument \"canGoBackToWebView\" is missing and does not have an android:defaultValue");
                    }
                    throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
                }
                throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
            }
            throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
    }

    /**
     * An instance made with the default constructor starts with an empty map, and then this
     * unboxing of a missing value throws NullPointerException.
     */
    public final boolean getCanGoBackToWebView() {
        return ((Boolean) this.values.get("canGoBackToWebView")).booleanValue();
    }

    public final String getTitle() {
        return (String) this.values.get("title");
    }

    public final String getUrl() {
        return (String) this.values.get("url");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || OpdsListFragmentArgs.class != obj.getClass()) {
            return false;
        }
        OpdsListFragmentArgs opdsListFragmentArgs = (OpdsListFragmentArgs) obj;
        // Each key's presence is compared before its value, so an empty instance never equals one
        // built by fromBundle, even where both getters would return null.
        if (this.values.containsKey("url") != opdsListFragmentArgs.values.containsKey("url")) {
            return false;
        }
        if (getUrl() != null ? !getUrl().equals(opdsListFragmentArgs.getUrl()) : opdsListFragmentArgs.getUrl() != null) {
            return false;
        }
        if (this.values.containsKey("title") != opdsListFragmentArgs.values.containsKey("title")) {
            return false;
        }
        if (getTitle() != null ? !getTitle().equals(opdsListFragmentArgs.getTitle()) : opdsListFragmentArgs.getTitle() != null) {
            return false;
        }
        return this.values.containsKey("canGoBackToWebView") == opdsListFragmentArgs.values.containsKey("canGoBackToWebView") && getCanGoBackToWebView() == opdsListFragmentArgs.getCanGoBackToWebView();
    }

    @Override
    public final int hashCode() {
        // Chains the fields with multiplier 31, seeded with 1. Example: url and title null and the
        // flag true give ((0+31)*31+0)*31+1 = 29792.
        return (((((getUrl() != null ? getUrl().hashCode() : 0) + 31) * 31) + (getTitle() != null ? getTitle().hashCode() : 0)) * 31) + (getCanGoBackToWebView() ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "OpdsListFragmentArgs{url=" + getUrl() + ", title=" + getTitle() + ", canGoBackToWebView=" + getCanGoBackToWebView() + "}";
    }
}
