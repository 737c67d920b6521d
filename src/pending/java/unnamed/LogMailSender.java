/*
 * Builds a log mail once a log file is ready. onFileReady composes the body from the stored error
 * code and message, then opens a chooser for a mailto SENDTO intent. The recipient and subject
 * come from string resources, and the file is attached as a stream. A null file sends nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Parcelable;

import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.BookOpenPresenter;

import java.io.File;

public final class LogMailSender implements FileReadyListener {
    public final Object presenter;
    public final Object activity;
    public final int errorCode;
    public final Object message;

    public LogMailSender(BookOpenPresenter bookOpenPresenter, Activity activity, int errorCode, String errorMessage) {
        this.presenter = bookOpenPresenter;
        this.activity = activity;
        this.errorCode = errorCode;
        this.message = errorMessage;
    }

    @Override
    public void onFileReady(Object obj) {
        File file = (File) obj;
        if (file != null) {
            Activity activity = (Activity) this.activity;
            int i = this.errorCode;
            String str = (String) this.message;
            StringBuilder stringBuilder = new StringBuilder("errorCode: ");
            stringBuilder.append(i);
            // The message is set off by a blank line; for example, code 5 and message "boom" give
            // "errorCode: 5", a blank line, then "boom". A null message leaves only the code line.
            if (str != null) {
                str = "\n\n" + str;
            } else {
                str = "";
            }
            stringBuilder.append(str);
            Object mailHelper = LogMailHelper.INSTANCE;
            Resources resources = activity.getResources();
            String[] strArr = new String[]{resources.getString(R.string.logmail_bookengine_mail)};
            String string = resources.getString(R.string.logmail_subject);
            Uri fromParts = Uri.fromParts("mailto", strArr[0], null);
            Intent intent = new Intent("android.intent.action.SENDTO", fromParts);
            intent.putExtra("android.intent.extra.EMAIL", strArr);
            if (string == null) {
                string = "";
            }
            intent.putExtra("android.intent.extra.SUBJECT", string);
            String body = stringBuilder.toString();
            String str3 = body != null ? body : "";
            intent.putExtra("android.intent.extra.TEXT", str3);
            // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the chosen mail app read
            // the attached file.
            intent.addFlags(1);
            if (file != null) {
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
            }
            activity.startActivity(Intent.createChooser(intent, ""));
        }
    }

    /**
     * Fills the same Object fields with a controller, a Parcelable state and an adapter, while
     * onFileReady casts activity and message to Activity and String.
     */
    public LogMailSender(BookListController presenter, int errorCode, Parcelable state, BookListAdapter adapter) {
        this.presenter = presenter;
        this.errorCode = errorCode;
        this.activity = state;
        this.message = adapter;
    }
}
