/*
 * Carries the single navigation argument startUrl for the web browser screen in a name-keyed map,
 * read from a Bundle by fromBundle and written back by toBundle. The nested Builder either copies
 * an existing instance's map or starts from a required URL. Its build() copies that map into a
 * fresh instance, so one Builder can produce several independent objects. Equality and hashing
 * look only at startUrl.
 */
package com.zalratec.books.gui.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

import unnamed.DebugLog;

public class WebBrowserFragmentArgs implements NavArgs {
    /**
     * Keyed by argument name; equals and toBundle check whether the key is present, not just its
     * value.
     */
    public final HashMap arguments = new HashMap();

    public WebBrowserFragmentArgs() {
    }

    /**
     * Copies the entries so that later changes to a Builder's map do not reach the built object.
     */
    private WebBrowserFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    public static WebBrowserFragmentArgs fromBundle(@NonNull Bundle bundle) {
        WebBrowserFragmentArgs __result = new WebBrowserFragmentArgs();
        // Lets the Bundle resolve classes with this app's class loader before its values are read.
        bundle.setClassLoader(WebBrowserFragmentArgs.class.getClassLoader());
        // A missing key and a null value both throw, so any object returned here holds a non-null
        // startUrl.
        if (bundle.containsKey("startUrl")) {
            String startUrl;
            startUrl = bundle.getString("startUrl");
            if (startUrl == null) {
                throw new IllegalArgumentException("Argument \"startUrl\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("startUrl", startUrl);
        } else {
            throw new IllegalArgumentException("Required argument \"startUrl\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        WebBrowserFragmentArgs that = (WebBrowserFragmentArgs) object;
        if (arguments.containsKey("startUrl") != that.arguments.containsKey("startUrl")) {
            return false;
        }
        if (getStartUrl() != null ? !getStartUrl().equals(that.getStartUrl()) : that.getStartUrl() != null) {
            return false;
        }
        return true;
    }

    @NonNull
    public String getStartUrl() {
        // Returns null for an object made by the public no-arg constructor, which puts nothing in
        // the map.
        return (String) arguments.get("startUrl");
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: with a startUrl whose hashCode is h the result is 31 + h; with no URL it is 31.
        result = 31 * result + (getStartUrl() != null ? getStartUrl().hashCode() : 0);
        return result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // An absent startUrl is left out of the Bundle rather than written as null, so passing
        // such a Bundle to fromBundle would throw.
        if (arguments.containsKey("startUrl")) {
            String startUrl = (String) arguments.get("startUrl");
            __result.putString("startUrl", startUrl);
        }
        return __result;
    }

    @Override
    public String toString() {
        return DebugLog.createBuilder("WebBrowserFragmentArgs{")
                .append("startUrl=")
                .append(getStartUrl())
                .append("}")
                .toString();
    }

    public static class Builder {
        public final HashMap arguments = new HashMap();

        public Builder(WebBrowserFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder(@NonNull String startUrl) {
            if (startUrl == null) {
                throw new IllegalArgumentException("Argument \"startUrl\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("startUrl", startUrl);
        }

        @NonNull
        public WebBrowserFragmentArgs build() {
            WebBrowserFragmentArgs result = new WebBrowserFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public String getStartUrl() {
            return (String) arguments.get("startUrl");
        }

        @NonNull
        public Builder setStartUrl(@NonNull String startUrl) {
            if (startUrl == null) {
                throw new IllegalArgumentException("Argument \"startUrl\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("startUrl", startUrl);
            return this;
        }

    }

}
