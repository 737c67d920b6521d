/*
 * Dagger factory that builds a new LocalFilesManager from the module's event manager and user
 * settings each time get is called. create wraps a module, and the static provide builds the
 * manager, failing with the quoted message if the result is null.
 */
package com.zalratec.books.di;

import com.zalratec.books.utils.files.LocalFilesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalFilesManagerModule_ProvideFactory implements Factory<LocalFilesManager> {
    public final LocalFilesManagerModule module;

    public LocalFilesManagerModule_ProvideFactory(LocalFilesManagerModule module) {
        this.module = module;
    }

    public static LocalFilesManagerModule_ProvideFactory create(LocalFilesManagerModule module) {
        return new LocalFilesManagerModule_ProvideFactory(module);
    }

    public static LocalFilesManager provide(LocalFilesManagerModule instance) {
        return Preconditions.checkNotNull(new LocalFilesManager(instance.asyncEventManager, instance.userSettings),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public LocalFilesManager get() {
        return LocalFilesManagerModule_ProvideFactory.provide(module);
    }
}
