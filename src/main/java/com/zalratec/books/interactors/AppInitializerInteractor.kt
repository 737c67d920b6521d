package com.zalratec.books.interactors

/**
 * Initializes the application by deploying the preloaded book files to the device storage and
 * creating the default shelves.
 */
interface AppInitializerInteractor
