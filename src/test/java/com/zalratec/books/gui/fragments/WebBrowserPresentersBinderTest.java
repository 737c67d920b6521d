/*
 * Two Robolectric tests start the browser activity with a screen type in the intent extras and
 * check that the fragment for that screen exists and has a presenter. Each test builds an intent,
 * starts it through StartLauncher.startProgram, and then searches the fragment tree with find,
 * because the screen can sit inside a host fragment's child manager.
 */
package com.zalratec.books.gui.fragments;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalratec.books.StartLauncher;
import com.zalratec.books.gui.activities.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.WebFragmentType;

/**
 * The browser's two screens get their presenters through their Moxy binders (looked up by name).
 */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserPresentersBinderTest {

    @Test
    public void findOnWebScreenHasItsPresenter() throws Exception {
        // Only the screen type is passed here, while the browser test below also passes a
        // start_url extra.
        FragmentActivity shown = start(new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
                .putExtra("web_fragment_type", WebFragmentType.FIND_ON_WEB));
        FindOnWebFragment fragment = find(shown.getSupportFragmentManager(), FindOnWebFragment.class);
        assertNotNull(fragment);
        assertNotNull(fragment.presenter);
    }

    @Test
    public void browserScreenHasItsPresenter() throws Exception {
        // start_url points at the loopback address, and the test checks only that a presenter was
        // bound, not what the page loaded.
        FragmentActivity shown = start(new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
                .putExtra("web_fragment_type", WebFragmentType.BROWSER)
                .putExtra("start_url", "http://127.0.0.1:9/"));
        WebBrowserFragment fragment = find(shown.getSupportFragmentManager(), WebBrowserFragment.class);
        assertNotNull(fragment);
        assertNotNull(fragment.presenter);
    }

    private static FragmentActivity start(Intent intent) throws Exception {
        return (FragmentActivity) StartLauncher.startProgram(intent);
    }

    /**
     * Depth-first search: each fragment is tested before its children, so the first match in that
     * order wins. It returns null when no fragment at any depth is an instance of type, and the
     * assertNotNull calls then report that.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            // The recursion ends at fragments whose child managers list no fragments.
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
