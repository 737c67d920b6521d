/*
 * Builds OpdsNavInteractor objects for Dagger, keeping a FileInfoRepository provider from
 * construction and asking it for a repository each time get runs.
 */
package com.zalratec.books.interactors.opdsnav;

import javax.inject.Provider;

import com.zalratec.books.data.files.FileInfoRepository;
import dagger.internal.Factory;

/**
 * Factory that creates new instance of {@link OpdsNavInteractor}.
 */
public final class OpdsNavInteractor_Factory implements Factory<OpdsNavInteractor> {

    private final Provider<FileInfoRepository> fileInfoRepositoryProvider;

    public OpdsNavInteractor_Factory(
            Provider<FileInfoRepository> fileInfoRepository) {
        fileInfoRepositoryProvider = fileInfoRepository;
    }

    /**
     * Each call returns a new factory; none is shared.
     */
    public static OpdsNavInteractor_Factory create(
            Provider<FileInfoRepository> fileInfoRepository) {
        return new OpdsNavInteractor_Factory(fileInfoRepository);
    }

    public static OpdsNavInteractor newInstance(FileInfoRepository fileInfoRepository) {
        return new OpdsNavInteractor(fileInfoRepository);
    }

    @Override
    public OpdsNavInteractor get() {
        // The provider is read on every get, so each interactor receives whatever repository the
        // provider yields at that moment.
        return newInstance(fileInfoRepositoryProvider.get());
    }

}
