/*
 * Runs one of many small deferred actions, chosen by an integer kind fixed at construction,
 * against a single target object that each branch casts to the type it expects. run() switches on
 * the kind, performs that one action and returns, so kind and target must agree or the cast throws
 * ClassCastException. The import-animation branch posts a fresh instance of itself to a Handler,
 * which makes it repeat. Another branch recreates an Activity through reflective handles kept in
 * RecreateReflection. Another loads a font on the calling thread and reports the result to a
 * listener, taking a shared lock around each listener access.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Application;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.fragments.AboutBookFragment;
import com.zalratec.books.gui.fragments.LibraryFloatingActionsMenuFragment;
import com.zalratec.books.gui.fragments.SearchTextInBookFragment;
import com.zalratec.books.gui.views.AnimatedRadioButton;
import com.zalratec.books.gui.views.snowflake.SnowfallView;
import com.zalratec.books.mvp.presenters.AppInitializerPresenter;
import com.zalratec.books.mvp.presenters.FileScannerDialogPresenter;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;

import ru.solrira.reader.gui.activities.DataImportActivity;

/**
 * Immutable pair of a branch selector and the object that branch acts on; nothing checks that the
 * two match.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 27 have explicit cases; any other value falls to
     * the default branch, which treats target as a TextInputLayout.
     */
    public final int kind;
    public final Object target;

    /**
     * Arguments come target first, then kind, which is the reverse of the field order.
     */
    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                // Invalidates both blur views of the fragment; each is only invalidated, so their
                // order has no effect.
                AboutBookFragment aboutBookFragment = (AboutBookFragment) obj;
                aboutBookFragment.finishedBookBlur.invalidate();
                aboutBookFragment.addToShelfBlur.invalidate();
                return;

            case 1:
                Activity activity = (Activity) obj;
                // Nothing is done for an activity that is already finishing.
                if (activity.isFinishing()) {
                    return;
                }
                Handler handler = RecreateReflection.mainHandler;
                Method relaunchMethod = RecreateReflection.relaunchMethod;
                int sdkInt = Build.VERSION.SDK_INT;
                // From API 28 up, the platform recreate() is used directly and none of the
                // reflective handles are touched.
                if (sdkInt >= 28) {
                    activity.recreate();
                    return;
                }
                // On API 26 and 27 the reflective relaunch method is required, and plain
                // recreate() is used when it did not resolve.
                if (sdkInt == 26 || sdkInt == 27) {
                    if (relaunchMethod == null) {
                        activity.recreate();
                        return;
                    }
                }
                // Below 28, at least one of the two stop-method handles must have resolved,
                // otherwise plain recreate() is used; this check also applies on 26 and 27 once
                // the relaunch method is present.
                if (RecreateReflection.performStopLegacyMethod == null && RecreateReflection.performStopMethod == null) {
                    activity.recreate();
                    return;
                }
                // Falls back to a plain recreate() when the reflective path is unavailable or fails
                try {
                    // The token and thread object are read reflectively from the activity; if
                    // either is null, control leaves the try and reaches the plain recreate() at
                    // the end.
                    Object token = RecreateReflection.tokenField.get(activity);
                    if (token != null) {
                        Object activityThread = RecreateReflection.activityThreadField.get(activity);
                        if (activityThread != null) {
                            Application application = activity.getApplication();
                            // The callbacks are registered before the relaunch starts, so they are
                            // in place when the recreation happens. A DelayedPost of kind 1,
                            // carrying them and the token, is queued on the main handler ahead of
                            // the relaunch.
                            RecreationCallbacks callbacks = new RecreationCallbacks(activity);
                            application.registerActivityLifecycleCallbacks(callbacks);
                            handler.post(new DelayedPost(1, callbacks, token, false));

                            // On 26 and 27 the thread's relaunch method is invoked with the token
                            // followed by fixed null, zero and false arguments; on other levels
                            // the activity recreates itself while the callbacks are registered.
                            boolean relaunch = sdkInt == 26 || sdkInt == 27;
                            try {
                                if (relaunch) {
                                    relaunchMethod.invoke(activityThread, token, null, null, Integer.valueOf(0), Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                } else {
                                    activity.recreate();
                                }
                            } finally {
                                // Sits in finally, so the kind-2 DelayedPost with the application
                                // and callbacks is queued even when the invoke or recreate()
                                // throws.
                                handler.post(new DelayedPost(2, application, callbacks, false));
                            }
                            return;
                        }
                    }
                } catch (Throwable ignored) {
                }
                // Reached when the token or thread is null, or when any step above threw,
                // including the reflective invoke itself.
                activity.recreate();
                return;

            case 2:
                ((AnimatedRadioButton) ((AnimatedButtonHolder) obj).button).animator.start();
                return;

            case 3:
                ((AppInitializerPresenter) obj).getViewState().startDataImport();
                return;

            case 4:
                FileListConsumer fileListConsumer = (FileListConsumer) obj;
                // The Kotlin null check throws NullPointerException naming the captured parameter
                // if the consumer is null; otherwise the consumer gets a fresh, empty, mutable
                // list.
                Intrinsics.checkNotNullParameter(fileListConsumer, "$onFileListLoadStarted");
                fileListConsumer.accept(new ArrayList());
                return;

            case 5:
                ((CarouselLayoutManager) obj).U0();
                return;

            case 6:
                ((ResponseMapper) obj).setActive(true);
                return;

            case 7:
                ((CloudSyncManager) ((AdviceHolder) obj).syncManager).runSyncSafely();
                return;

            case 8:
                ((ComponentActivity) obj).invalidateMenu();
                return;

            case 9:
                androidx.activity.a runnableHolder = (androidx.activity.a) obj;
                // The stored runnable runs at most once per non-null value, because the field is
                // cleared only after run() returns; if run() throws, the field stays set.
                Runnable runnable = runnableHolder.b;
                if (runnable != null) {
                    runnable.run();
                    runnableHolder.b = null;
                    return;
                }
                return;

            case 10:
                PendingTask.execute((PendingTask) obj);
                return;

            case 11:
                // Restarts both image animations, then posts a new instance of the same kind 6500
                // ms later. The loop continues for as long as that posted callback stays in the
                // activity's handler queue.
                DataImportActivity dataImportActivity = (DataImportActivity) obj;
                int i2 = DataImportActivity.DEFAULT_VALUE;
                ImageView imageView = dataImportActivity.fishImageView;
                Drawable drawable = imageView.getDrawable();
                // A running animation is stopped before start() is called, so each pass restarts
                // it. A drawable that is not Animatable is skipped.
                if (drawable instanceof Animatable) {
                    Animatable animatable = (Animatable) imageView.getDrawable();
                    if (animatable.isRunning()) {
                        animatable.stop();
                    }
                    animatable.start();
                }
                ImageView imageView2 = dataImportActivity.catImageView;
                Drawable drawable2 = imageView2.getDrawable();
                if (drawable2 instanceof Animatable) {
                    Animatable animatable = (Animatable) imageView2.getDrawable();
                    if (animatable.isRunning()) {
                        animatable.stop();
                    }
                    animatable.start();
                }
                dataImportActivity.handler.postDelayed(new DispatchRunnable(dataImportActivity, 11), 6500L);
                return;

            case 12:
                SearchPopupHolder searchPopupHolder = (SearchPopupHolder) obj;
                // updatePopup runs before wasShowing is overwritten, so during that call the field
                // still holds the state recorded on the previous run.
                boolean isPopupShowing = searchPopupHolder.popup.isPopupShowing();
                searchPopupHolder.updatePopup(isPopupShowing);
                searchPopupHolder.wasShowing = isPopupShowing;
                return;

            case 13:
                FileListAdapter fileListAdapter = (FileListAdapter) obj;
                Intrinsics.checkNotNullParameter(fileListAdapter, "this$0");
                fileListAdapter.populate(true);
                return;

            case 14:
                FileScannerDialogPresenter fileScannerDialogPresenter = (FileScannerDialogPresenter) obj;
                FileScannerDialogView viewState = fileScannerDialogPresenter.getViewState();
                // The filter is visible only when the settings object has at least one entry. An
                // unset userSettings makes Kotlin throw UninitializedPropertyAccessException, so
                // the following throw is never reached.
                PageNavigator pageNavigator = fileScannerDialogPresenter.userSettings;
                if (pageNavigator != null) {
                    viewState.setFilterVisible(!pageNavigator.getEntries().isEmpty());
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("userSettings");
                    throw null;
                }

            case 15:
                FontLoaderTask fontLoaderTask = (FontLoaderTask) obj;
                // The listener is checked under the lock first, so a task with no listener returns
                // before any font work is done.
                synchronized (fontLoaderTask.lock) {
                    if (fontLoaderTask.listener == null) {
                        return;
                    }
                }
                try {
                    FontRequestResult fontRequestResult = fontLoaderTask.fetchFontResult();
                    int resultCode = fontRequestResult.resultCode;
                    if (resultCode == 2) {
                        synchronized (fontLoaderTask.lock) {
                        }
                    }
                    // Any result code other than 0 becomes a RuntimeException, which the outer
                    // catch turns into an onFailed call on the listener.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }

                    // Builds a typeface from the single font result and memory-maps the font file.
                    // If either comes back null, a RuntimeException goes to onFailed. Each
                    // endSection sits in a finally, so the nested trace sections stay balanced
                    // when a step throws.
                    ComponentHolder componentHolder = null;
                    try {
                        int traceLevel = TraceState.level;
                        TraceSections.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        fontLoaderTask.helper.getClass();
                        Typeface typeface = TypefaceFactory.impl.e(fontLoaderTask.context, new FontRequestResult[]{fontRequestResult}, 0);
                        MappedByteBuffer buffer = FileBuffers.map(fontLoaderTask.context, fontRequestResult.uri);
                        if (buffer != null && typeface != null) {
                            try {
                                TraceSections.beginSection("EmojiCompat.MetadataRepo.create");
                                componentHolder = new ComponentHolder(typeface, MetadataParser.parse(buffer));
                            } finally {
                                int traceLevel2 = TraceState.level;
                                TraceSections.endSection();
                            }
                        } else {
                            throw new RuntimeException("Unable to open file.");
                        }
                    } finally {
                        int traceLevel3 = TraceState.level;
                        TraceSections.endSection();
                    }

                    // The listener is read again under the same lock instead of reusing the
                    // earlier check, and cleanUp runs after reporting on both the success and the
                    // failure path.
                    synchronized (fontLoaderTask.lock) {
                        GbkDecoder gbkDecoder = fontLoaderTask.listener;
                        if (gbkDecoder != null) {
                            gbkDecoder.onLoaded(componentHolder);
                        }
                    }
                    fontLoaderTask.cleanUp();
                    return;
                } catch (Throwable error) {
                    synchronized (fontLoaderTask.lock) {
                        GbkDecoder gbkDecoder2 = fontLoaderTask.listener;
                        if (gbkDecoder2 != null) {
                            gbkDecoder2.onFailed(error);
                        }
                    }
                    fontLoaderTask.cleanUp();
                    return;
                }

            case 16:
                AppBarOffsetListener appBarOffsetListener = (AppBarOffsetListener) obj;
                AppBarController appBarController = appBarOffsetListener.controller;
                appBarController.offsetCallbacks.e(appBarOffsetListener);
                appBarController.activeListener = null;
                return;

            case 17:
                ((LibraryFloatingActionsMenuFragment) obj).closeMenu();
                return;

            case 18:
                // Acts only when the navigation view exists and the DrawerLayout check on it
                // passes.
                MainActivity mainActivity = (MainActivity) obj;
                NavigationView navigationView = mainActivity.navigationView;
                if (navigationView != null && DrawerLayout.n(navigationView)) {
                    mainActivity.drawerToggle.b(mainActivity.navigationView);
                    return;
                }
                return;

            case 19:
                MaterialTimePicker materialTimePicker = (MaterialTimePicker) obj;
                Object requireContext = materialTimePicker.i;
                if (requireContext instanceof com.google.android.material.timepicker.l) {
                    ((com.google.android.material.timepicker.l) requireContext).d();
                    return;
                }
                return;

            case 20:
                ((EngineHolder) obj).setLoading(true);
                return;

            case 21:
                ((AnimatorSet) obj).start();
                return;

            case 22:
                // Passes the reading position, each bookmark and each quote through the mapper. It
                // then calls generate() and, if one is set, the callback. Each step re-reads the
                // mapper field, so a null mapper skips only the remapping and never generate() or
                // the callback.
                QuoteHolder quoteHolder = (QuoteHolder) obj;
                ReaderSession readerSession = (ReaderSession) quoteHolder.session;
                TextPositionMapper textPositionMapper = (TextPositionMapper) quoteHolder.mapper;
                if (textPositionMapper != null) {
                    int position = readerSession.getCurrentPosition();
                    int mappedPosition = textPositionMapper.mapPosition(position);
                    // The mapped reading position is written into the session's page state.
                    readerSession.pageState.f = mappedPosition;
                }

                textPositionMapper = (TextPositionMapper) quoteHolder.mapper;
                if (textPositionMapper != null) {
                    // Bookmarks are updated in place, each position replaced by its mapped value.
                    for (Bookmark element : (ArrayList<Bookmark>) readerSession.bookmarks) {
                        int position = element.getPosition();
                        int mapped = textPositionMapper.mapPosition(position);
                        element.setPosition(mapped);
                    }
                }
                if ((TextPositionMapper) quoteHolder.mapper != null) {
                    for (Quote quote : (ArrayList<Quote>) readerSession.quotes) {
                        if ((TextPositionMapper) quoteHolder.mapper != null) {
                            int quotePosition = quote.getPosition();
                            int start = ((TextPositionMapper) quoteHolder.mapper).mapPosition(quotePosition);
                            // Move the start to where the selected text is found near the mapped position
                            TextPositionMapper textPositionMapper2 = (TextPositionMapper) quoteHolder.mapper;
                            if (textPositionMapper2 != null) {
                                String firstLine = quote.getSelectedText();
                                int width = quote.getLength();
                                int qnum;
                                // The text search runs only when both start and length are
                                // positive, first with -50 as the last argument and, if that
                                // returns a negative result, with 50. Example: start 1000 and
                                // length 20 search the range 1000 to 1020; a result of -1 from
                                // both calls keeps the mapped start of 1000.
                                if (start > 0 && width > 0) {
                                    int bottom = start + width;
                                    qnum = textPositionMapper2.findText(firstLine, start, bottom, -50);
                                    if (qnum < 0) {
                                        qnum = textPositionMapper2.findText(firstLine, start, bottom, 50);
                                    }
                                } else {
                                    qnum = -1;
                                }
                                if (qnum >= 0) {
                                    start = qnum;
                                }
                            }

                            // Find the end at which the text from the start matches the selection
                            int lineCount = -1;
                            TextPositionMapper textPositionMapper3 = (TextPositionMapper) quoteHolder.mapper;
                            if (textPositionMapper3 != null) {
                                String firstLine2 = quote.getSelectedText();
                                int linesPerPage = quote.getLength();
                                FileHelper textUtils = (FileHelper) textPositionMapper3.textHelper;
                                // Extends the candidate end one position at a time from start plus
                                // length, trying 50 ends in all, and keeps the first whose text
                                // matches or overlaps the selection. Example: start 1000 and
                                // length 20 try the ends 1020, 1021 and so on up to 1069.
                                int max = start + linesPerPage;
                                int line = 0;
                                while (true) {
                                    if (line >= 50) {
                                        break;
                                    }
                                    int line2 = max + line;
                                    String lineText = ((LineLayout) textPositionMapper3.layout).getTextBetween(start, line2);
                                    if (textUtils.textMatches(firstLine2, lineText) || textUtils.textOverlaps(lineText, firstLine2)) {
                                        lineCount = line2;
                                        break;
                                    }
                                    line++;
                                }
                            }

                            // When none of the 50 candidate ends matched, the quote's stored end
                            // position is mapped and used instead.
                            if (lineCount == -1) {
                                lineCount = ((TextPositionMapper) quoteHolder.mapper).mapPosition(quote.getEndPosition());
                            }
                            // Length is stored as end minus start; for example start 1000 and end
                            // 1023 give length 23.
                            quote.setPosition(start);
                            quote.setLength(lineCount - start);
                        }
                    }
                }
                ((DeGenerator) quoteHolder.generator).generate();

                // Reached after generate(), which runs whether or not a mapper was present; the
                // callback is optional.
                ModeRunnable modeRunnable = (ModeRunnable) quoteHolder.callback;
                if (modeRunnable != null) {
                    modeRunnable.execute();
                    return;
                }
                return;

            case 23:
                // With no resumed count, ON_PAUSE goes to the registry and pausedFlag is set.
                // ON_STOP follows only when the started count is also zero and pausedFlag is set,
                // either now or on an earlier run, so pause always precedes stop.
                LifecycleCounter lifecycleCounter = (LifecycleCounter) obj;
                androidx.lifecycle.a registry = lifecycleCounter.registry;
                if (lifecycleCounter.resumeCount == 0) {
                    lifecycleCounter.pausedFlag = true;
                    registry.e(LifecycleEvent.ON_PAUSE);
                }
                if (lifecycleCounter.startCount == 0 && lifecycleCounter.pausedFlag) {
                    registry.e(LifecycleEvent.ON_STOP);
                    lifecycleCounter.stoppedFlag = true;
                    return;
                }
                return;

            case 24:
                SearchTextInBookFragment searchTextInBookFragment = (SearchTextInBookFragment) obj;
                ProfileInstallerHelper profileInstallerHelper = searchTextInBookFragment.keyboardHelper;
                profileInstallerHelper.toggleKeyboard(searchTextInBookFragment.searchInput, searchTextInBookFragment.getActivity());
                return;

            case 25:
                FragmentHolder fragmentHolder = (FragmentHolder) obj;
                // Refreshes only the pages at indexes 0 and 1; an index that yields null is
                // skipped.
                for (int index = 0; index < 2; index++) {
                    RefreshablePage page = (RefreshablePage) fragmentHolder.pages.d(index, null);
                    if (page != null) {
                        page.refresh();
                    }
                }
                return;

            case 26:
                SideSheetHolder sideSheetHolder = (SideSheetHolder) obj;
                // dismissed is cleared first. If the drag helper is settling, hide runs with the
                // stored state; otherwise the behavior is acted on only when its state field
                // equals 2.
                sideSheetHolder.dismissed = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sideSheetHolder.behavior;
                DragHelper dragHelper = sideSheetBehavior.i;
                if (dragHelper != null && dragHelper.isSettling()) {
                    sideSheetHolder.hide(sideSheetHolder.state);
                    return;
                } else {
                    if (sideSheetBehavior.h == 2) {
                        sideSheetBehavior.y(sideSheetHolder.state);
                        return;
                    }
                    return;
                }

            case 27:
                // Advances one frame of snowfall. Each flake moves by its speed, is clamped to the
                // view width, is handled when it passes the bottom and may be faded; then the view
                // is invalidated on the next animation frame.
                SnowfallView snowfallView = (SnowfallView) obj;
                for (SnowflakeParticle snowflakeParticle : snowfallView.particles) {
                    if (snowflakeParticle != null) {
                        SnowfallConfig snowfallConfig = snowflakeParticle.config;
                        // A flake that is not falling is moved only while its offsetY lies
                        // strictly between 0 and the height; otherwise it is skipped this frame.
                        if (!snowflakeParticle.falling) {
                            double offsetY = snowflakeParticle.offsetY;
                            if (!(offsetY > 0.0d) || !(offsetY < snowfallConfig.height)) {
                                continue;
                            }
                        }
                        int particleSize = snowflakeParticle.size;
                        double d3 = snowflakeParticle.positionX + snowflakeParticle.speedX;
                        snowflakeParticle.positionX = d3;
                        snowfallConfig.getClass();

                        // Horizontal clamp example: with width 400 and size 20, a position of 385
                        // becomes 380, and any negative position becomes 0.
                        if (d3 < 0.0d) {
                            snowflakeParticle.positionX = 0.0d;
                        } else {
                            int i7 = snowfallConfig.width;
                            if (d3 + particleSize >= i7) {
                                snowflakeParticle.positionX = i7 - particleSize;
                            }
                        }

                        double offsetY2 = snowflakeParticle.offsetY + snowflakeParticle.speedY;
                        snowflakeParticle.offsetY = offsetY2;
                        // Past the bottom, a falling flake is moved by minus its size and its
                        // wrapped flag is cleared. A flake that is not falling is parked at height
                        // plus size and marked wrapped, and that offset keeps it out of the
                        // in-range check above on later frames.
                        if (offsetY2 > snowfallConfig.height) {
                            if (snowflakeParticle.falling) {
                                if (snowflakeParticle.wrapped) {
                                    snowflakeParticle.wrapped = false;
                                    snowflakeParticle.move((double) -particleSize);
                                } else {
                                    snowflakeParticle.move((double) -particleSize);
                                }
                            } else {
                                snowflakeParticle.wrapped = true;
                                snowflakeParticle.offsetY = particleSize + snowfallConfig.height;
                            }
                        }
                        // Fade the flake out as it approaches the bottom
                        if (snowfallConfig.fadeEnabled && snowfallConfig.height > 200) {
                            // Alpha scales linearly with the remaining distance and is applied
                            // only when fading is enabled and the height exceeds 200. Example:
                            // height 1000, offsetY 750 and maxAlpha 255 give 250 / 1000 × 255 =
                            // 63.75, truncated to 63.
                            Paint paint = snowflakeParticle.getPaint();
                            float maxAlpha = snowflakeParticle.maxAlpha;
                            int height = snowfallConfig.height;
                            paint.setAlpha((int) ((float) (height - snowflakeParticle.offsetY) / height * maxAlpha));
                        }
                    }
                }
                snowfallView.postInvalidateOnAnimation();
                return;

            default:
                ((TextInputLayout) obj).d.requestLayout();
                return;
        }
    }
}
