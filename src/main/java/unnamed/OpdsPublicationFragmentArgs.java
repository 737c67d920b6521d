/*
 * Reads the one required navigation argument, a PublicationInfo, out of a Bundle and keeps it in a
 * map under the key "publicationInfo". The getter, equality, hash and string form all read the
 * value back from that map, and fromBundle is the only code shown that fills it.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.zalratec.books.interactors.opdsnav.PublicationInfo;

import java.io.Serializable;
import java.util.HashMap;

public final class OpdsPublicationFragmentArgs implements NavArgs {
    /**
     * Raw map keyed by argument name; fromBundle puts only "publicationInfo" into it.
     */
    public final HashMap arguments = new HashMap();

    public static OpdsPublicationFragmentArgs fromBundle(Bundle bundle) {
        OpdsPublicationFragmentArgs opdsPublicationFragmentArgs = new OpdsPublicationFragmentArgs();
        // Setting this class's loader on the bundle lets it rebuild the app's PublicationInfo
        // object when get is called.
        bundle.setClassLoader(OpdsPublicationFragmentArgs.class.getClassLoader());
        if (!bundle.containsKey("publicationInfo")) {
            throw new IllegalArgumentException("Required argument \"publicationInfo\" is missing and does not have an android:defaultValue");
        }
        // A Bundle can only hold a PublicationInfo that is Parcelable or Serializable. If it is
        // neither, the method throws instead of reading.
        if (Parcelable.class.isAssignableFrom(PublicationInfo.class) || Serializable.class.isAssignableFrom(PublicationInfo.class)) {
            PublicationInfo publicationInfo = (PublicationInfo) bundle.get("publicationInfo");
            if (publicationInfo == null) {
                throw new IllegalArgumentException("Argument \"publicationInfo\" is marked as non-null but was passed a null value.");
            }
            opdsPublicationFragmentArgs.arguments.put("publicationInfo", publicationInfo);
            return opdsPublicationFragmentArgs;
        }
        throw new UnsupportedOperationException(PublicationInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
    }

    public PublicationInfo getPublicationInfo() {
        return (PublicationInfo) this.arguments.get("publicationInfo");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        OpdsPublicationFragmentArgs opdsPublicationFragmentArgs = (OpdsPublicationFragmentArgs) obj;
        // Key presence is compared first, so a holder without the argument never equals one that
        // has it, even when both getters return null.
        if (this.arguments.containsKey("publicationInfo") != opdsPublicationFragmentArgs.arguments.containsKey("publicationInfo")) {
            return false;
        }
        return getPublicationInfo() == null ? opdsPublicationFragmentArgs.getPublicationInfo() == null : getPublicationInfo().equals(opdsPublicationFragmentArgs.getPublicationInfo());
    }

    public int hashCode() {
        // The hash is 31 plus the argument's hash, or exactly 31 when the argument is absent.
        return 31 + (getPublicationInfo() != null ? getPublicationInfo().hashCode() : 0);
    }

    public String toString() {
        return "OpdsPublicationFragmentArgs{publicationInfo=" + getPublicationInfo() + "}";
    }
}
