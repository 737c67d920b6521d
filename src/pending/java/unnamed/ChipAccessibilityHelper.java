/*
 * Exposes a chip to accessibility services as two virtual views: id 0 for the chip body and id 1
 * for its close icon. Hit testing, the list of visible ids, node filling, click handling and focus
 * tracking all read the wrapped chip's state. Only id 1 gets its own description, bounds, click
 * action and focus handling; any other id gets an empty description.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;
import com.zalratec.books.R;

import java.util.ArrayList;

public final class ChipAccessibilityHelper extends VirtualViewHelper {
   public final Chip chip;

   public ChipAccessibilityHelper(Chip chip, Chip host) {
      super(host);
      this.chip = chip;
   }

   @Override
   public final int getVirtualViewAt(float x, float y) {
      Rect emptyBounds = Chip.u;
      // Returns 1 when chip.d() is true and the point lies inside Chip.a's rectangle. Otherwise it
      // returns 0, so every point maps to one of the two ids.
      return this.chip.d() && Chip.a(this.chip).contains(x, y) ? 1 : 0;
   }

   @Override
   public final void getVisibleVirtualViews(ArrayList virtualViewIds) {
      // Id 0 is always listed. Id 1 is added only when chip.d() is true, the chip state exists
      // with closeIconVisible set, and h is non-null.
      virtualViewIds.add(0);
      Rect emptyBounds = Chip.u;
      boolean showCloseIcon = false;
      Chip chip = this.chip;
      if (chip.d()) {
         ChipState chipState = chip.e_2;
         boolean closeIconVisible;
         if (chipState != null && chipState.closeIconVisible) {
            closeIconVisible = true;
         } else {
            closeIconVisible = false;
         }

         if (closeIconVisible && chip.h != null) {
            showCloseIcon = true;
         }

         if (showCloseIcon) {
            virtualViewIds.add(1);
         }
      }

   }

   @Override
   public final boolean performAccessibilityAction(int virtualViewId, int action, Bundle arguments) {
      boolean handled = false;
      // 16 is AccessibilityNodeInfo.ACTION_CLICK; any other action returns false.
      if (action == 16) {
         Chip chip = this.chip;
         if (virtualViewId == 0) {
            // A click on the body is delegated to performClick, and its result is returned.
            return chip.performClick();
         }
         if (virtualViewId == 1) {
            // Plays the click sound (0 is SoundEffectConstants.CLICK) and runs the listener if one
            // exists. It then sends event type 1, a view-clicked event, for virtual view 1. The
            // method returns true only when a listener ran.
            chip.playSoundEffect(0);
            View.OnClickListener listener = chip.h;
            if (listener != null) {
               listener.onClick(chip);
               handled = true;
            }
            chip.q.sendEventForVirtualView(1, 1);
         }
      }
      return handled;
   }

   @Override
   public final void onPopulateNodeForHost(AccessibilityActionProvider node) {
      Chip chip = this.chip;
      boolean checkable = chip.e();
      AccessibilityNodeInfo info = node.info;
      info.setCheckable(checkable);
      info.setClickable(chip.isClickable());
      String className;
      // The node reports CompoundButton when chip.e() is true, Button when the chip is only
      // clickable, and a plain View otherwise.
      if (!chip.e() && !chip.isClickable()) {
         className = "android.view.View";
      } else {
         className = chip.e() ? "android.widget.CompoundButton" : "android.widget.Button";
      }

      node.setClassName(className);
      CharSequence text = chip.getText();
      // From API 23 the chip text goes on the node's text. Older versions get it as the content
      // description instead.
      if (Build.VERSION.SDK_INT >= 23) {
         info.setText(text);
      } else {
         node.setContentDescription(text);
      }

   }

   @Override
   public final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityActionProvider node) {
      // Uses the close icon's own description when one is set. Otherwise it fills the chip text
      // into a string resource and trims the result, with empty chip text treated as "". It also
      // sets bounds from Chip.b, a click action, and an enabled state that mirrors the chip.
      if (virtualViewId == 1) {
         Chip chip = this.chip;
         CharSequence description = chip.getCloseIconContentDescription();
         if (description != null) {
            node.setContentDescription(description);
         } else {
            CharSequence text = chip.getText();
            Context context = chip.getContext();
            if (TextUtils.isEmpty(text)) {
               text = "";
            }

            node.setContentDescription(context.getString(R.string.mtrl_chip_close_icon_content_description, text).trim());
         }

         node.setBoundsInParent(Chip.b(chip));
         node.addAction(NodeAction.CLICK);
         boolean enabled = chip.isEnabled();
         node.info.setEnabled(enabled);
      } else {
         node.setContentDescription("");
         node.setBoundsInParent(Chip.u);
      }

   }

   @Override
   public final void onVirtualViewKeyboardFocusChanged(int virtualViewId, boolean hasFocus) {
      // Focus changes on id 1 are stored in chip.m, and the drawable state is refreshed so the new
      // value is applied.
      if (virtualViewId == 1) {
         Chip chip = this.chip;
         chip.m = hasFocus;
         chip.refreshDrawableState();
      }

   }
}
