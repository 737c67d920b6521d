/*
 * Empty Dagger module with no provider methods and no fields.
 */
package com.zalratec.books.di;

import dagger.Module;

@Module
public class FirstRevealContentManagerModule {
}
