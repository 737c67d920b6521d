package com.zalratec.books.cloud;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Implemented by whoever can launch intents returned by the cloud API. The result is delivered
 * later through ICloudFileManager.onActivityResult.
 */
public interface ICloudIntentDelegate {
    /**
     * This method informs all delegates about the intent to run that must be provided by the Cloud API.
     *
     * @param intent Intent.
     * @return Result code.
     */
    int onGotCloudSpecificIntentToRun(@NonNull Intent intent);
}
