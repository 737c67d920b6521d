/*
 * Applies a stored tint list and tint mode to the button drawable of a CompoundButton or to the
 * check mark of a CheckedTextView, and reads button drawable and tint attributes from XML. Tinting
 * works on a wrapped, mutated drawable, which is given the view's current state and set back on
 * the view. Each tint value takes effect only when its has-flag is set. Below API 23 the button
 * drawable is read by reflection, and the looked-up field is cached in static fields on Logger2
 * that every instance shares.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.lang.reflect.Field;

public final class CompoundButtonTintHelper2 {
    public boolean pending;
    public ColorStateList tintList = null;
    public PorterDuff.Mode tintMode = null;
    public boolean hasTintList = false;
    public boolean hasTintMode = false;
    public final TextView view;

    public CompoundButtonTintHelper2(final TextView view) {
        this.view = view;
    }

    public void applySupportButtonTint() {
        // The view given to the constructor must be a CompoundButton here, or the cast throws
        // ClassCastException.
        final CompoundButton button = (CompoundButton) view;
        Drawable buttonDrawable;
        if (Build.VERSION.SDK_INT >= 23) {
            buttonDrawable = CompoundButtonApi23.getButtonDrawable(button);
        } else {
            // older platforms have no getter, so the private field is looked up once
            if (!Logger2.buttonDrawableFieldFetched) {
                try {
                    (Logger2.buttonDrawableField = CompoundButton
                            .class.getDeclaredField("mButtonDrawable")).setAccessible(true);
                } catch (NoSuchFieldException e) {
                    // field not present; leave it unset
                }
                Logger2.buttonDrawableFieldFetched = true;
            }
            final Field field = Logger2.buttonDrawableField;
            if (field != null) {
                try {
                    buttonDrawable = (Drawable) field.get(button);
                } catch (IllegalAccessException e) {
                    // Clearing the cached field makes later calls skip reflection and leave the
                    // drawable untinted. The fetched flag stays set, so the field is not looked up
                    // again.
                    Logger2.buttonDrawableField = null;
                    buttonDrawable = null;
                }
            } else {
                buttonDrawable = null;
            }
        }
        // A set flag applies its value even when that value is null, so hasTintList with a null
        // tintList still calls setTintList.
        if (buttonDrawable != null && (hasTintList || hasTintMode)) {
            // Wrapping and mutating gives the drawable its own state, so the tint does not carry
            // over to other drawables that share its constant state.
            buttonDrawable = ObjectsUtil.wrap(buttonDrawable).mutate();
            if (hasTintList) {
                DrawableTint.setTintList(buttonDrawable, tintList);
            }
            if (hasTintMode) {
                DrawableTint.setTintMode(buttonDrawable, tintMode);
            }
            // Copies the view's current state, such as checked or pressed, so a stateful tint
            // shows the right colour at once.
            if (buttonDrawable.isStateful()) {
                buttonDrawable.setState(button.getDrawableState());
            }
            button.setButtonDrawable(buttonDrawable);
        }
    }

    public void applyCheckMarkTint() {
        // Follows the same steps as applySupportButtonTint for the check mark; the view must be a
        // CheckedTextView or the cast fails.
        final CheckedTextView checkedView = (CheckedTextView) view;
        Drawable d = checkedView.getCheckMarkDrawable();
        if (d != null && (hasTintList || hasTintMode)) {
            d = ObjectsUtil.wrap(d).mutate();
            if (hasTintList) {
                DrawableTint.setTintList(d, tintList);
            }
            if (hasTintMode) {
                DrawableTint.setTintMode(d, tintMode);
            }
            if (d.isStateful()) {
                d.setState(checkedView.getDrawableState());
            }
            checkedView.setCheckMarkDrawable(d);
        }
    }

    public void loadFromAttributes(final AttributeSet set, final int defStyleAttr) {
        boolean hasAttr = false;
        final CompoundButton button = (CompoundButton) view;
        final Context context = button.getContext();
        final int[] attrs = Styleables.COMPOUND_BUTTON;
        // In the COMPOUND_BUTTON styleable, indexes 1 and 0 hold button drawable resources, index
        // 2 a tint colour list and index 3 a tint mode.
        final ShelfHelper tintArray = ShelfHelper.obtainStyledAttributes(context, set, attrs, defStyleAttr, 0);
        final TypedArray shelf = (TypedArray) tintArray.secondary;
        ViewCompatHelper.saveAttributeData(
                button, button.getContext(), attrs, set,
            (TypedArray) tintArray.secondary, defStyleAttr);
        try {
            // If there is a new attr, try it first
            if (shelf.hasValue(1)) {
                final int id = shelf.getResourceId(1, 0);
                // A resource id of 0 is skipped, which leaves index 0 to be tried.
                if (id != 0) {
                    try {
                        button.setButtonDrawable(ContextColors.getDrawable(button.getContext(), id));
                        hasAttr = true;
                    } catch (Resources.NotFoundException ignore) {
                        // Failed to resolve drawable; fall back to the older attr
                    }
                }
            }

            // Index 0 is used only when index 1 was absent, zero or failed to resolve. A
            // NotFoundException here is not caught; it propagates after the finally block recycles
            // the array.
            if (!hasAttr && shelf.hasValue(0)) {
                final int id = shelf.getResourceId(0, 0);
                if (id != 0) {
                    button.setButtonDrawable(ContextColors.getDrawable(button.getContext(), id));
                }
            }

            if (shelf.hasValue(2)) {
                // The tint is set on the button through CompoundButtonTintHelper, not through this
                // object's tint fields.
                CompoundButtonTintHelper.setTintList(button, tintArray.getColorStateListAttr(2));
            }
            if (shelf.hasValue(3)) {
                CompoundButtonTintHelper.setTintMode(
                        button,
                    TintModes.parseTintMode(
                            shelf.getInt(3, -1),
                        null));
            }
        } finally {
            tintArray.recycleTypedArray();
        }
    }
}
