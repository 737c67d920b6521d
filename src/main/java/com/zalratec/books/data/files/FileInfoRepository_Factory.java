/*
 * Dagger Factory for FileInfoRepository, which needs no dependencies; each get() returns a new
 * repository.
 */
package com.zalratec.books.data.files;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class FileInfoRepository_Factory implements Factory<FileInfoRepository> {
  @Override
  public FileInfoRepository get() {
    return newInstance();
  }

  public static FileInfoRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FileInfoRepository newInstance() {
    return new FileInfoRepository();
  }

  /**
   * Lazy holder, so create() returns one shared factory, built on first access.
   */
  public static final class InstanceHolder {
    public static final FileInfoRepository_Factory INSTANCE = new FileInfoRepository_Factory();
  }
}
