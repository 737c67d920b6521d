/*
 * Builds the navigation action from the web browser screen to the OPDS list screen, carrying url,
 * title and the canGoBackToWebView flag. The static factory is the only way to create the action
 * because its constructor is private. That constructor checks the two strings for null and stores
 * all three values in a name-keyed map. The setters change that map in place and return the same
 * object for chaining, getArguments turns it into a Bundle for the navigation library, and
 * getActionId supplies the action's resource id. Equality and hashing cover all three arguments
 * plus the action id.
 */
package com.zalratec.books.gui.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zalratec.books.R;

import java.util.HashMap;

import unnamed.DebugLog;

public class WebBrowserFragmentDirections {
    @NonNull
    public static ActionWebBrowserFragmentToOpdsListFragment actionWebBrowserFragmentToOpdsListFragment(@NonNull String url, @NonNull String title,
                                                                                                       boolean canGoBackToWebView) {
        return new ActionWebBrowserFragmentToOpdsListFragment(url, title, canGoBackToWebView);
    }

    public static class ActionWebBrowserFragmentToOpdsListFragment implements NavDirections {
        public final HashMap arguments = new HashMap();

        /**
         * Both strings must be non-null; a null one throws IllegalArgumentException before the
         * object is returned.
         */
        private ActionWebBrowserFragmentToOpdsListFragment(String url, String title, boolean canGoBackToWebView) {
            if (url == null) {
                throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("url", url);
            if (title == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("title", title);
            // The flag is stored boxed as a Boolean, which is why getCanGoBackToWebView and
            // getArguments cast and unbox it.
            this.arguments.put("canGoBackToWebView", canGoBackToWebView);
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
            ActionWebBrowserFragmentToOpdsListFragment that = (ActionWebBrowserFragmentToOpdsListFragment) object;
            // Each argument is compared first by key presence and then by value, so an object
            // lacking a key never equals one that has it.
            if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
                return false;
            }
            if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
                return false;
            }
            if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
                return false;
            }
            if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
                return false;
            }
            if (arguments.containsKey("canGoBackToWebView") != that.arguments.containsKey("canGoBackToWebView")) {
                return false;
            }
            if (getCanGoBackToWebView() != that.getCanGoBackToWebView()) {
                return false;
            }
            // getActionId returns the same resource id for every instance, so this check cannot
            // differ once the class check above has passed.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Keys missing from the map are left out of the Bundle; the constructor puts all
            // three, so after construction all three are written.
            if (arguments.containsKey("url")) {
                String url = (String) arguments.get("url");
                __result.putString("url", url);
            }
            if (arguments.containsKey("title")) {
                String title = (String) arguments.get("title");
                __result.putString("title", title);
            }
            if (arguments.containsKey("canGoBackToWebView")) {
                // Unboxing relies on the stored value being a Boolean, as the constructor and
                // setCanGoBackToWebView store it.
                boolean canGoBackToWebView = (Boolean) arguments.get("canGoBackToWebView");
                __result.putBoolean("canGoBackToWebView", canGoBackToWebView);
            }
            return __result;
        }

        public boolean getCanGoBackToWebView() {
            return (Boolean) arguments.get("canGoBackToWebView");
        }

        @NonNull
        public String getTitle() {
            return (String) arguments.get("title");
        }

        @NonNull
        public String getUrl() {
            return (String) arguments.get("url");
        }

        @Override
        public int hashCode() {
            // Combines the fields in order with multiplier 31: for url hash u, title hash t, flag
            // true and action id a the result is ((31*(31+u)+t)*31+1)*31+a.
            int result = 1;
            result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
            result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
            result = 31 * result + (getCanGoBackToWebView() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @NonNull
        public ActionWebBrowserFragmentToOpdsListFragment setCanGoBackToWebView(boolean canGoBackToWebView) {
            this.arguments.put("canGoBackToWebView", canGoBackToWebView);
            return this;
        }

        @NonNull
        public ActionWebBrowserFragmentToOpdsListFragment setTitle(@NonNull String title) {
            if (title == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("title", title);
            return this;
        }

        @NonNull
        public ActionWebBrowserFragmentToOpdsListFragment setUrl(@NonNull String url) {
            if (url == null) {
                throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("url", url);
            return this;
        }

        @Override
        public String toString() {
            return DebugLog.createBuilder("ActionWebBrowserFragmentToOpdsListFragment(actionId=")
                    .append(getActionId())
                    .append("){")
                    .append("url=")
                    .append(getUrl())
                    .append(", title=")
                    .append(getTitle())
                    .append(", canGoBackToWebView=")
                    .append(getCanGoBackToWebView())
                    .append("}")
                    .toString();
        }

        @Override
        public int getActionId() {
            // The navigation library uses this id to find the action in the navigation graph.
            return R.id.action_webBrowserFragment_to_opdsListFragment;
        }
    }

}
