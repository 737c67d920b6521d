package com.zalratec.books.di;

import dagger.Module;

/**
 * Доставляет зависимость для отправки сообщений об ошибках.
 */
@Module
public class BookEngineErrorMailerModule
{
}
