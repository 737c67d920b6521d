/*
 * Builds the navigation request that reopens the OPDS list screen with a new url, title and
 * back-to-web-view flag. The constructor checks and stores all three values in one name-keyed map.
 * The getters, equals, hashCode, toString and getArguments all read from that map, so the Bundle
 * given to navigation carries exactly the values that equality compares.
 */
package unnamed;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.zalratec.books.R;

import java.util.HashMap;

/**
 * Navigation directions for the {@code action_opdsListFragment_self} action, carrying the
 * url, title and canGoBackToWebView arguments.
 */
public final class ActionOpdsListFragmentSelf implements NavDirections {
    /**
     * The constructor puts all three keys, so every lookup below finds a value; the flag is stored
     * boxed and unboxed again on each read.
     */
    public final HashMap arguments = new HashMap();

    /**
     * @param url                the url argument.
     * @param title              the title argument.
     * @param canGoBackToWebView the canGoBackToWebView argument.
     */
    public ActionOpdsListFragmentSelf(String url, String title, boolean canGoBackToWebView) {
        // Null is rejected before anything is stored, so the url and title entries are always
        // non-null strings.
        if (url == null) {
            throw new IllegalArgumentException(
                    "Argument \"url\" is marked as non-null but was passed a null value.");
        }

        this.arguments.put("url", url);

        if (title == null) {
            throw new IllegalArgumentException(
                    "Argument \"title\" is marked as non-null but was passed a null value.");
        }

        this.arguments.put("title", title);
        // Autoboxed to Boolean; getArguments casts it back to Boolean and getCanGoBackToWebView
        // casts it to the primitive.
        this.arguments.put("canGoBackToWebView", canGoBackToWebView);
    }

    /**
     * Reads the value of the passed argument.
     *
     * @return  the canGoBackToWebView argument.
     */
    @SuppressWarnings("unchecked")
    public boolean getCanGoBackToWebView() {
        return (boolean) this.arguments.get("canGoBackToWebView");
    }

    /**
     * Reads the value of the passed argument.
     *
     * @return  the title argument.
     */
    @SuppressWarnings("unchecked")
    public String getTitle() {
        return (String) this.arguments.get("title");
    }

    /**
     * Reads the value of the passed argument.
     *
     * @return  the url argument.
     */
    @SuppressWarnings("unchecked")
    public String getUrl() {
        return (String) this.arguments.get("url");
    }

    @SuppressWarnings("rawtypes")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Compares the three arguments in turn, first whether each key is present on both sides
        // and then its value, with two nulls counted equal; the action id is not compared because
        // it is the same for every instance.
        if (obj != null && getClass() == obj.getClass()) {
            ActionOpdsListFragmentSelf that = (ActionOpdsListFragmentSelf) obj;

            if (this.arguments.containsKey("url") != that.arguments.containsKey("url")) {
                return false;
            }

            if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
                return false;
            }

            if (this.arguments.containsKey("title") != that.arguments.containsKey("title")) {
                return false;
            }

            if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
                return false;
            }

            if (this.arguments.containsKey("canGoBackToWebView") != that.arguments.containsKey("canGoBackToWebView")) {
                return false;
            }

            return getCanGoBackToWebView() == that.getCanGoBackToWebView();
        }

        return false;
    }

    @Override
    public int getActionId() {
        // A fixed resource id, so it adds a constant term to hashCode and appears in toString.
        return R.id.action_opdsListFragment_self;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
        // A fresh Bundle is built on each call, copying each present entry under its own name, url
        // and title as strings and the flag as a boolean.
        Bundle __result = new Bundle();

        if (this.arguments.containsKey("url")) {
            String url = (String) this.arguments.get("url");
            __result.putString("url", url);
        }

        if (this.arguments.containsKey("title")) {
            String title = (String) this.arguments.get("title");
            __result.putString("title", title);
        }

        if (this.arguments.containsKey("canGoBackToWebView")) {
            Boolean canGoBackToWebView = (Boolean) this.arguments.get("canGoBackToWebView");
            __result.putBoolean("canGoBackToWebView", canGoBackToWebView);
        }

        return __result;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold; with url "a" and title "a" (hash 97 each) and a true flag it gives
        // 31+97=128, then 31*128+97=4065, then 31*4065+1=126016, then 3906496 plus the action id,
        // and longer strings wrap silently on int overflow.
        int __result = 1;
        __result = 31 * __result + (getUrl() != null ? getUrl().hashCode() : 0);
        __result = 31 * __result + (getTitle() != null ? getTitle().hashCode() : 0);
        __result = 31 * __result + (getCanGoBackToWebView() ? 1 : 0);
        __result = 31 * __result + getActionId();
        return __result;
    }

    @Override
    public String toString() {
        return "ActionOpdsListFragmentSelf(actionId=" + getActionId() + "){"
                + "url=" + getUrl() + ", "
                + "title=" + getTitle() + ", "
                + "canGoBackToWebView=" + getCanGoBackToWebView()
                + "}";
    }
}
