/*
 * Pairs a progress value with an optional step number and a flag telling whether a touch caused
 * the change. The flag starts false, and only setChangedByTouch changes it.
 */
package com.zalratec.books.gui.views.verticalslider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Progress value and its step number
 */
public class StepValue {
    /**
     * May be null, because the constructor stores whatever target step it receives.
     */
    @Nullable
    public Integer stepNumber;
    @NonNull
    public Integer value;
    @NonNull
    public Boolean changedByTouch = false;

    /**
     * The touch flag is not a constructor argument, so callers set it afterwards when needed.
     */
    public StepValue(@NonNull Integer currentProgressValue, @Nullable Integer targetStepNumber) {
        this.value = currentProgressValue;
        this.stepNumber = targetStepNumber;
    }

    @NonNull
    public Boolean getChangedByTouch() {
        return changedByTouch;
    }

    @Nullable
    public Integer getStepNumber() {
        return stepNumber;
    }

    @NonNull
    public Integer getValue() {
        return value;
    }

    public void setChangedByTouch(@NonNull Boolean changedByTouch) {
        this.changedByTouch = changedByTouch;
    }
}
