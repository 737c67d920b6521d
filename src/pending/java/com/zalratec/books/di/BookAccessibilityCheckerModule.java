/*
 * Dagger module that supplies IBookAccessibilityChecker as a new BookAccessibilityChecker built
 * from the injected Context. The provide method is static, so it uses no module instance state.
 */
package com.zalratec.books.di;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalratec.books.interactors.actions.BookAccessibilityChecker;
import com.zalratec.books.interactors.actions.IBookAccessibilityChecker;

import dagger.Module;
import dagger.Provides;

@Module
public class BookAccessibilityCheckerModule {
    @Provides
    @NonNull
    static IBookAccessibilityChecker provide(@NonNull Context context) {
        return new BookAccessibilityChecker(context);
    }
}
