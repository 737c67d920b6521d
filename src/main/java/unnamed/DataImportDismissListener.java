/*
 * Closes the data-import screen when its waiting dialog is dismissed. It changes the bottom
 * message, if that view exists, to the opening-library text and sets the result. It then stops
 * pending handler work and any running fish and cat animations, and finishes the activity without
 * an exit animation. Every view access is null-checked.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.books.R;

import ru.solrira.reader.gui.activities.DataImportActivity;

public final class DataImportDismissListener implements DialogInterface.OnDismissListener {
    public final DataImportActivity activity;

    public DataImportDismissListener(DataImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DataImportActivity importActivity = this.activity;
        TextView textView = importActivity.bottomMessageView;
        if (textView != null) {
            textView.setText(R.string.tvWaitBottom_openingLibrary);
        }
        // RESULT_OK, so the caller sees the import as successful.
        importActivity.setResult(Activity.RESULT_OK);
        // A null token removes every queued callback and message, so none of them runs after the
        // activity finishes.
        importActivity.handler.removeCallbacksAndMessages(null);
        ImageView fishView = importActivity.fishImageView;
        // Only Animatable drawables can be stopped, and any other drawable is left as it is.
        if (fishView != null && (fishView.getDrawable() instanceof Animatable)) {
            ((Animatable) fishView.getDrawable()).stop();
        }
        ImageView catView = importActivity.catImageView;
        if (catView != null && (catView.getDrawable() instanceof Animatable)) {
            ((Animatable) catView.getDrawable()).stop();
        }
        importActivity.finish();
        // Zero for both animations removes the default transition for the finish that was just
        // requested.
        importActivity.overridePendingTransition(0, 0);
    }
}
