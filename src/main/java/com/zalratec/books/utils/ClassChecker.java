/*
 * Checks at run time that an object extends or implements the given types, throwing a
 * RuntimeException that names the object and the missing type.
 */
package com.zalratec.books.utils;

import androidx.annotation.NonNull;

public class ClassChecker {
    public final Object target;

    public ClassChecker(@NonNull Object target) {
        this.target = target;
    }

    @NonNull
    public ClassChecker insureExtendsOrImplements(@NonNull Class<?> desired) {
        assertImplements(desired);
        return this;
    }

    /**
     * Stops at the first type the target does not match, and unlike the single-type overload it
     * cannot be chained.
     */
    public void insureExtendsOrImplements(Class<?>... desired) {
        for (Class<?> clazz : desired) {
            assertImplements(clazz);
        }
    }

    public final void assertImplements(Class<?> desired) {
        // isAssignableFrom on the target's runtime class accepts the class itself, any superclass
        // and any implemented interface.
        if (!desired.isAssignableFrom(target.getClass())) {
            throw new RuntimeException(target.toString() + " must implement " + desired.getSimpleName());
        }
    }

}
