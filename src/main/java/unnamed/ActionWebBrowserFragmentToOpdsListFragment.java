/*
 * Holds the three arguments of one navigation action (a URL, a title and a back-to-web-view flag)
 * in a map. It exposes them as typed getters and as a Bundle, and reports a fixed action id. The
 * constructor fills all three keys and rejects a null url or title, so the getters and the Bundle
 * builder find every key unless other code edits the public map. Equality, hash and text form all
 * read the values through the getters.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zalratec.books.R;

import java.util.HashMap;

public final class ActionWebBrowserFragmentToOpdsListFragment implements NavDirections {
  /**
   * Public and mutable, so outside code can add or remove keys; the containsKey checks in
   * getArguments and equals allow for that.
   */
  public final HashMap arguments = new HashMap();

  public ActionWebBrowserFragmentToOpdsListFragment(String url, String title,
      boolean canGoBackToWebView) {
    // The null checks stop a missing url or title at construction rather than at a later cast or
    // Bundle read.
    if (url == null) {
      throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("url", url);
    if (title == null) {
      throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("title", title);
    // The boolean is autoboxed into the raw map; getCanGoBackToWebView unboxes it, so removing
    // this key makes that getter throw NullPointerException.
    this.arguments.put("canGoBackToWebView", canGoBackToWebView);
  }

  @NonNull
  @Override
  @SuppressWarnings("WeakerAccess")
  public Bundle getArguments() {
    // Copies only the keys present in the map, so a removed key is absent from the Bundle rather
    // than stored as null.
    Bundle __result = new Bundle();
    if (arguments.containsKey("url")) {
      String url = (String) arguments.get("url");
      __result.putString("url", url);
    }
    if (arguments.containsKey("title")) {
      String title = (String) arguments.get("title");
      __result.putString("title", title);
    }
    if (arguments.containsKey("canGoBackToWebView")) {
      boolean canGoBackToWebView = (boolean) arguments.get("canGoBackToWebView");
      __result.putBoolean("canGoBackToWebView", canGoBackToWebView);
    }
    return __result;
  }

  @Override
  public int getActionId() {
    return R.id.action_webBrowserFragment_to_opdsListFragment;
  }

  @NonNull
  @SuppressWarnings("WeakerAccess")
  public String getUrl() {
    return (String) arguments.get("url");
  }

  @NonNull
  @SuppressWarnings("WeakerAccess")
  public String getTitle() {
    return (String) arguments.get("title");
  }

  @SuppressWarnings("WeakerAccess")
  public boolean getCanGoBackToWebView() {
    return (boolean) arguments.get("canGoBackToWebView");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ActionWebBrowserFragmentToOpdsListFragment that = (ActionWebBrowserFragmentToOpdsListFragment) object;
    // Key presence is compared before the values, so a map missing "url" never equals one that
    // holds it, even though both getters would then compare null with a value.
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
    return getCanGoBackToWebView() == that.getCanGoBackToWebView();
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getCanGoBackToWebView() ? 1 : 0);
    // The action id is folded in last; because it is fixed for this class, it adds the same
    // constant to every hash.
    result = 31 * result + getActionId();
    return result;
  }

  @Override
  public String toString() {
    return "ActionWebBrowserFragmentToOpdsListFragment(actionId=" + getActionId() + "){"
        + "url=" + getUrl()
        + ", title=" + getTitle()
        + ", canGoBackToWebView=" + getCanGoBackToWebView()
        + "}";
  }
}
