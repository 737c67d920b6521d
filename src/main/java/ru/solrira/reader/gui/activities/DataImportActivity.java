package ru.solrira.reader.gui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.zalratec.books.R;
import com.zalratec.books.interactors.dataimport.UserDataImporter;

import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import moxy.MvpAppCompatActivity;
import moxy.presenter.InjectPresenter;

import ru.solrira.reader.mvp.presenters.DataImportPresenter;
import ru.solrira.reader.mvp.views.IDataImportView;

/**
 * Экран для отображения сообщения о том, что идёт восстановление файлов.
 */
@SuppressWarnings("WeakerAccess")
public class DataImportActivity extends MvpAppCompatActivity implements IDataImportView {
    // анимационные элементы
    public ImageView fishImageView;
    public ImageView catImageView;

    public TextView bottomMessageView;
    public ProgressBar importProgressBar;

    // презентер
    @SuppressWarnings("NullableProblems")
    @InjectPresenter
    DataImportPresenter presenter;

    /** обработчик для событий с задержкой */
    public final Handler handler = new Handler();

    /**
     * Inflates the layout, starts both animations and schedules one delayed action 6.5 s later.
     * closeScreenWithSuccessMessage and closeScreen clear that pending action.
     */
    @Override
    public final void setImportStartedScreen() {
        // установка вида
        setContentView(R.layout.activity_data_import);

        // инициализация элементов интерфейса
        fishImageView = findViewById(R.id.imgFishFlow);
        catImageView = findViewById(R.id.imgCatWatching);

        bottomMessageView = findViewById(R.id.tvBottomMessage);
        importProgressBar = findViewById(R.id.prgImportData);

        // инициализация и стартовая настройка анимаций
        AnimatedVectorDrawableCompat fishAnimation = AnimatedVectorDrawableCompat.create(this, R.drawable.avd_fish_flow);
        AnimatedVectorDrawableCompat catAnimation = AnimatedVectorDrawableCompat.create(this, R.drawable.avd_cat_watches_data_imported);

        fishImageView.setImageDrawable(fishAnimation);
        catImageView.setImageDrawable(catAnimation);

        // запуск анимации
        if (fishImageView.getDrawable() instanceof Animatable) {
            // Stopping a running animation first makes start() play it again from the beginning.
            Animatable animatable = (Animatable) fishImageView.getDrawable();
            if (animatable.isRunning())
                animatable.stop();
            animatable.start();
        }

        if (catImageView.getDrawable() instanceof Animatable) {
            // Same restart rule as for the fish animation.
            Animatable animatable = (Animatable) catImageView.getDrawable();
            if (animatable.isRunning())
                animatable.stop();
            animatable.start();
        }

        // через 6,5 секунды выполняем отложенное действие
        handler.postDelayed(this::restartAnimations, 6500L);
    }

    /**
     * The view can still be null if this is called before setImportStartedScreen has assigned it.
     */
    @Override
    public final void updateBottomTitle(String title) {
        if (bottomMessageView != null)
            bottomMessageView.setText(title);
    }

    /**
     * Restarts both animations from the beginning and runs itself again 6.5 s later, for as long
     * as the handler keeps it.
     */
    public final void restartAnimations() {
        if (fishImageView.getDrawable() instanceof Animatable) {
            Animatable animatable = (Animatable) fishImageView.getDrawable();
            if (animatable.isRunning())
                animatable.stop();
            animatable.start();
        }
        if (catImageView.getDrawable() instanceof Animatable) {
            Animatable animatable = (Animatable) catImageView.getDrawable();
            if (animatable.isRunning())
                animatable.stop();
            animatable.start();
        }
        handler.postDelayed(this::restartAnimations, 6500L);
    }

    /**
     * Any launch failure is reported to the presenter as RESULT_CANCELED with null data. Without
     * this, the import chain would wait for a result that never arrives.
     */
    @Override
    public final void startActivityForResultForIntent(Intent activityIntent, int requestCode) {
        try {
            // The two specific exceptions are caught before the general one. Both branches end the
            // same way, so the import goes on either way.
            startActivityForResult(activityIntent, requestCode);
            overridePendingTransition(R.anim.dummy_do_nothing, R.anim.dummy_do_nothing);
        }
        // отлавливаем исключения, вызванные отсутствием нужного приложения или отказом в доступе
        catch (ActivityNotFoundException | SecurityException e) {
            // в случае возникновения ошибки нам важно, чтобы обработка продолжилась
            // далее См. DataImportPresenter.handleActivityResult
            presenter.handleActivityResult(requestCode, RESULT_CANCELED, null);
        }
        // прочие ошибки при запуске
        catch (Exception e) {
            // в случае возникновения программной ошибки нам важно, чтобы обработка продолжилась
            presenter.handleActivityResult(requestCode, RESULT_CANCELED, null);
        }
    }

    /**
     * Ignores a negative current or a current above max. For example, (5, 3) is dropped and (0, 0)
     * is accepted.
     */
    @Override
    public final void updateProgressBar(int current, int max) {
        if (importProgressBar == null)
            return;

        if (current < 0 || max < current)
            return;

        // Max is set before progress because ProgressBar clamps progress to the current max. With
        // an old max of 10, setting progress 12 before max 20 would show 10.
        if (importProgressBar.getMax() != max)
            importProgressBar.setMax(max);

        importProgressBar.setProgress(current);
    }

    /**
     * Removes pending posts so the 6.5 s delayed action cannot fire after the import is complete.
     */
    @Override
    public final void closeScreenWithSuccessMessage() {
        // очищаем задержанные вызовы (Runnable/Message)
        handler.removeCallbacksAndMessages(null);

        // останавливаем анимации
        if (fishImageView != null && fishImageView.getDrawable() instanceof Animatable)
            ((Animatable) fishImageView.getDrawable()).stop();

        if (catImageView != null && catImageView.getDrawable() instanceof Animatable)
            ((Animatable) catImageView.getDrawable()).stop();

        // выводим сообщение, выходим по OK
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DayNightDialogStyle);
        String message = getString(R.string.msg_import_complete_successfully);
        builder.setMessage(message);
        // The OK button has no listener of its own. What happens after the dialog closes is left
        // to the dismiss listener.
        builder.setPositiveButton(R.string.btnOk, null);
        builder.setOnDismissListener(dialogInterface -> {
            // The view may be null, so the closing message is shown only when it exists.
            if (bottomMessageView != null) {
                bottomMessageView.setText(R.string.tvWaitBottom_openingLibrary);
            }
            // RESULT_OK tells the caller that the import succeeded.
            setResult(RESULT_OK);
            closeScreen();
        });
        builder.show();
    }

    /**
     * Same cleanup as closeScreenWithSuccessMessage, but the screen closes directly, with no dialog.
     */
    @Override
    public final void closeScreen() {
        // очищаем задержанные вызовы (Runnable/Message)
        handler.removeCallbacksAndMessages(null);

        // останавливаем анимации
        if (fishImageView != null && fishImageView.getDrawable() instanceof Animatable)
            ((Animatable) fishImageView.getDrawable()).stop();

        if (catImageView != null && catImageView.getDrawable() instanceof Animatable)
            ((Animatable) catImageView.getDrawable()).stop();

        // выходим
        finish();
        // Called after finish() with zero resources so the closing screen has no transition
        // animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The platform handling runs first, then the presenter continues the import chain.
        super.onActivityResult(requestCode, resultCode, data);

        // передаем обработку презентеру
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * super is not called, so Back never leaves this screen while the import runs.
     */
    @Override
    public final void onBackPressed() {
        // кнопка "Назад" игнорируется: пользователь должен дождаться окончания импорта.
    }

    @Override
    protected void onDestroy() {
        // очищаем задержанные вызовы, чтобы уничтоженный экран не продолжал анимацию
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //
    // Внутренние переменные и константы
    //

    /** значение по умолчанию */
    public final static int DEFAULT_VALUE = RESULT_CANCELED;

    /**
     * The Moxy presenter outlives activity recreation. A nonzero startTimeMs means an import is
     * already running, so a recreated activity must not start a second one.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImportStartedScreen();

        // путь к файлу для импорта, если он передан в интенте
        String filePath = null;
        if (getIntent() != null) {
            filePath = getIntent().getStringExtra("input_file_path");
        }

        // запускаем процесс импорта, если он ещё не запущен
        DataImportPresenter presenter = this.presenter;
        AtomicLong startTimeMs = presenter.startTimeMs;

        if (startTimeMs.get() != 0)
            return;

        // The start time is stored before any work begins; completeImport measures the minimum
        // display time from it.
        startTimeMs.set(System.currentTimeMillis());

        // An empty path is treated like a missing one and leads to the external source branch.
        if (filePath != null && filePath.length() > 0) {
            // импорт из переданного файла выполняется в фоновом потоке
            CompositeDisposable disposables = presenter.disposables;

            String path = filePath;
            Observable<com.zalratec.books.interactors.dataimport.UserDataImportResult> single = Observable.fromCallable(() -> presenter.userDataImporter.replaceUserDataFromFile(path))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            // Registering the subscription lets the presenter's onDestroy dispose it.
            disposables.add(single.subscribe(presenter::onUserDataImported, error -> presenter.completeImport(false)));
        } else {
            // начинаем цепочку действий с импортом данных из другой программы
            UserDataImporter dataSource = presenter.userDataImporter;
            // Breaking out of this block skips the request and falls through to
            // completeImport(false).
            checkSource:
            {
                // Both the source and the presenter context must be non-null; otherwise the import
                // ends as unsuccessful.
                if (dataSource != null && presenter.appContext != null) {
                    // проверяем, установлено ли приложение-источник данных
                    if (!dataSource.canImportDataFromOldApp()) {
                        break checkSource;
                    }
                    // запрос на экспорт данных из приложения-источника (с ключами настроек)
                    Intent intent = dataSource.prepareIntentForImportUserLibrary();
                    // This returns without completing the import; it continues only when the
                    // activity result arrives.
                    presenter.runOnUiThread(() -> presenter.getViewState().startActivityForResultForIntent(intent, presenter.filePickRequestCode));
                    return;
                }
            }

            // расчёт размера буферов разреженного массива (результат не используется)
            int exponent = 4;
            int byteSize;
            while (true) {
                byteSize = 80;
                if (exponent >= 32) {
                    break;
                }
                byteSize = (1 << exponent) - 12;
                if (80 <= byteSize) {
                    break;
                }
                exponent++;
            }
            int capacity = byteSize / 8;
            long[] keys = new long[capacity];
            Object[] values = new Object[capacity];

            // приложение-источник недоступно - завершаем импорт
            presenter.completeImport(false);
        }
    }
}
