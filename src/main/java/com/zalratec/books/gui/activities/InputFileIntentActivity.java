/*
 * Receives file-open intents, relaunches them against MainActivity in a fresh task, then finishes
 * itself. The night mode from the user's theme setting is applied before the base onCreate runs.
 * When the intent was launched from recent history, its data URI and referrer extra are dropped
 * before forwarding. Any failure while copying the intent is replaced by a plain MainActivity
 * launch and an error toast.
 */
package com.zalratec.books.gui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatDelegate;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.gui.activities.base.BaseAppCompatActivity;

/**
 * Активити, обрабатывающее намерения на открытие файлов.
 * Просто перенаправляет в основное окно приложения.
 */
public class InputFileIntentActivity extends BaseAppCompatActivity {
    // A helper whose lifecycle calls R8 reduced to null checks (no class of its kind is left).
    public final Object helper = new Object();

    /**
     * Called from onCreate after the night mode is set. super.onCreate must run here before any
     * other activity work.
     */
    public final void initActivity(Bundle savedInstState) {
        super.onCreate(savedInstState);

        EdgeToEdge.enable(this);

        helper.getClass();
    }

    @Override
    final public void onCreate(Bundle savedInstanceState) {
        App app = (App) getApplication();
        AppCompatDelegate.setDefaultNightMode(app.userSettings.getCurrentUiTheme().getModeValue());

        initActivity(savedInstanceState);

        Intent srcIntent = getIntent();

        boolean processFileOpenIntent = false;

        if (srcIntent != null) {
            // The mask checks the history bit alone, so other flags on the intent do not affect
            // the result.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                processFileOpenIntent = true;
            }
        }

        Intent resultIntent;
        try {
            // Copying a null intent throws, and the catch turns that into a plain MainActivity
            // launch.
            resultIntent = new Intent(srcIntent); // создает дубль
            resultIntent.setClass(this, MainActivity.class);
            if (srcIntent != null) {
                resultIntent.putExtras(srcIntent);
                resultIntent.setAction(srcIntent.getAction());
                // setFlags replaces the copied flags with the source flags. The task flags are
                // added after the try.
                resultIntent.setFlags(srcIntent.getFlags());

                if (processFileOpenIntent) {
                    // При запуске из истории данные файла и реферер не передаются дальше
                    resultIntent.setData(null);
                    // The REFERRER extra constant exists from API 22 onward, so the removal is
                    // limited to those versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        resultIntent.removeExtra("android.intent.extra.REFERRER");
                    }
                }
            }
        } catch (final Exception e) {
            Toast.makeText(InputFileIntentActivity.this, R.string.msg_error_adding_files,
                    Toast.LENGTH_LONG).show();
            resultIntent = new Intent(InputFileIntentActivity.this, MainActivity.class);
        }
        // NEW_TASK combined with CLEAR_TASK clears any existing activities in the task, so
        // MainActivity becomes its new root.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(resultIntent);
        // Finishes at once, since this activity shows no UI of its own.
        finish();
    }

    @Override
    final public void onDestroy() {
        helper.getClass();
        super.onDestroy();
    }

    @Override
    final public void onStart() {
        super.onStart();
        helper.getClass();
    }

    @Override
    final public void onStop() {
        helper.getClass();
        super.onStop();
    }
}
