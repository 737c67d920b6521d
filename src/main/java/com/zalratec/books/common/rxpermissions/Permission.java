package com.zalratec.books.common.rxpermissions;

import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.annotations.NonNull;

/**
 * Represents a permission operation result.
 */
public class Permission {

    /**
     * Name of the permission.
     */
    public String name;

    /**
     * State of the permission.
     */
    public State state;

    /**
     * DENIED_NOT_SHOWN and REVOKED_BY_POLICY are both terminal denials; only DENIED may still be
     * requested again.
     */
    public enum State {
        /** Permission is granted. */
        GRANTED,
        /** Permission is denied. */
        DENIED,
        /** Permission is denied and the user selected "never ask again". */
        DENIED_NOT_SHOWN,
        /** Permission was denied. Can't be requested again. */
        REVOKED_BY_POLICY
    }

    @CheckReturnValue
    public static Permission granted(String name) {
        return new Permission(name, State.GRANTED);
    }

    public Permission(@NonNull String name, @NonNull State state) {
        this.name = name;
        this.state = state;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public State getState() {
        return state;
    }

    /**
     * Only GRANTED counts. Every other state, including REVOKED_BY_POLICY, returns false.
     */
    public boolean isGranted() {
        return state == State.GRANTED;
    }

}
