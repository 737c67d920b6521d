/*
 * Empty Dagger module: it declares no provider methods and holds no state.
 */
package com.zalratec.books.di;

import dagger.Module;

@Module
public class DeleteBookInteractorModule {
}
