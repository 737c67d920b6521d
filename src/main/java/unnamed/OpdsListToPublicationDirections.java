/*
 * Navigation action that carries one PublicationInfo from the OPDS list screen to the publication
 * screen. The constructor stores the argument in the map under the key "publicationInfo".
 * getArguments packs that entry into a Bundle for the navigation library, and getActionId names
 * the action resource. equals, hashCode and toString all read the same map entry.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.zalratec.books.R;
import com.zalratec.books.interactors.opdsnav.PublicationInfo;

import java.io.Serializable;
import java.util.HashMap;

public final class OpdsListToPublicationDirections implements NavDirections {

  public final HashMap arguments = new HashMap();

    public OpdsListToPublicationDirections(
      @NonNull PublicationInfo publicationInfo) {
    // The argument is checked by hand as well as annotated, so the constructor never puts a null
    // into the map.
    if (publicationInfo == null) {
      throw new IllegalArgumentException(
          "Argument \"publicationInfo\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("publicationInfo", publicationInfo);
  }

  @NonNull
  @Override
  public final Bundle getArguments() {
    Bundle result = new Bundle();
    if (arguments.containsKey("publicationInfo")) {
      PublicationInfo publicationInfo =
          (PublicationInfo) arguments.get("publicationInfo");
      // The branch is chosen from the PublicationInfo class, not from the instance. A null value
      // is still stored through putParcelable, and Parcelable is preferred when the class
      // implements both interfaces.
      if (Parcelable.class.isAssignableFrom(PublicationInfo.class)
          || publicationInfo == null) {
        result.putParcelable("publicationInfo",
            (Parcelable) Parcelable.class.cast(publicationInfo));
      } else if (Serializable.class.isAssignableFrom(PublicationInfo.class)) {
        result.putSerializable("publicationInfo",
            (Serializable) Serializable.class.cast(publicationInfo));
      } else {
        // Reached only when PublicationInfo implements neither Parcelable nor Serializable.
        throw new UnsupportedOperationException(
            PublicationInfo.class.getName()
                + " must implement Parcelable or Serializable or must"
                + " be an Enum.");
      }
    }
    return result;
  }

  @Override
  public final int getActionId() {
    return R.id.action_opdsListFragment_to_opdsPublicationFragment;
  }

  @NonNull
  public final PublicationInfo getPublicationInfo() {
    return (PublicationInfo) arguments.get("publicationInfo");
  }

  @Override
  public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        OpdsListToPublicationDirections that = (OpdsListToPublicationDirections) object;
        // Two actions are equal when both hold or both lack the key and the stored values are
        // equal by equals. The action id is fixed for this class, so it is not compared.
        if (arguments.containsKey("publicationInfo") != that.arguments.containsKey("publicationInfo")) {
            return false;
        }
        if (getPublicationInfo() != null ? !getPublicationInfo().equals(that.getPublicationInfo()) : that.getPublicationInfo() != null) {
            return false;
        }
    return true;
  }

  @Override
  public final int hashCode() {
    int result = 1;
    // The hash folds in the argument hash, then the action id. For example, with a null argument
    // the result is 31 * 31 + actionId, which is 961 + actionId.
    result = 31 * result + (getPublicationInfo() != null ? getPublicationInfo().hashCode() : 0);
    result = 31 * result + getActionId();
    return result;
  }

  @Override
  public final String toString() {
    return "ActionOpdsListFragmentToOpdsPublicationFragment(actionId=" + getActionId() + "){"
        + "publicationInfo=" + getPublicationInfo()
        + "}";
  }
}
