/*
 * Puts a publisher created outside Dagger into the graph. The instance is passed to this module's
 * constructor, so it must exist before the component is built.
 */
package com.zalratec.books.di

import com.zalratec.books.common.IAsyncEventPublisher
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AsyncEventPublisherModule(private val asyncEventPublisher: IAsyncEventPublisher) {

    /**
     * Returns that same constructor instance on every request.
     */
    @Provides
    @Singleton
    fun provide(): IAsyncEventPublisher = asyncEventPublisher
}
