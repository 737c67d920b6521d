package ru.solrira.reader.mvp.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.zalratec.books.App;

import java.util.concurrent.atomic.AtomicLong;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.ActivityStartRunnable;
import unnamed.AppComponent;
import unnamed.AsyncSource;
import unnamed.BackgroundSchedulers;
import unnamed.BackgroundTask;
import unnamed.CachedLoader;
import unnamed.CallbackDefaults;
import unnamed.CompletionCallback;
import unnamed.ComponentHolder2;
import unnamed.ConsumerObserver;
import unnamed.DataImportView;
import unnamed.DeferredObservable;
import unnamed.DelegatingHandler;
import unnamed.DisposableContainer;
import unnamed.FileRecordQueue;
import unnamed.HandlerHolder;
import unnamed.IntentMapper;
import unnamed.MappedSingle;
import unnamed.MappedSource;
import unnamed.PageNavigator;
import unnamed.PresenterRunnable;
import unnamed.ProgressRunnable;
import unnamed.ReaderBookManager;
import unnamed.SchedulerProvider;
import unnamed.ScopeModule;
import unnamed.ServiceScope;
import unnamed.SliderTask;
import unnamed.SnackbarManager;
import unnamed.TaskScheduler;

/**
 * Презентер для {@link DataImportView}.
 */
@SuppressWarnings("WeakerAccess")
@InjectViewState
public class DataImportPresenter extends MvpPresenter<DataImportView> {
    // время старта в миллисекундах (с 1 января 1970 года)
    public final AtomicLong startTimeMs = new AtomicLong(0L);

    /**
     * Used only to delay closing until the minimum display time has passed.
     */
    public final Handler handler = new Handler();

    public final HandlerHolder uiRunner = new HandlerHolder();

    /** контейнер, управляющий подписками и их очисткой */
    public final DisposableContainer disposables = new DisposableContainer();

    /**
     * Feeds the progress value in importNextFile and is reset to 0 by completeImport.
     */
    public int processedCount = 0;

    public final Context context;
    public final PageNavigator preferences;

    public final ReaderBookManager fileStorage;

    // работа с соседним приложением
    public final SnackbarManager externalDataSource;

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
            AppComponent appComponent = App.appComponent;
            ScopeModule module = new ScopeModule();
            App.serviceScope = new ServiceScope(appComponent.base, module);
        }

        ServiceScope scope = App.serviceScope;
        AppComponent daggerComponent = (AppComponent) scope.wrapped;
        // конструирование
        context = (Context) daggerComponent.appContextProvider.get();
        fileStorage = (ReaderBookManager) daggerComponent.bookManagerProvider.get();
        preferences = (PageNavigator) daggerComponent.pageNavigatorProvider.get();

        externalDataSource = scope.snackbarManager();
    }

    /**
     * Завершаем работу импорта.
     * @param success Признак успеха
     */
    public final void completeImport(boolean success) {
        // при успешном импорте сохраняем признак копирования книг и время запроса сканирования
        if (success) {
            // These two keys are written only after a successful import.
            preferences.prefs.putInt(1, "preloaded_books_copied");
            preferences.prefs.putLong(System.currentTimeMillis(), "last_local_scan_request_shown_timestamp_ms");
        }

        // устанавливаем метку о том, что проверка данных старого приложения выполнена
        preferences.prefs.putInt(1, "pref_int_is_data_from_older_app_for_migration_checked");

        // The migration-checked flag above is written whether or not the import succeeded, so the
        // check is not repeated.
        runOnUiThread(new PresenterRunnable(this, 3));

        // экран импорта показывается не менее 3 секунд
        long timeSpent = System.currentTimeMillis() - startTimeMs.get();
        // If more than 3000 ms have passed, the result is posted at once. Otherwise the rest of
        // the time is waited out: 1200 ms elapsed gives a 1800 ms delay, and exactly 3000 ms gives
        // a 0 ms delay.
        if (timeSpent > 3000L) {
            if (success)
                runOnUiThread(new PresenterRunnable(this, 0));
            else
                runOnUiThread(new PresenterRunnable(this, 1));
        }
        else {
            // не успели соблюсти минимальный интервал? дождемся...
            handler.postDelayed(new SliderTask(this, success, 1), 3000L - timeSpent);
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
        ComponentHolder2 snackbarManager = (ComponentHolder2) externalDataSource.resolver;
        // если массив полученных идентификаторов файлов не пуст
        FileRecordQueue queue = (FileRecordQueue) snackbarManager.extra;
        if (queue.size() > 0) {
            // получаем интент с запросом данных и запрашиваем это действие из активности
            ComponentHolder2 snackbarManager1 = (ComponentHolder2) externalDataSource.resolver;
            FileRecordQueue queue1 = (FileRecordQueue) snackbarManager1.extra;
            Intent intent = null;
            if (queue1.size() > 0) {
                // Only the head of the queue is read here; this method does not remove it.
                long deviceCode = ((FileRecordQueue) snackbarManager1.extra).get(0);
                intent = new Intent("com.melnerel.books.GET_FILE");
                intent.setPackage((String) snackbarManager1.quaternary);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtra("file_record_id", deviceCode);
            }

            if (intent != null) {
                // стартуем новое Activity и находимся в ожидании его результата
                int progress = processedCount - ((FileRecordQueue) ((ComponentHolder2) externalDataSource.resolver).extra).size() + 1;
                runOnUiThread(new ProgressRunnable(progress, this, 1));
                runOnUiThread(new ActivityStartRunnable(this, intent, 1));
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
                runOnUiThread(new PresenterRunnable(this, 2));

                Uri uri = data.getData();

                if (uri != null) {
                    // обработка файла выполняется в фоновом потоке
                    BackgroundTask task = new BackgroundTask(this, 6, uri);
                    DeferredObservable deferredObservable = new DeferredObservable(task);
                    IntentMapper mapper = new IntentMapper(this, 5, data);
                    // The file is processed on the IO scheduler, and the result is delivered on
                    // the scheduler from SchedulerProvider.
                    AsyncSource single = new MappedSource(deferredObservable, mapper, 1)
                            .subscribeOn(BackgroundSchedulers.IO)
                            .observeOn(SchedulerProvider.getScheduler());

                    DelegatingHandler handler3 = new DelegatingHandler(this, 2);
                    DelegatingHandler handler2 = new DelegatingHandler(this, 3);
                    CompletionCallback handler4 = CallbackDefaults.EMPTY_ACTION;
                    ConsumerObserver observer = new ConsumerObserver(handler3, handler2, handler4);
                    single.subscribe(observer);

                    // Registered so that onDestroy disposes it.
                    disposables.add(observer);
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
            // startExternalActivity failed to launch.
            BackgroundTask task = new BackgroundTask(this, 4, data);
            MappedSingle single1 = new CachedLoader(task, 5).subscribeOn(BackgroundSchedulers.IO);
            TaskScheduler scheduler = SchedulerProvider.getScheduler();
            DelegatingHandler handler3 = new DelegatingHandler(this, 0);
            DelegatingHandler handler2 = new DelegatingHandler(this, 1);
            // Registered so that onDestroy disposes it.
            disposables.add(new MappedSingle(single1, 2, scheduler).subscribe(handler3, handler2));
        }
    }

    /**
     * При уничтожении презентера освобождаем все подписки.
     */
    @Override
    public final void onDestroy() {
        // Disposing every subscription stops background results from reaching a destroyed
        // presenter.
        disposables.disposeAll();
    }

    /**
     * Выполняет действие в UI-потоке.
     */
    public final void runOnUiThread(Runnable runnable) {
        // The runnable is handed to the HandlerHolder rather than run on the calling thread.
        uiRunner.post(runnable);
    }
}
