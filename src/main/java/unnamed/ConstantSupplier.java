/*
 * Wraps one fixed object as a Guava Supplier whose get returns that same object on every call.
 * Equality and hash follow the wrapped object, and toString renders it as
 * Suppliers.ofInstance(...).
 */
package unnamed;

import com.google.common.base.Supplier;
import java.io.Serializable;
import java.util.Arrays;

@SuppressWarnings("serial")
public final class ConstantSupplier implements Supplier, Serializable {
  public final Object instance;

  public ConstantSupplier(Object instance) {
    this.instance = instance;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof ConstantSupplier) {
      ConstantSupplier that = (ConstantSupplier) obj;
      Object thisInstance = instance;
      Object thatInstance = that.instance;
      // The identity test also covers two null instances; past it, a null instance is unequal to
      // any non-null one.
      return thisInstance == thatInstance || thisInstance != null && thisInstance.equals(thatInstance);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(new Object[]{instance});
  }

  @Override
  public final String toString() {
    String str = String.valueOf(instance);
    // The extra 22 chars fit the 21-character prefix "Suppliers.ofInstance(" plus the closing
    // parenthesis.
    StringBuilder sb = new StringBuilder(str.length() + 22);
    sb.append("Suppliers.ofInstance(");
    sb.append(str);
    sb.append(")");
    return sb.toString();
  }

@Override
public final Object get() {
	return instance;
}
}
