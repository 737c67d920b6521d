package com.zalratec.books.di;

import dagger.Module;

/**
 * Обеспечивает необходимыми зависимостями объекты API, используемыми множеством классов приложения.
 */
@Module
public class ApiHelperModule
{
}
