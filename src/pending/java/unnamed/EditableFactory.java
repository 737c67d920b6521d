/*
 * Editable factory that wraps each new text in a WatcherEditable once the static editableClass is
 * set, and otherwise falls back to the platform default.
 */
package unnamed;

import android.text.Editable;

public final class EditableFactory extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile EditableFactory instance;
    public static Class editableClass;

    @Override
	public final Editable newEditable(CharSequence source) {
        // The static field is read once into a local, so the null check and the use see the same
        // value.
        Class editableClass = EditableFactory.editableClass;
        if (editableClass != null) {
            return new WatcherEditable(editableClass, source);
        }
        return super.newEditable(source);
    }
}
