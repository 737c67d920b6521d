/*
 * Parcelable creator shared by four saved-state types, selected by kind: 0 AbsSavedState, 1
 * ExtendableSavedState, 2 Fragment$SavedState, and any other value ParcelableSparseArray. Both
 * createFromParcel overloads and newArray switch on the same kind. The overload without a class
 * loader passes null where the other passes the caller's loader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import androidx.fragment.app.Fragment$SavedState;

import com.google.android.material.internal.ParcelableSparseArray;
import com.google.android.material.stateful.ExtendableSavedState;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    // Selects which saved-state type this creator builds.
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
        switch (this.kind) {
            case 0:
                // Kind 0 reads and checks the nested super state instead of constructing an
                // object, and throws if one was written.
                if (parcel.readParcelable(loader) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.b;
            case 1:
                return new ExtendableSavedState(parcel, loader);
            case 2:
                return new Fragment$SavedState(parcel, loader);
            default:
                return new ParcelableSparseArray(parcel, loader);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Array element types follow the same kind mapping, so a kind other than 0 to 2 yields
        // ParcelableSparseArray arrays.
        switch (this.kind) {
            case 0:
                return new AbsSavedState[size];
            case 1:
                return new ExtendableSavedState[size];
            case 2:
                return new Fragment$SavedState[size];
            default:
                return new ParcelableSparseArray[size];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                // Same check as the loader overload but with a null class loader for the nested
                // read.
                if (parcel.readParcelable(null) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.b;
            case 1:
                return new ExtendableSavedState(parcel, null);
            case 2:
                return new Fragment$SavedState(parcel, null);
            default:
                return new ParcelableSparseArray(parcel, null);
        }
    }
}
