// Stand-in for the app's base activity that hooks crash reporting (not served): a plain AppCompatActivity.
package com.zalratec.books.gui.activities.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in: the app's base activity that hooks the activity into crash reporting. The crash
 * reporting library is not served, so this is a plain AppCompatActivity.
 */
public abstract class AppCompatActivityWithCrashlytics extends AppCompatActivity {
}
