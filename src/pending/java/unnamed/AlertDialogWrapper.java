/*
 * Holds one object and one int whose meaning depends on the constructor used. The pairs are a
 * LineBreaker with a text length for page snippets, a BottomSheetBehavior with a value for clicks,
 * a CompressFormat with a quality for bitmap encoding, AlertDialogParams with a theme id for
 * dialogs, or a long array. The dialog path runs in order: the setters fill the params, then
 * create or show copies them into an AlertDialogHolder. Each method casts target to the type its
 * role needs, so calling a method meant for another role throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertController$RecycleListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zalratec.books.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class AlertDialogWrapper implements Transformation, ViewCallback {
    public Object target;
    public int value;

    public AlertDialogWrapper(Object o, int i) {
        target = o;
        value = i;
    }

    /**
     * Null or empty strings fail the check, and so do strings with a leading zero or a sign, such
     * as "0", "07" and "-3". Any longer run of digits passes.
     */
    public static boolean isPositiveInteger(String str) {
        return !TextUtils.isEmpty(str) && str.matches("[1-9][0-9]*");
    }

    /**
     * Turns a 1-based page number into a text offset and, if one is found, adds a snippet for it
     * at the front of the list. With no breaker, a negative value or a bad page string, the list
     * comes back unchanged, and that can be null.
     */
    public List appendPageSnippet(String pageNumber, ArrayList searchResults) {
        int paragraphNumber;
        if ((LineBreaker) target == null || value < 0 || !isPositiveInteger(pageNumber)) {
            return searchResults;
        }
        try {
            paragraphNumber = Integer.parseInt(pageNumber);
        } catch (NumberFormatException e) {
            e.getMessage();
            paragraphNumber = 0;
        }
        LineBreaker lineBreaker = (LineBreaker) target;
        int p = -1;
        // The breaker is locked so that options, handler state and line data are read together. An
        // offset is looked up only when the options are not locked and the handler reports state
        // 3; otherwise p stays -1.
        synchronized (lineBreaker) {
            if (lineBreaker.options.locked || lineBreaker.handler.getState() != 3) {
                p = -1;
            } else {
                switch (StringUtils.toMode(lineBreaker.options.layoutMode)) {
                    default:
                        break;
                    case 1: {
                        // Mode 1 indexes lines2 directly by page, so page 3 reads
                        // lines2.get(2).start.
                        int i = paragraphNumber - 1;
                        if (i >= 0 && i < lineBreaker.lines2.size()) {
                            p = lineBreaker.lines2.get(i).start;
                        }
                        break;
                    }
                    case 0:
                    case 2: {
                        int i = (paragraphNumber - 1) * lineBreaker.options.linesPerPage;
                        if (i >= 0 && i < lineBreaker.document.lines.totalLength) {
                            p = lineBreaker.getStartOffset(i);
                        }
                        break;
                    }
                }
            }
        }
        if (p >= 0) {
            if (searchResults == null) {
                searchResults = new ArrayList<>();
            }
            // The match goes in at index 0 so it comes before any existing results. A null list is
            // replaced by a new one only when there is something to add.
            searchResults.add(0, createSnippet(p));
        }
        return searchResults;
    }

    /**
     * Passes the stored value to B on the bottom sheet behavior and returns true to report the
     * click as handled.
     */
    @Override
    public boolean onClick(View view) {
        ((BottomSheetBehavior) target).B(value);
        return true;
    }

    public AlertDialogHolder show() {
        AlertDialogHolder dialog = create();
        dialog.show();
        return dialog;
    }

    /**
     * Encodes the bitmap with target as the format and value as the quality, which is 0 to 100 for
     * Bitmap.compress. The source resource is released after encoding, since the bytes are already
     * in the stream.
     */
    @Override
    public ValueCache transform(ValueCache resource, OptionsMap options) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((Bitmap) resource.get()).compress((Bitmap.CompressFormat) target, value, out);
        resource.release();
        return new ByteArrayValue(out.toByteArray());
    }

    /**
     * Kind 3 sets up the bitmap encoder. Any other kind creates an eight-slot long array with
     * value 0, the shape setFirstLong expects.
     */
    public AlertDialogWrapper(int kind) {
        switch (kind) {
            case 3:
                // bitmap-to-bytes encoder at full JPEG quality
                target = Bitmap.CompressFormat.JPEG;
                value = 100;
                return;
            default:
                target = new long[8];
                value = 0;
                return;
        }
    }

    public AlertDialogWrapper(Context context) {
        // The theme is resolved here from 0 and then resolved again in the two-argument
        // constructor. Value therefore holds the once-resolved id.
        this(context, AlertDialogHolder.resolveTheme(context, 0));
    }

    public AlertDialogWrapper(Context context, int themeResId) {
        // The themed context uses the resolved theme, but value keeps the id as passed, and create
        // later hands value to AlertDialogHolder.
        target = new AlertDialogParams(new ContextThemeWrapper(context, AlertDialogHolder.resolveTheme(context, themeResId)));
        value = themeResId;
    }

    public AlertDialogWrapper(int value, ValueEntry[] entries) {
        this.value = value;
        this.target = entries;
    }

    public AlertDialogWrapper() {}

    /**
     * Copies the params onto the dialog's controller. A custom view replaces the title and icon,
     * while the message, buttons, list, layout id and cancel, dismiss and key settings are applied
     * either way.
     */
    public AlertDialogHolder create() {
        AlertDialogHolder dialog = new AlertDialogHolder((ContextThemeWrapper) ((AlertDialogParams) target).context, value);
        AlertDialogParams p = (AlertDialogParams) target;
        AlertDialogController alert = dialog.controller;
        if (p.customView != null) {
            alert.customPanel = p.customView;
        } else {
            if (p.title != null) {
                alert.title = p.title;
                // The title view may not exist yet. The text is stored on the controller in every
                // case and pushed to the view only if it is already there.
                if (alert.titleView != null) {
                    alert.titleView.setText(p.title);
                }
            }
            if (p.icon != null) {
                alert.iconDrawable = p.icon;
                alert.iconId = 0;
                if (alert.iconView != null) {
                    alert.iconView.setVisibility(0);
                    alert.iconView.setImageDrawable(p.icon);
                }
            }
        }
        if (p.message != null) {
            alert.message = p.message;
            if (alert.messageView != null) {
                alert.messageView.setText(p.message);
            }
        }
        if (p.positiveText != null) {
            // -1 and -2 are the DialogInterface ids BUTTON_POSITIVE and BUTTON_NEGATIVE.
            alert.setButton(-1, p.positiveText, p.positiveListener);
        }
        if (p.negativeText != null) {
            alert.setButton(-2, p.negativeText, p.negativeListener);
        }
        if (p.adapter != null) {
            AlertController$RecycleListView listView = (AlertController$RecycleListView) p.inflater.inflate(alert.listLayoutId, null);
            // Multi-choice lists use buttonPanelLayoutId as the item layout and other lists use
            // iconLayoutId.
            int layout = p.isMultiChoice ? alert.buttonPanelLayoutId : alert.iconLayoutId;
            ListAdapter adapter = p.adapter;
            if (adapter == null) {
                adapter = new SimpleListAdapter(p.context, layout, android.R.id.text1, null);
            }
            alert.listAdapter = adapter;
            alert.checkedIndex = p.checkedItem;
            if (p.onItemClickListener != null) {
                listView.setOnItemClickListener(new DialogItemClickListener(p, alert));
            }
            if (p.isMultiChoice) {
                // Choice mode 2 is ListView.CHOICE_MODE_MULTIPLE.
                listView.setChoiceMode(2);
            }
            alert.listView = listView;
        }
        // A nonzero iconId is installed as the controller's view layout, which clears any content
        // view and the custom-title flag.
        if (p.iconId != 0) {
            alert.contentView = null;
            alert.viewLayoutId = p.iconId;
            alert.hasCustomTitle = false;
        }
        dialog.setCancelable(p.cancelable);
        // Only a cancelable dialog is also set to cancel on an outside touch.
        if (p.cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        // The cancel listener is always cleared, and the dismiss listener is copied from params,
        // which may be null.
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(p.onDismissListener);
        if (p.onKeyListener != null) {
            dialog.setOnKeyListener(p.onKeyListener);
        }
        return dialog;
    }

    /**
     * The stored range end is always start plus 150, while the fetched text stops at the smaller
     * of that and value. For example, with start 980 and value 1000, range.end is 1130 but the
     * text covers 980 to 1000. Outside handler state 3 the text is null.
     */
    public SearchResult createSnippet(int startOffset) {
        TextRange range = new TextRange();
        range.start = startOffset;
        // snippet covers up to 150 characters, capped at the text length kept in value
        range.end = startOffset + 150;
        LineBreaker breaker = (LineBreaker) target;
        int endOffset = Math.min(range.end, value);
        String text;
        synchronized (breaker) {
            if (breaker.handler.getState() == 3) {
                text = breaker.document.getFormattedText(startOffset, endOffset, false);
            } else {
                text = null;
            }
        }
        range.text = text;
        return new SearchResult(range);
    }

    /**
     * Value is cleared before slot 0 is written and set to 1 afterwards, so it reads 1 whatever it
     * held before. Target must be the long array from the kind constructor.
     */
    public void setFirstLong(long newValue) {
        value = 0;
        ((long[]) target)[0] = newValue;
        value = 1;
    }

    /**
     * This setter and the two below it need the AlertDialogParams target, so use them only after a
     * Context constructor.
     */
    public void setMessage(int messageId) {
        ((AlertDialogParams) target).message = ((AlertDialogParams) target).context.getText(messageId);
    }

    /**
     * The button text is always the btnCancel string; only the listener varies.
     */
    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        ((AlertDialogParams) target).negativeText = ((AlertDialogParams) target).context.getText(R.string.btnCancel);
        ((AlertDialogParams) target).negativeListener = listener;
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        ((AlertDialogParams) target).positiveText = ((AlertDialogParams) target).context.getText(textId);
        ((AlertDialogParams) target).positiveListener = listener;
    }
}
