/*
 * Holds the three arguments of the OPDS list screen (url, title and canGoBackToWebView) in a map
 * keyed by argument name, and converts them to and from a Bundle. fromBundle requires all three
 * keys and rejects a null url or title with IllegalArgumentException, while toBundle writes back
 * only the keys present. The nested Builder creates a fresh set or copies an existing one,
 * checking the strings for null. build copies the builder's map into a new instance, so later
 * builder changes don't reach args already built. The public no-argument constructor gives an
 * empty map: its string getters then return null, and the boolean getter fails on unboxing.
 */
package com.zalratec.books.gui.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

import unnamed.DebugLog;

public class OpdsListFragmentArgs implements NavArgs {
  /**
   * Values are Strings under "url" and "title" and a boxed Boolean under "canGoBackToWebView"; the
   * getters cast them back.
   */
  public final HashMap arguments = new HashMap();

  public OpdsListFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private OpdsListFragmentArgs(HashMap argumentsMap) {
    // putAll copies the entries, so this instance does not share the builder's map.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static OpdsListFragmentArgs fromBundle(@NonNull Bundle bundle) {
    OpdsListFragmentArgs __result = new OpdsListFragmentArgs();
    // The class loader is set before any read, as Bundle needs in order to unparcel app classes.
    bundle.setClassLoader(OpdsListFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("url")) {
      String url;
      // getString also returns null when the key holds a non-String value, so that case is
      // reported as a null argument.
      url = bundle.getString("url");
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("url", url);
    } else {
      throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("title")) {
      String title;
      title = bundle.getString("title");
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("title", title);
    } else {
      throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("canGoBackToWebView")) {
      boolean canGoBackToWebView;
      // A primitive read needs no null check; getBoolean yields false if the stored value is not a
      // boolean.
      canGoBackToWebView = bundle.getBoolean("canGoBackToWebView");
      __result.arguments.put("canGoBackToWebView", canGoBackToWebView);
    } else {
      throw new IllegalArgumentException("Required argument \"canGoBackToWebView\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getUrl() {
    return (String) arguments.get("url");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getTitle() {
    return (String) arguments.get("title");
  }

  @SuppressWarnings("unchecked")
  public boolean getCanGoBackToWebView() {
    // Unboxing throws NullPointerException when the key is absent, as it is for an instance made
    // with the no-argument constructor.
    return (boolean) arguments.get("canGoBackToWebView");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __outBundle = new Bundle();
    // Each key is written only if it is present. Instances from fromBundle or from the
    // three-argument Builder always have all three.
    if (arguments.containsKey("url")) {
      String url = (String) arguments.get("url");
      __outBundle.putString("url", url);
    }
    if (arguments.containsKey("title")) {
      String title = (String) arguments.get("title");
      __outBundle.putString("title", title);
    }
    if (arguments.containsKey("canGoBackToWebView")) {
      boolean canGoBackToWebView = (boolean) arguments.get("canGoBackToWebView");
      __outBundle.putBoolean("canGoBackToWebView", canGoBackToWebView);
    }
    return __outBundle;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    OpdsListFragmentArgs that = (OpdsListFragmentArgs) object;
    // For each key, presence is compared first and then the value, in the same order as the
    // getters.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    // The boolean adds 1 or 0. With all three present, the result is 31 * (31 * (31 + urlHash) +
    // titleHash) + (flag ? 1 : 0).
    result = 31 * result + (getCanGoBackToWebView() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return DebugLog.newBuilder("OpdsListFragmentArgs{")
        .append("url=").append(getUrl())
        .append(", title=").append(getTitle())
        .append(", canGoBackToWebView=").append(getCanGoBackToWebView())
        .append("}")
        .toString();
  }

  /**
   * Mutable staging map for building or editing an argument set before freezing it into an
   * OpdsListFragmentArgs.
   */
  public static class Builder {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String url, @NonNull String title, boolean canGoBackToWebView) {
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      this.arguments.put("canGoBackToWebView", canGoBackToWebView);
    }

    @SuppressWarnings("unchecked")
    public Builder(OpdsListFragmentArgs original) {
      // Copies all entries of the original, so setters on this builder never change the original
      // instance.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public OpdsListFragmentArgs build() {
      // The private constructor copies this map, so the builder stays reusable after build.
      OpdsListFragmentArgs result = new OpdsListFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setUrl(@NonNull String url) {
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setTitle(@NonNull String title) {
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setCanGoBackToWebView(boolean canGoBackToWebView) {
      this.arguments.put("canGoBackToWebView", canGoBackToWebView);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUrl() {
      return (String) arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTitle() {
      return (String) arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    public boolean getCanGoBackToWebView() {
      // Unboxing fails here if the key is missing, which can happen when the builder was copied
      // from an empty args instance.
      return (boolean) arguments.get("canGoBackToWebView");
    }
  }
}
