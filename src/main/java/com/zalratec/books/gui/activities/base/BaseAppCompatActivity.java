/*
 * Activity base that forwards onCreate, onDestroy and window focus changes to a per-activity
 * NavigationBarHelper. The helper sees onCreate and onDestroy before the superclass does, but it
 * sees focus changes only after super has handled them.
 */
package com.zalratec.books.gui.activities.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalratec.books.gui.views.NavigationBarHelper;

public abstract class BaseAppCompatActivity extends AppCompatActivityWithCrashlytics {

    public final NavigationBarHelper navigationBarHelper = new NavigationBarHelper();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        navigationBarHelper.onCreate(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        navigationBarHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        navigationBarHelper.onActivityWindowFocusChanged(this, hasFocus);
    }
}
