/*
 * Gives one short vibration burst for each cat animation, if the system has a vibrator.
 */
package ru.solrira.reader.gui.interactors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.support.annotation.NonNull;

public class CatPurringImitator {
	private final long[] vibrationPattern = new long[]{0, 200, 200, 400, 200};

	@SuppressLint("MissingPermission")
	public void startPurring(@NonNull Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		if (vibrator != null) {
			// A repeat index of -1 makes the vibrator play the pattern once, without looping.
			vibrator.vibrate(vibrationPattern, -1);
		}
	}
}
