/*
 * Dagger factory for ReaderActivityStartedInteractor: create returns one shared factory instance,
 * and get, like newInstance, builds a fresh interactor through its no-argument constructor on
 * every call.
 */
package com.zalratec.books.interactors.actions;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class ReaderActivityStartedInteractor_Factory implements Factory<ReaderActivityStartedInteractor> {
  @Override
	public ReaderActivityStartedInteractor get() {
		return newInstance();
	}

	public static ReaderActivityStartedInteractor_Factory create() {
		return InstanceHolder.INSTANCE;
	}

	public static ReaderActivityStartedInteractor newInstance() {
		return new ReaderActivityStartedInteractor();
	}

	/**
	 * The holder class is initialized on first use, so the JVM's class initialization creates the
	 * single factory lazily and only once.
	 */
	public static final class InstanceHolder {
		public static final ReaderActivityStartedInteractor_Factory INSTANCE = new ReaderActivityStartedInteractor_Factory();
	}
}
