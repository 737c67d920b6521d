package ru.solrira.reader.mvp.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalratec.books.App;
import com.zalratec.books.data.UserSettings;
import com.zalratec.books.data.book.BookManager;
import com.zalratec.books.di.UserDataImporterModule;
import com.zalratec.books.interactors.dataimport.UserDataImportResult;
import com.zalratec.books.interactors.dataimport.UserDataImporter;

import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import ru.solrira.reader.mvp.views.IDataImportView;

/**
 * Презентер для {@link IDataImportView}.
 */
@SuppressWarnings("WeakerAccess")
@InjectViewState
public class DataImportPresenter extends MvpPresenter<IDataImportView> {
    // время старта в миллисекундах (с 1 января 1970 года)
    public final AtomicLong startTimeMs = new AtomicLong(0L);

    /**
     * Used only to delay closing until the minimum display time has passed.
     */
    public final Handler handler = new Handler();

    public final Handler uiRunner = new Handler(Looper.getMainLooper());

    /** контейнер, управляющий подписками и их очисткой */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Feeds the progress value in importNextFile and is reset to 0 by completeImport.
     */
    public int processedCount = 0;

    @Inject
    public Context appContext;
    @Inject
    public UserSettings userSettings;

    @Inject
    public BookManager bookManager;

    // работа с соседним приложением
    @Inject
    public UserDataImporter userDataImporter;

    /**
     * handleActivityResult dispatches on these two values; any other request code is ignored.
     */
    public final int filePickRequestCode = 1;
    public final int getFileRequestCode = 2;

    /**
     * The shared scope is created only when none exists, so later presenters reuse the first one.
     */
    public DataImportPresenter() {
        // создание области сервисов при первом обращении
        if (App.serviceScope == null) {
            App.serviceScope = App.components.appMigrationComponent(new UserDataImporterModule());
        }

        // конструирование
        App.serviceScope.inject(this);
    }

    /**
     * Завершаем работу импорта.
     * @param success Признак успеха
     */
    public final void completeImport(boolean success) {
        // при успешном импорте сохраняем признак копирования книг и время запроса сканирования
        if (success) {
            // These two keys are written only after a successful import.
            userSettings.prefs.setIntValue("preloaded_books_copied", 1);
            userSettings.prefs.setLongValue("last_local_scan_request_shown_timestamp_ms", System.currentTimeMillis());
        }

        // устанавливаем метку о том, что проверка данных старого приложения выполнена
        userSettings.saveAppMigrationChecked(true);

        // The migration-checked flag above is written whether or not the import succeeded, so the
        // check is not repeated.
        runOnUiThread(() -> getViewState().updateBottomTitle(""));

        // экран импорта показывается не менее 3 секунд
        long timeSpent = System.currentTimeMillis() - startTimeMs.get();
        // If more than 3000 ms have passed, the result is posted at once. Otherwise the rest of
        // the time is waited out: 1200 ms elapsed gives a 1800 ms delay, and exactly 3000 ms gives
        // a 0 ms delay.
        if (timeSpent > 3000L) {
            if (success)
                runOnUiThread(() -> getViewState().closeScreenWithSuccessMessage());
            else
                runOnUiThread(() -> getViewState().closeScreen());
        }
        else {
            // не успели соблюсти минимальный интервал? дождемся...
            handler.postDelayed(() -> {
                if (success)
                    runOnUiThread(() -> getViewState().closeScreenWithSuccessMessage());
                else
                    runOnUiThread(() -> getViewState().closeScreen());
            }, 3000L - timeSpent);
        }

        // сбрасываем счётчики
        processedCount = 0;
        // The reset comes after timeSpent is computed, because that value needs the start time.
        // With 0 stored, the next onCreate is allowed to start a new import.
        startTimeMs.set(0L);
    }

    /**
     * Получаем следующий файл и запрашиваем его получение из соседнего приложения.
     */
    public final void importNextFile() {
        // An empty queue means every file has been received, so the import ends successfully.
        // если массив полученных идентификаторов файлов не пуст
        if (userDataImporter.getMissingFilesCount() > 0) {
            // получаем интент с запросом данных и запрашиваем это действие из активности
            // Only the head of the queue is read here; this method does not remove it.
            Intent intent = userDataImporter.prepareIntentForNextMissingFile();

            if (intent != null) {
                // стартуем новое Activity и находимся в ожидании его результата
                int progress = processedCount - userDataImporter.getMissingFilesCount() + 1;
                runOnUiThread(() -> getViewState().updateProgressBar(progress, processedCount));
                runOnUiThread(() -> getViewState().startActivityForResultForIntent(intent, getFileRequestCode));
            }
            else {
                completeImport(false);
            }
        }
        else {
            completeImport(true);
        }
    }

    /**
     * Обработка результата работы функции startActivityForResult.
     *
     * В случае кода запроса {@link #filePickRequestCode} получаем выбранный файл и продолжаем импорт;
     * при ошибке или отсутствии данных вызываем {@link #completeImport(boolean)} с успехом `false`.
     *
     * В случае кода запроса {@link #getFileRequestCode} обрабатываем полученный файл.
     */
    public final void handleActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == filePickRequestCode) {
            // проверяем полученные данные
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                runOnUiThread(() -> getViewState().setImportStartedScreen());

                Uri uri = data.getData();

                if (uri != null) {
                    // обработка файла выполняется в фоновом потоке
                    // The settings passed with the result are applied after the library data.
                    // The file is processed on the IO scheduler, and the result is delivered on
                    // the main thread.
                    Observable<UserDataImportResult> single = Observable.fromCallable(() -> userDataImporter.replaceUserDataWithUriFileContents(uri))
                            .map(result -> {
                                userDataImporter.importSettings(data);
                                return result;
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

                    // Registered so that onDestroy disposes it.
                    disposables.add(single.subscribe(this::onUserDataImported, error -> completeImport(false)));
                } else {
                    completeImport(false);
                }
            }
            else {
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

                completeImport(false);
            }
        }
        // получен файл из соседнего приложения
        else if (requestCode == getFileRequestCode) {
            // resultCode is not checked here, and data can be null, for example when
            // startActivityForResultForIntent failed to launch.
            // The requested record leaves the missing list whether or not the file arrived, so
            // either way the import goes on with the next file.
            Single<String> single1 = Single.fromCallable(() -> userDataImporter.retrieveFileFromRequestResult(data)).subscribeOn(Schedulers.io());
            // Registered so that onDestroy disposes it.
            disposables.add(single1.observeOn(AndroidSchedulers.mainThread()).subscribe(path -> importNextFile(), error -> importNextFile()));
        }
    }

    /**
     * При уничтожении презентера освобождаем все подписки.
     */
    @Override
    public final void onDestroy() {
        // Disposing every subscription stops background results from reaching a destroyed
        // presenter.
        disposables.dispose();
    }

    /**
     * A successful import goes on with fetching the files it lists as missing; a failed one ends
     * the import.
     */
    public final void onUserDataImported(UserDataImportResult result) {
        if (result.isSuccess()) {
            processedCount = userDataImporter.getMissingFilesCount();
            importNextFile();
        } else {
            completeImport(false);
        }
    }

    /**
     * Выполняет действие в UI-потоке.
     */
    public final void runOnUiThread(Runnable runnable) {
        // The runnable is posted to uiRunner rather than run on the calling thread.
        uiRunner.post(runnable);
    }
}
