/*
 * Empty Dagger module that names the source of the UserDataImporter binding.
 */
package com.zalratec.books.di;

import dagger.Module;

@Module
public class UserDataImporterModule {
}
