/*
 * Resolves missing book files on IntentService's worker thread when started with the resolve
 * action, handing the work to an interactor injected at construction; onBind offers no binder.
 */
package com.zalratec.books.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.zalratec.books.App;
import com.zalratec.books.interactors.missingfiles.MissingBookFilesResolverInteractor;

public class MissingBookFilesResolverService extends IntentService {
    public static final int defaultFlags;
    public MissingBookFilesResolverInteractor interactor;

    static {
        defaultFlags = 0;
    }

    public MissingBookFilesResolverService() {
        super("MissingBookFilesResolverService");
        // Injection runs in the constructor, so interactor is set before onHandleIntent can use
        // it.
        App.components.inject(this);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // A null intent or any other action is ignored without touching the interactor.
        if (intent != null && "com.zalratec.books.service.ACTION_RESOLVE_MISSING_BOOK_FILES".equals(intent.getAction())) {
            interactor.findAndResolveMissingBookFiles(false);
        }
    }
}
