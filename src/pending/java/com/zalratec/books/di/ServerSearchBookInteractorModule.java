/*
 * Dagger module holding the search interactor that its factory creates on first use and then
 * reuses.
 */
package com.zalratec.books.di;

import com.zalratec.books.api.ServerSearchBookInteractor;

@dagger.Module
public class ServerSearchBookInteractorModule {
    ServerSearchBookInteractor interactor;
}
