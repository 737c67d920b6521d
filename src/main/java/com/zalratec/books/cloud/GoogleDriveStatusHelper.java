/*
 * Turns a Google Play services status code from a failed cloud authorization into a localized
 * error message read from the given Resources, using one static method and no state.
 */
package com.zalratec.books.cloud;

import android.content.res.Resources;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.zalratec.books.R;

public class GoogleDriveStatusHelper {

    /**
     * Each known code maps to its own string resource, and the Resources argument decides the
     * language of the returned text.
     */
    public static String getMessageByCode(int code, Resources resources) {
        switch (code) {
            case CommonStatusCodes.INVALID_ACCOUNT:
                return resources.getString(R.string.err_cloud_authorize_invalid_account);

            case CommonStatusCodes.ERROR:
                return resources.getString(R.string.err_cloud_authorize_no_info);

            case CommonStatusCodes.NETWORK_ERROR:
                return resources.getString(R.string.err_cloud_authorize_no_internet);

            case CommonStatusCodes.API_NOT_CONNECTED:
                return resources.getString(R.string.err_cloud_authorize_no_access_to_api);

            case CommonStatusCodes.INTERNAL_ERROR:
                return resources.getString(R.string.err_cloud_authorize_internal_error);

            case CommonStatusCodes.TIMEOUT:
                return resources.getString(R.string.err_cloud_authorize_timeout);

            case CommonStatusCodes.CANCELED:
                return resources.getString(R.string.err_cloud_authorize_cancelled);

            // Any code not listed above, including SUCCESS, yields the generic unknown-error
            // message.
            default:
                return resources.getString(R.string.err_cloud_authorize_unknown);

        }

    }

}
