/*
 * Finds the text classifier for a TextView through its context's TextClassificationManager
 * service. If that service is absent, it returns the no-op classifier.
 */
package unnamed;

import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

public abstract class TextViewClassifiers {
    public static TextClassifier getTextClassifier(TextView view) {
        TextClassificationManager manager = view
                .getContext()
                .getSystemService(TextClassificationManager.class);

        if (manager != null) {
            return manager.getTextClassifier();
        }
        // Returning NO_OP instead of null lets callers use the result without a null check.
        return TextClassifier.NO_OP;
    }

}
