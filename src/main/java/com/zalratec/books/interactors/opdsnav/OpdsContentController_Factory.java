/*
 * Supplies OpdsContentController objects for Dagger: create returns one shared factory, while get
 * builds a new controller on every call.
 */
package com.zalratec.books.interactors.opdsnav;

import dagger.internal.Factory;

/**
 * Factory that creates new instance of {@link OpdsContentController}.
 */
public final class OpdsContentController_Factory implements Factory<OpdsContentController> {

    public static OpdsContentController_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static OpdsContentController newInstance() {
        return new OpdsContentController();
    }

    @Override
    public OpdsContentController get() {
        return newInstance();
    }

    /**
     * The holder class is initialized, and INSTANCE built, only when create first reads it.
     */
    public static final class InstanceHolder {
        private static final OpdsContentController_Factory INSTANCE = new OpdsContentController_Factory();

        private InstanceHolder() {}
    }
}
