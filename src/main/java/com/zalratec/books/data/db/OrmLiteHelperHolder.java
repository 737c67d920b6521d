package com.zalratec.books.data.db;

import android.content.Context;

import androidx.annotation.Nullable;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reference-counts one shared ORMLiteHelper. Each acquire or open call must be matched by exactly
 * one release.
 */
public class OrmLiteHelperHolder {
    public final AtomicInteger refCount = new AtomicInteger(0);
    public ORMLiteHelper helper;

    /**
     * Decrease an internal counter of opened databases and release the helper when it reaches zero
     */
    public synchronized void releaseOrmLiteHelper() {
        // An unmatched release would push the count below zero, so it is set back to 0. Only the
        // call that reaches exactly 0 drops and releases the helper.
        int refs = refCount.decrementAndGet();
        if (refs < 0) {
            refCount.set(0);
        }
        if (refs == 0) {
            helper = null;
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Increase an internal counter and create database object if it isn't created yet
     * @param context actual Context instance in operating moment
     * @return ORMLiteHelper instance or null if it couldn't be created
     */
    @Nullable
    public synchronized ORMLiteHelper openAndReturnOrmLiteHelper(@Nullable Context context) {
        acquireHelper(context);
        return helper;
    }

    public final synchronized boolean acquireHelper(@Nullable Context context) {
        int refs = refCount.incrementAndGet();
        if (refs <= 0) {
            refCount.set(1);
        }
        // Other open references reuse the existing helper. The first reference, or a missing
        // helper, fetches it from OpenHelperManager.
        if (refs != 1 && helper != null) {
            return true;
        }
        // With a null context no helper is obtained, but the count stays incremented, so the
        // caller must still release.
        if (context == null) {
            return false;
        }

        helper = OpenHelperManager.getHelper(context, ORMLiteHelper.class);
        return true;
    }

    /**
     * Get an opened ORM helper if available
     * @return {@link ORMLiteHelper} instance or null when database isn't opened
     */
    @Nullable
    public ORMLiteHelper getOrmLiteHelper() {
        return helper;
    }
}
