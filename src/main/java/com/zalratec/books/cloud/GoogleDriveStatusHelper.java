package com.zalratec.books.cloud;

import android.content.res.Resources;

import com.zalratec.books.R;

/**
 * Turns a numeric cloud authorization status code into a localized message that can be shown to
 * the user.
 */
public class GoogleDriveStatusHelper {

    /**
     * Only the seven listed codes get a specific message. Any other value, including zero or a
     * negative number, gets the generic unknown-error text.
     */
    public static String getMessageByCode(int code, Resources resources) {
        switch (code) {
            case 5:
                return resources.getString(R.string.err_cloud_authorize_invalid_account);

            case 13:
                return resources.getString(R.string.err_cloud_authorize_no_info);

            case 7:
                return resources.getString(R.string.err_cloud_authorize_no_internet);

            case 17:
                return resources.getString(R.string.err_cloud_authorize_no_access_to_api);

            case 8:
                return resources.getString(R.string.err_cloud_authorize_internal_error);

            case 15:
                return resources.getString(R.string.err_cloud_authorize_timeout);

            case 16:
                return resources.getString(R.string.err_cloud_authorize_cancelled);

            default:
                return resources.getString(R.string.err_cloud_authorize_unknown);

        }

    }

}
