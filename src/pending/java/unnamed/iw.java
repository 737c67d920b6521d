/*
 * Supplies the design_bottom_navigation item layout and default item margin resources to its base
 * class c82.
 */
package unnamed;

import android.content.Context;

import com.zalratec.books.R;

public final class iw extends c82 {
   @Override
   public int getItemDefaultMarginResId() {
      return R.dimen.design_bottom_navigation_margin;
   }

   @Override
   public int getItemLayoutResId() {
      return R.layout.design_bottom_navigation_item;
   }

   public iw(Context context) {
      super(context);
   }
}
