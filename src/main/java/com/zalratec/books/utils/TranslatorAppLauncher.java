/*
 * Opens another app to translate or look up a piece of text. From Android M on, it first looks for
 * the Google Translate activity among the handlers of a plain-text ACTION_PROCESS_TEXT intent and
 * targets that activity directly. If the app is not found or cannot take the intent, it sends a
 * dictionary search intent with popup layout extras and picks an entry animation by how many apps
 * answer. When nothing handles that intent either, a dialog offers to install an app, and the
 * install itself is left to InstallDictionaryClickListener. Every package query goes through the
 * injected InterAppUtils.
 */
package com.zalratec.books.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.zalratec.books.R;

import java.util.List;

import unnamed.InstallDictionaryClickListener;

public class TranslatorAppLauncher {

    /**
     * Resolves intents against installed apps for each check in openTranslationScreen. It is
     * exposed so that the install listener, which receives this launcher, can reach it.
     */
    public final InterAppUtils interAppUtils;

    public TranslatorAppLauncher(@NonNull InterAppUtils interAppUtils) {
        this.interAppUtils = interAppUtils;
    }

    /**
     * Empty text does nothing at all, so no dialog or app is shown.
     */
    public void openTranslationScreen(@NonNull Activity activity,  @NonNull String textToTranslate) {
        if (textToTranslate.length() > 0) {
            Intent intent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Process translation text
                Intent processIntent = new Intent()
                        .setAction(Intent.ACTION_PROCESS_TEXT)
                        .setType("text/plain");
                // A null result skips the search and leaves the intent without a component, which
                // leads to the dictionary fallback.
                List<ResolveInfo> resInfoList = interAppUtils.queryIntentSupportingActivities(activity, processIntent);
                if (resInfoList != null) {
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        // Only the translate package is targeted. If it lists several matching
                        // activities, the last one wins because setComponent overwrites the
                        // earlier choice.
                        if ("com.google.android.apps.translate".equals(packageName)) {
                            processIntent
                                    .setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name))
                                    .setAction(Intent.ACTION_PROCESS_TEXT)
                                    .putExtra(Intent.EXTRA_PROCESS_TEXT, textToTranslate)
                                    .putExtra("key_from_floating_window", false);
                        }
                    }
                }

                // Fall back
                if (processIntent.getComponent() != null) {
                    // The intent is kept only when a component was set, meaning the translate app
                    // was found. Otherwise intent stays null, as it does below M, and the
                    // dictionary path runs.
                    intent = processIntent;
                }
            }

            // Resolving again before startActivity keeps the call from going to an intent with no
            // handler, which would throw ActivityNotFoundException.
            if (intent != null && interAppUtils.hasAppToProcessIntent(activity, intent)) {
                activity.startActivity(intent);
            } else {
                // Generic fallback for external dictionary app
                intent = new Intent("colordict.intent.action.SEARCH");
                // The extras ask the receiving app for a window that is not fullscreen, placed at
                // the bottom at full width, with height 700 and each margin 50 as given here.
                intent.putExtra("EXTRA_QUERY", textToTranslate);
                intent.putExtra("EXTRA_FULLSCREEN", false);
                intent.putExtra("EXTRA_GRAVITY", Gravity.BOTTOM);
                intent.putExtra("EXTRA_MARGIN_LEFT", 50);
                intent.putExtra("EXTRA_HEIGHT", 700);
                intent.putExtra("EXTRA_WIDTH", ViewGroup.LayoutParams.MATCH_PARENT);
                intent.putExtra("EXTRA_MARGIN_RIGHT", 50);
                intent.putExtra("EXTRA_MARGIN_TOP", 50);
                intent.putExtra("EXTRA_MARGIN_BOTTOM", 50);

                // An empty or null list means no installed app handles the search action, so the
                // install prompt is shown.
                List<ResolveInfo> resInfoList = interAppUtils.queryIntentSupportingActivities(activity, intent);

                if (resInfoList != null && resInfoList.size() > 0) {
                    int enterAnimation;
                    int exitAnimation;
                    // With several handlers the rise-from-bottom animation is used, and with one
                    // handler the slide-in from the right. The exit animation is the same in both
                    // cases.
                    if (resInfoList.size() > 1) {
                        // There are more than one app that support dictionary intent to process the word
                        enterAnimation = R.anim.slide_in_rise_above_bottom;
                        exitAnimation = R.anim.dummy_do_nothing;
                    } else {
                        enterAnimation = R.anim.slide_in_right_to_left;
                        exitAnimation = R.anim.dummy_do_nothing;
                    }
                    // The options bundle carries the chosen animations to the started activity.
                    Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(
                            activity,
                            enterAnimation,
                            exitAnimation)
                            .toBundle();
                    ContextCompat.startActivity(activity, intent, bundle);
                } else {
                    String packageToInstall;
                    // Below M, the install target comes from a string resource. From M on, it is
                    // the translate package, which matches the PROCESS_TEXT path that is only
                    // tried from M.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        packageToInstall = activity.getString(R.string.package_app_translator);
                    } else {
                        packageToInstall = "com.google.android.apps.translate";
                    }

                    // Cancel has a null listener, so it only dismisses the dialog. Yes hands this
                    // launcher, the activity and the package to InstallDictionaryClickListener.
                    new AlertDialog.Builder(activity, R.style.DayNightDialogStyle)
                            .setMessage("Install compatible dictionary app for in-reader translation?")
                            .setCancelable(true)
                            .setPositiveButton(R.string.btnYes,
                                    new InstallDictionaryClickListener(this, activity, packageToInstall))
                            .setNegativeButton(R.string.btnCancel, null)
                            .show();
                }
            }
        }
    }
}
