/*
 * Empty module listed in the component; it declares no bindings of its own.
 */
package com.zalratec.books.di;

import dagger.Module;

@Module
public class BookOpenInteractorFactoryModule
{
}
