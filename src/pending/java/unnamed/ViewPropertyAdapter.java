/*
 * One ViewProperty subclass covers four accessibility properties chosen by kind: 0 is
 * screen-reader focusable, 1 is pane title, 2 is state description, and any other value is
 * accessibility heading. getValue, setValue and isValueChanged each switch on the same kind and
 * delegate to static adapter helpers, so the three methods always act on the same property.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

public final class ViewPropertyAdapter extends ViewProperty {

  public final int kind;


  public ViewPropertyAdapter(int tagKey, Class type, int minSdkVersion, int contentChangeType, int kind) {
    // The superclass is built with 0, and the tag key, type, minimum SDK and content change type
    // are then assigned to its fields directly.
    super(0);

    this.kind = kind;
    this.tagKey = tagKey;
    this.type = type;
    this.minSdkVersion = minSdkVersion;
    this.contentChangeType = contentChangeType;
  }

  @Override
  public final Object getValue(View view) {
    switch (kind) {
      case 0:
        return ViewPropertyWrapperAdapters.isScreenReaderFocusable(view);
      case 1:
        return ViewPropertyWrapperAdapters.getAccessibilityPaneTitle(view);
      case 2:
        return StateDescriptionAdapters.getStateDescription(view);
      default:
        return ViewPropertyWrapperAdapters.isAccessibilityHeading(view);
    }
  }

  @Override
  public final void setValue(View view, Object value) {
    switch (kind) {
      case 0:
        ViewPropertyWrapperAdapters.setScreenReaderFocusable(view, (Boolean) value);
        break;
      case 1:
        ViewPropertyWrapperAdapters.setAccessibilityPaneTitle(view, (CharSequence) value);
        break;
      case 2:
        StateDescriptionAdapters.setStateDescription(view, (CharSequence)value);
        break;
      default:
        ViewPropertyWrapperAdapters.setAccessibilityHeading(view, (Boolean) value);
        break;
    }
  }

  @Override
  public final boolean isValueChanged(Object oldValue, Object newValue) {
    switch (kind) {
      case 0: {
        // null is treated as false
        Boolean oldFlag = (Boolean) oldValue;
        Boolean newFlag = (Boolean) newValue;
        // Null is compared as false; for example, null against FALSE is not a change, but null
        // against TRUE is.
        return (oldFlag != null && oldFlag) != (newFlag != null && newFlag);
      }
      case 1:
        // TextUtils.equals compares text content and counts two nulls as equal, so only a real
        // text difference is a change.
        return !TextUtils.equals((CharSequence) oldValue, (CharSequence) newValue);
      case 2:
        return !TextUtils.equals((CharSequence) oldValue, (CharSequence) newValue);
      default: {
        Boolean oldFlag = (Boolean) oldValue;
        Boolean newFlag = (Boolean) newValue;
        return (oldFlag != null && oldFlag) != (newFlag != null && newFlag);
      }
    }
  }
}
