/*
 * Builds the navigation action from the find-on-web screen to the web browser screen, carrying one
 * required string argument, startUrl. The factory method and the setter reject null. The value
 * lives in an arguments map, and getArguments copies it into a Bundle under the same key for the
 * Navigation component. getActionId supplies the action resource, and equals and hashCode compare
 * the URL and action id, so two directions with equal URLs match.
 */
package com.zalratec.books.gui.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zalratec.books.R;

import java.util.HashMap;

import unnamed.DebugLog;

public class FindOnWebFragmentDirections {
  @NonNull
  public static ActionFindOnWebFragmentToWebBrowserFragment actionFindOnWebFragmentToWebBrowserFragment(
      @NonNull String startUrl) {
    return new ActionFindOnWebFragmentToWebBrowserFragment(startUrl);
  }

  public static class ActionFindOnWebFragmentToWebBrowserFragment implements NavDirections {
    /**
     * This is a raw map keyed by argument name, so reads need an unchecked cast back to String.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionFindOnWebFragmentToWebBrowserFragment(@NonNull String startUrl) {
      // @NonNull is not enforced at runtime, so a null reaching this point is rejected explicitly.
      if (startUrl == null) {
        throw new IllegalArgumentException("Argument \"startUrl\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("startUrl", startUrl);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionFindOnWebFragmentToWebBrowserFragment setStartUrl(@NonNull String startUrl) {
      if (startUrl == null) {
        throw new IllegalArgumentException("Argument \"startUrl\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("startUrl", startUrl);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // The constructor always stores startUrl, so for any instance this branch writes the key.
      if (arguments.containsKey("startUrl")) {
        String startUrl = (String) arguments.get("startUrl");
        __outBundle.putString("startUrl", startUrl);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_findOnWebFragment_to_webBrowserFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getStartUrl() {
      return (String) arguments.get("startUrl");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionFindOnWebFragmentToWebBrowserFragment that = (ActionFindOnWebFragmentToWebBrowserFragment) object;
      // Key presence is compared before the values, so a missing key and a key holding null are
      // not treated as equal.
      if (arguments.containsKey("startUrl") != that.arguments.containsKey("startUrl")) {
        return false;
      }
      if (getStartUrl() != null ? !getStartUrl().equals(that.getStartUrl()) : that.getStartUrl() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Standard 31-multiplier hash over the URL and the action id, consistent with the fields
      // equals compares.
      result = 31 * result + (getStartUrl() != null ? getStartUrl().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return DebugLog.newBuilder("ActionFindOnWebFragmentToWebBrowserFragment(actionId=").append(getActionId()).append("){")
          .append("startUrl=").append(getStartUrl())
          .append("}")
          .toString();
    }
  }
}
