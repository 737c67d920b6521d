// Stand-in for the app's Moxy base activity that hooks crash reporting (not served): a plain MvpAppCompatActivity.
package com.zalratec.books.gui.activities.base;

import moxy.MvpAppCompatActivity;

/**
 * Stand-in: the app's Moxy base activity that hooks the activity into crash reporting. The crash
 * reporting library is not served, so this is a plain MvpAppCompatActivity.
 */
public abstract class MvpAppCompatActivityWithCrashlytics extends MvpAppCompatActivity {
}
