/*
 * Dagger factory that builds AppInitStatusHolderImpl with its no-argument constructor. create()
 * returns one shared factory from a lazily loaded holder class, while get() builds a new object on
 * each call.
 */
package com.zalratec.books.interactors;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class AppInitStatusHolderImpl_Factory implements Factory<AppInitStatusHolderImpl> {
  @Override
  public AppInitStatusHolderImpl get() {
    return newInstance();
  }

  public static AppInitStatusHolderImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppInitStatusHolderImpl newInstance() {
    return new AppInitStatusHolderImpl();
  }

  public static final class InstanceHolder {
    public static final AppInitStatusHolderImpl_Factory INSTANCE = new AppInitStatusHolderImpl_Factory();
  }
}
