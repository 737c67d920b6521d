/*
 * Static wrappers over TextView tint, break-strategy and hyphenation methods that the platform
 * added at API level 23. Calls must therefore run only on devices at that level or above. No
 * wrapper adds any logic of its own.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.TextView;

public abstract class TextViewApi23Helper {
	public static ColorStateList getCompoundDrawableTintList(TextView textView) {
		return textView.getCompoundDrawableTintList();
	}

	public static PorterDuff.Mode getCompoundDrawableTintMode(TextView textView) {
		return textView.getCompoundDrawableTintMode();
	}

	public static int getHyphenationFrequency(TextView textView) {
		return textView.getHyphenationFrequency();
	}

	/**
	 * The value goes through unchecked, so it must be one of the platform's break-strategy
	 * constants.
	 */
	public static void setBreakStrategy(TextView textView, int breakStrategy) {
		textView.setBreakStrategy(breakStrategy);
	}

	public static int getBreakStrategy(TextView textView) {
		return textView.getBreakStrategy();
	}

	public static void setHyphenationFrequency(TextView textView, int hyphenationFrequency) {
		textView.setHyphenationFrequency(hyphenationFrequency);
	}

	public static void setCompoundDrawableTintList(TextView textView, ColorStateList colorStateList) {
		textView.setCompoundDrawableTintList(colorStateList);
	}

	public static void setCompoundDrawableTintMode(TextView textView, PorterDuff.Mode mode) {
		textView.setCompoundDrawableTintMode(mode);
	}
}
