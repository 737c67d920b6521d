/*
 * Builds analytics events from app activity and sends each one to two sinks: the local Statistics
 * log and Yandex AppMetrica. Most public methods check or format their input and then pass it to
 * reportEvent as a category, action and label triple, built from the string constants declared
 * here. Many methods compare an argument against a fixed set of those constants and silently drop
 * anything else. Screen tracking works differently: logCurrentScreen writes only to the local log
 * and keeps the last reported name in a static field shared by every instance.
 */
package com.zalratec.books.utils;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookListSortMode;
import com.yandex.metrica.YandexMetrica;
import com.melnerel.statisticslib.Statistics;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Telemetry utilities for logging info in external analytics systems (Yandex AppMetrica, etc).
 */
public class StatisticsHelperCommon {
    /**
     * Event categories, always passed as the first argument of reportEvent; AppMetrica receives
     * them as the event name.
     */
    public static final String EVENT_BOOK_NAVIGATION = "Навигация по книге";
    public static final String EVENT_SAVED_TEXT = "Сохраненный текст";
    public static final String EVENT_QUOTES = "Цитаты";
    public static final String EVENT_BOOKMARKS = "Закладки";
    public static final String EVENT_TEXT_SELECTION = "Выделение текста";
    public static final String EVENT_ERRORS = "Отказы и ошибки";

    public static final String EVENT_SEARCH_WEB = "Экран \"Искать в сети\"";
    public static final String EVENT_SEARCH_IN_LIBRARY = "Поиск по библиотеке";
    public static final String EVENT_APP_NAVIGATION = "Переход к действию";
    public static final String EVENT_OPEN_BOOK_IN_READER = "Переход к чтению";
    public static final String EVENT_PURCHASE_FROM_LITRES_IN_EMBEDDED_BROWSER = "Литрес";
    public static final String EVENT_SETTINGS_CHANGE = "Изменение настроек";

    public static final String EVENT_IMPORT_BOOK = "Загрузка книг";
    public static final String EVENT_DELETE_BOOK = "Удаление книг";

    /**
     * Action keys, passed as the second argument of reportEvent, which makes each one the single
     * attribute key of the AppMetrica event. ACTION_QUOTE_SHARE and ACTION_TEXT_SELECTION_SHARE
     * hold identical text, so only the category tells those two reports apart.
     */
    public static final String ACTION_BOOK = "Книга";
    public static final String ACTION_URL = "Ссылка";
    public static final String ACTION_ADD_TO_FAVORITE = "Добавление в избранное";
    public static final String ACTION_FILE_FORMAT = "Формат";
    public static final String ACTION_SHOP_BOOK = "Купленная книга";
    public static final String ACTION_SHOP_FILE_FORMAT = "Формат купленной книги";
    public static final String ACTION_LOCATION = "Место";
    public static final String ACTION_SOURCE_APP_ID = "Из приложения";
    public static final String ACTION_SEARCH_QUERY = "Поисковый запрос";
    public static final String ACTION_SEARCH_RESULT_USER_ACTIONS = "Действие после поиска";
    public static final String ACTION_BOOKS_MULTI_DELETION = "Мультиудаление";
    public static final String ACTION_TEXT_SELECTION_COPY = "Копирование текста";
    public static final String ACTION_TEXT_SELECTION_CANCEL = "Снятие выделения";
    public static final String ACTION_TEXT_SELECTION_SHARE = "Нажатие на кнопку Поделиться";
    public static final String ACTION_NOTES_TEXT = "Заметки к сохраненому тексту";
    public static final String ACTION_BOOKMARK_ADD = "Установка закладки";
    public static final String ACTION_BOOKMARK_REMOVE = "Снятие закладки";
    public static final String ACTION_BOOKMARK_PLACE = "Место установки";
    public static final String ACTION_NAVIGATE_FROM_TABLE_OF_CONTENTS = "Переход из оглавления";
    public static final String ACTION_NAVIGATE_USING_SEEK_BAR = "Перетаскивание ползунка";
    public static final String ACTION_NAVIGATE_USING_COMPACT_SEEK_BAR = "Перетаскивание ползунка(компактного)";
    public static final String ACTION_NAVIGATE_TO_FOOTNOTE = "Вызов всплывающей сноски";
    public static final String ACTION_NAVIGATE_TO_BOOKMARK = "Переход по закладкам";
    public static final String ACTION_NAVIGATE_TO_SEARCH_RESULT = "Переход по результатам поиска";
    public static final String ACTION_NAVIGATE_TO_QUOTE = "Переход по цитатам";
    public static final String ACTION_NAVIGATE_OPEN_EXTERNAL_LINK = "Внешние ссылки";
    public static final String ACTION_QUOTE_SHARE_ALL = "Экспорт всех цитат";
    public static final String ACTION_QUOTE_TEXT = "Текст цитаты";
    public static final String ACTION_QUOTE_USER_COMMENT = "Комментарии";
    public static final String ACTION_QUOTE_SHARE = "Нажатие на кнопку Поделиться";
    public static final String ACTION_QUOTE_ADD = "Сохранение текста";
    public static final String ACTION_QUOTE_REMOVE = "Удаление текста";
    public static final String ACTION_ERROR_BOOK_SCAN_META_DATA_EXCEPTION = "Ошибка при сканировании добавляемой книги";
    public static final String ACTION_ERROR_BOOK_GET_PROPERTIES_EXCEPTION = "Ошибка при извлечении свойств книги";
    public static final String ACTION_ERROR_DATABASE_UPGRADE_FAILED = "Ошибка обновления структуры базы данных";
    public static final String ACTION_ERROR_PDF_READER_FAILED_TO_OPEN = "Не удалось открыть PDF Reader";
    public static final String ACTION_ERROR_PDF_READER_FAILED_TO_GET_MIMETYPE = "Не удалось распознать mimetype файла для открытия PDF Reader";
    public static final String ACTION_ERROR_NOTHING_FOUND_IN_LIBRARY = "Ничего не найдено (библиотека)";
    public static final String ACTION_ERROR_INVALID_EXTERNAL_LINK = "Нерабочие ссылки";
    public static final String ACTION_ERROR_READER_OPENED_FOR_NOT_OPENED_BOOK = "Ошибка: ридер открыт для неоткрытой книги";
    public static final String ACTION_ERROR_PAGE_RENDER_NULL_CURRENT_PAGE = "Ошибка отрисовки страницы (пустая текущая страница)";
    public static final String ACTION_ERROR_PAGE_RENDER_ENGINE_INTERNAL_ERROR = "Ошибка отрисовки страницы (внутри движка)";
    public static final String ACTION_ERROR_PAGE_RENDER_VIEWER_EXCEPTION = "Ошибка отрисовки страницы (снаружи движка)";
    public static final String ACTION_ERROR_SYNC = "Ошибки синхронизации";
    public static final String ACTION_APP_NAVIGATION_EMBEDDED_BROWSER = "Открытие страниц во встроенном браузере";
    public static final String ACTION_APP_NAVIGATION_PDF_READER_DIALOG = "Баннер pdf-ридера";
    public static final String ACTION_APP_NAVIGATION_PICTURE_VIEWER = "Просмотр изображения";
    public static final String ACTION_APP_NAVIGATION_PICTURE_VIEWER_TOOL = "Действия по изображению";

    public static final String ACTION_SETTINGS_FONT = "Шрифт";
    public static final String ACTION_SETTINGS_FONT_SIZE = "Размер шрифта";
    public static final String ACTION_SETTINGS_BACKGROUND_COLOR = "Цвет бэкграунда";
    public static final String ACTION_SETTINGS_PAGE_MARGIN = "Поля";
    public static final String ACTION_SETTINGS_WORD_WRAP = "Перенос слов";
    public static final String ACTION_SETTINGS_TWO_COLUMN = "Текст в две колонки";
    public static final String ACTION_SETTINGS_THUMB_PAGE_ANIMATION = "Анимация перелистывания";
    public static final String ACTION_SETTINGS_SCREEN_ROTATE = "Режим поворота экрана";
    public static final String ACTION_SETTINGS_INTERLINE = "Межстрочные интервалы";
    public static final String ACTION_SETTINGS_COLORED_CONTENTS = "Цветное оглавление";
    public static final String ACTION_SETTINGS_COLORED_POPUP = "Цветное оглавление попап";
    public static final String ACTION_SETTINGS_LEFT_HAND_PAGING = "Листать левой рукой";
    public static final String ACTION_SETTINGS_USE_VOLUME_BUTTONS = "Листание кнопками громкости";
    public static final String ACTION_SETTINGS_DISABLE_NAVIGATION_CONTROLS = "Отключить поля и кнопки навигации";
    public static final String ACTION_SETTINGS_DISABLE_NAVIGATION_CONTROLS_POPUP = "Отключить поля и кнопки навигации попап";
    public static final String ACTION_SETTINGS_BRIGHTNESS = "Яркость";
    public static final String ACTION_NIGHT_THEME = "Темная тема";

    /**
     * Label values, passed as the third argument of reportEvent. Several filter methods compare
     * their input against these with equals, so callers must pass these exact constants or text
     * equal to them.
     */
    public static final String LABEL_APP_CANCEL = "Отменить";
    public final static String LABEL_SETTINGS_TURNED_ON = "Включено";
    public final static String LABEL_SETTINGS_TURNED_OFF = "Выключено";
    public final static String LABEL_SETTINGS_AUTO = "Авто";
    public final static String LABEL_SETTINGS_SCREEN_MODE_AUTOROTATE = "Автоповорот";
    public final static String LABEL_SETTINGS_SCREEN_MODE_LANDSCAPE = "Горизонтальный";
    public final static String LABEL_SETTINGS_SCREEN_MODE_PORTRAIT = "Вертикальный";
    public final static String LABEL_SETTINGS_THEME_WHITE = "Белый";
    public final static String LABEL_SETTINGS_THEME_SEPIA = "Сепия";
    public final static String LABEL_SETTINGS_THEME_DARK = "Темный";
    public final static String LABEL_SETTINGS_THEME_BLACK = "Черный";
    public final static String LABEL_SETTINGS_SIZE_SMALL = "Малые";
    public final static String LABEL_SETTINGS_SIZE_MEDIUM = "Средние";
    public final static String LABEL_SETTINGS_SIZE_LARGE = "Большие";
    public final static String LABEL_SETTINGS_PAGING_STANDARD = "Стандартный";
    public final static String LABEL_SETTINGS_PAGING_INVERT = "Обратный";
    public final static String LABEL_SETTINGS_PAGE_SWITCH_TYPE_NO_ANIMATION = "Без анимации";
    public final static String LABEL_SETTINGS_PAGE_SWITCH_TYPE_SLIDE = "Сдвиг";
    public final static String LABEL_SETTINGS_PAGE_SWITCH_TYPE_VERTICAL_SCROLL = "Прокрутка";
    public final static String LABEL_SETTINGS_PAGE_SWITCH_TYPE_NEXT_ABOVE_CURRENT = "Наложение";
    public final static String LABEL_SETTINGS_PAGE_SWITCH_TYPE_NEXT_BELOW_CURRENT = "Снятие";

    public static final String LABEL_APP_NAVIGATION_OPEN_EXTERNAL_BROWSER = "Переход во внешний браузер";
    public static final String LABEL_APP_NAVIGATION_PDF_READER_OPEN = "Переход в pdf-ридер";
    public static final String LABEL_APP_NAVIGATION_PDF_READER_CANCEL = "Отмена";
    public static final String LABEL_APP_NAVIGATION_PDF_READER_PLAY_STORE = "Переход в Google Play";
    public static final String LABEL_APP_NAVIGATION_PICTURE_TOOL_SHARE = "Нажатие на кнопку Поделиться";

    public static final String LABEL_LOCATION_IMPORT_FROM_ANOTHER_APP = "Через приложение";
    public static final String LABEL_LOCATION_OPEN_FROM_ANOTHER_APP = "Открыто из приложений";
    public static final String LABEL_LOCATION_LOCAL_STORAGE_AUTO_SEARCH = "Автозагрузка с устройства";
    public static final String LABEL_LOCATION_FROM_EMBEDDED_BROWSER = "Встроенный браузер";
    public static final String LABEL_LOCATION_FROM_EMBEDDED_FILE_MANAGER = "Встроенный файловый менеджер";
    public static final String LABEL_LOCATION_FROM_ABOUT_BOOK_SCREEN = "Экран \"О книге\"";
    /**
     * The trailing space matters: logBookOpenFromLibraryEvent appends a sort label right after it,
     * and logBookOpenReadEvent recognises the result with startsWith rather than equals.
     */
    public static final String LABEL_LOCATION_LIBRARY_WITH_SORTING = "Каталог с сортировкой ";
    public static final String LABEL_LOCATION_SEARCH_RESULTS = "Поиск";
    public static final String LABEL_LOCATION_FROM_LINK = "По ссылке";

    public static final String LABEL_SEARCH_BY_TEXT = "По тексту";
    public static final String LABEL_SEARCH_BY_PAGE = "По номеру страницы";

    public static final String LABEL_OPEN_BOOK_FROM_SEARCH_RESULT = "Чтение книги";
    public static final String LABEL_DELETE_BOOK_FROM_SEARCH_RESULT = "Удаление";
    public static final String LABEL_DOWNLOAD_BOOK_FROM_SEARCH_RESULT = "Загрузка с сервера Z+";

    public static final String LABEL_BOOKMARK_PLACE_COMPACT_PROGRESS = "Компактный прогресс";
    public static final String LABEL_BOOKMARK_PLACE_COMPACT_SETTINGS = "Компактные настройки";
    public static final String LABEL_BOOKMARK_PLACE_EXPAND_SETTINGS = "Развернутые настройки";

    /**
     * Last screen name that logCurrentScreen sent to the local log. It is static, so
     * consecutive-duplicate suppression is shared by all instances; it stays null until the first
     * listed screen is logged.
     */
    public static String lastScreenName;
    // Labels indexed by the ordinal of BookListSortMode
    public static String[] sortModeLabels = {
            "по дате (Новые)",
            "по дате (Старые)",
            "по названию (А-Я)",
            "по названию (Я-А)",
            "по автору"
    };

    /**
     * Screen names accepted by logCurrentScreen. FIND_ON_WEB, the three LOOKUP names and
     * ABOUT_BOOK are not in its list, so passing them logs nothing.
     */
    public static final String SCREEN_NAME_BOOK_LIST = "Книги";
    public static final String SCREEN_NAME_READER = "Чтение книги";
    public static final String SCREEN_NAME_READER_SETTINGS = "Настройки чтения";
    public static final String SCREEN_NAME_SEARCH_RESULTS = "Результаты поиска";
    public static final String SCREEN_NAME_SIDEBAR_MENU = "Меню";
    public static final String SCREEN_NAME_FOOTNOTE = "Сноска";
    public static final String SCREEN_NAME_TABLE_OF_CONTENTS = "Оглавление";
    public static final String SCREEN_NAME_BOOKMARKS = "Закладки";
    public static final String SCREEN_NAME_QUOTES = "Цитаты";
    public static final String SCREEN_NAME_BROWSER = "Встроенный браузер";
    public static final String SCREEN_NAME_PICTURE_VIEWER = "Просмотр изображения";
    public static final String SCREEN_NAME_FIND_ON_WEB = "Найти в сети";
    public static final String SCREEN_NAME_LOOKUP_IN_BOOK = "Поиск по книге";
    public static final String SCREEN_NAME_LOOKUP_IN_LIBRARY = "Поиск по библиотеке";
    public static final String SCREEN_NAME_LOOKUP_IN_SHOP = "Поиск по магазину";
    public static final String SCREEN_NAME_ABOUT_BOOK = "О книге";
    public static final String SCREEN_NAME_FILE_PICKER = "Встроенный файловый менеджер";

    @NonNull
    public final String formatBookQuote(@NonNull BookInfo bookInfo, @NonNull String quote) {
        // Joins the book description and the text with " | ", for example "Title | some words".
        // The quote and text-share events use this as their label.
        return bookInfo.getDescription() + " | " + quote;
    }

    /**
     * Sends one event to both sinks. The local Statistics call is not guarded, so an exception it
     * throws reaches the caller and skips AppMetrica. The AppMetrica call is wrapped so that any
     * failure there is swallowed.
     */
    public void reportEvent(@NonNull String category, @NonNull String action, @NonNull String label) {
        // Log to local analytics
        Statistics.getInstance().log(category, action, label);

        // Report to AppMetrica
        try {
            // singletonMap turns the action and label into a one-entry attribute map under the
            // category name.
            YandexMetrica.reportEvent(category, Collections.singletonMap(action, label));
        } catch (Exception e) {
            // NOP: ignore analytics failures
        }
    }

    /**
     * Reports the book's file extension as the format label, but only for the import,
     * open-in-reader and delete categories; any other category string is ignored by the switch.
     * logJustImportedBookDetails, logBookOpenReadEvent and logRemoveBookEvent call this after
     * their own report.
     */
    public final void logBookFormatEvent(@NonNull String action, @NonNull BookInfo bookInfo) {
        final String fileExtension = bookInfo.getFileExtension();
        switch (action) {
            case EVENT_IMPORT_BOOK:
            case EVENT_OPEN_BOOK_IN_READER:
            case EVENT_DELETE_BOOK:
                // Report these events
                reportEvent(action, ACTION_FILE_FORMAT, fileExtension);
                break;
            default:
                // Skip other events
                break;
        }
    }

    @NonNull
    public String getDescriptionForErrorReport(@NonNull BookInfo bookInfo, @Nullable String errorClassName) {
        final String fileName = bookInfo.getFileName();
        final String description = bookInfo.getDescription();
        final StringBuilder descriptionBuilder = new StringBuilder(errorClassName != null ?
                fileName + " [" + errorClassName + "]" :
                fileName);
        if (!fileName.equals(description)) {
            descriptionBuilder.append("; ").append(description);
        }

        return descriptionBuilder.toString();
    }

    /**
     * Accepts only the three search-result labels (open, delete, download) and reports them under
     * the library-search category; any other string is dropped.
     */
    public void logActionInSearchResults(@NonNull String action) {
        if (action.equals(LABEL_OPEN_BOOK_FROM_SEARCH_RESULT)
                || action.equals(LABEL_DELETE_BOOK_FROM_SEARCH_RESULT)
                || action.equals(LABEL_DOWNLOAD_BOOK_FROM_SEARCH_RESULT)) {
            reportEvent(EVENT_SEARCH_IN_LIBRARY, ACTION_SEARCH_RESULT_USER_ACTIONS, action);
        }
    }

    /**
     * Reports the import source only for the four accepted locations.
     * LABEL_LOCATION_OPEN_FROM_ANOTHER_APP is not among them, so opening without importing is not
     * counted here.
     */
    public void logBookImportEvent(@NonNull String importLocation) {
        if (importLocation.equals(LABEL_LOCATION_IMPORT_FROM_ANOTHER_APP)
                || importLocation.equals(LABEL_LOCATION_LOCAL_STORAGE_AUTO_SEARCH)
                || importLocation.equals(LABEL_LOCATION_FROM_EMBEDDED_BROWSER)
                || importLocation.equals(LABEL_LOCATION_FROM_EMBEDDED_FILE_MANAGER)) {
            reportEvent(EVENT_IMPORT_BOOK, ACTION_LOCATION, importLocation);
        }
    }

    /**
     * Unfiltered: any app id string is reported as the import source app.
     */
    public void logBookImportSourceAppId(@NonNull String appId) {
        reportEvent(EVENT_IMPORT_BOOK, ACTION_SOURCE_APP_ID, appId);
    }

    /**
     * The flag picks the category. When true, the query goes to library search. When false, the
     * same query is reported in the errors category as an empty library search.
     */
    public void logBookListSearchQuery(@NonNull String query, boolean foundNew) {
        if (foundNew) {
            reportEvent(EVENT_SEARCH_IN_LIBRARY, ACTION_SEARCH_QUERY, query);
        } else {
            reportEvent(EVENT_ERRORS, ACTION_ERROR_NOTHING_FOUND_IN_LIBRARY, query);
        }
    }

    /**
     * Reports only the seven navigation actions in the list. External links go through
     * logExternalLinkFromBookOpen instead, and other strings are dropped. The book text becomes
     * the label.
     */
    public void logBookNavigateEvent(@NonNull String bookInfoText, @NonNull String action) {
        if (action.equals(ACTION_NAVIGATE_USING_SEEK_BAR)
                || action.equals(ACTION_NAVIGATE_USING_COMPACT_SEEK_BAR)
                || action.equals(ACTION_NAVIGATE_FROM_TABLE_OF_CONTENTS)
                || action.equals(ACTION_NAVIGATE_TO_BOOKMARK)
                || action.equals(ACTION_NAVIGATE_TO_QUOTE)
                || action.equals(ACTION_NAVIGATE_TO_FOOTNOTE)
                || action.equals(ACTION_NAVIGATE_TO_SEARCH_RESULT)) {
            reportEvent(EVENT_BOOK_NAVIGATION, action, bookInfoText);
        }
    }

    /**
     * The sort mode's ordinal indexes sortModeLabels. For example, ordinal 2 selects the third
     * entry, giving a location of LABEL_LOCATION_LIBRARY_WITH_SORTING followed by that entry. An
     * ordinal at or beyond the array length reports nothing, so new sort modes need a matching
     * entry appended in ordinal order.
     */
    public void logBookOpenFromLibraryEvent(@NonNull BookInfo bookInfo, @NonNull BookListSortMode sortMode) {
        if (sortMode.ordinal() < sortModeLabels.length) {
            logBookOpenReadEvent(bookInfo, LABEL_LOCATION_LIBRARY_WITH_SORTING + sortModeLabels[sortMode.ordinal()]);
        } else {
            // Unexpected value of the parameter: nothing is reported
            final String message = "logBookOpenFromLibraryEvent: Unexpected parameter value! sortMode = " + sortMode;
        }
    }

    /**
     * For accepted locations this sends three reports in order: location, book description, then
     * file format through logBookFormatEvent. Library locations are matched by prefix so that
     * every sort label passes; the other four must match exactly.
     */
    public void logBookOpenReadEvent(@NonNull BookInfo bookInfo, @NonNull String location) {
        if (location.startsWith(LABEL_LOCATION_LIBRARY_WITH_SORTING)
                || location.equals(LABEL_LOCATION_SEARCH_RESULTS)
                || location.equals(LABEL_LOCATION_OPEN_FROM_ANOTHER_APP)
                || location.equals(LABEL_LOCATION_FROM_ABOUT_BOOK_SCREEN)
                || location.equals(LABEL_LOCATION_FROM_EMBEDDED_BROWSER)) {
            final String bookDescription = bookInfo.getDescription();
            reportEvent(EVENT_OPEN_BOOK_IN_READER, ACTION_LOCATION, location);
            reportEvent(EVENT_OPEN_BOOK_IN_READER, ACTION_BOOK, bookDescription);
            logBookFormatEvent(EVENT_OPEN_BOOK_IN_READER, bookInfo);
        }
    }

    /**
     * Fixed report with no parameters: the share button in the picture viewer tool.
     */
    public void logBookPictureShareAction() {
        reportEvent(EVENT_APP_NAVIGATION, ACTION_APP_NAVIGATION_PICTURE_VIEWER_TOOL, LABEL_APP_NAVIGATION_PICTURE_TOOL_SHARE);
    }

    /**
     * Add and remove each report the book description. Add also reports where the bookmark was
     * set, using the drawer display mode as the label. Any other action mode reports nothing.
     */
    public void logBookmarkAction(@NonNull String actionMode, @NonNull BookInfo bookInfo, @NonNull String bookmarksDrawerDisplayMode) {
        if (actionMode.equals(ACTION_BOOKMARK_ADD) || actionMode.equals(ACTION_BOOKMARK_REMOVE)) {
            reportEvent(EVENT_BOOKMARKS, actionMode, bookInfo.getDescription());
        }

        if (actionMode.equals(ACTION_BOOKMARK_ADD)) {
            reportEvent(EVENT_BOOKMARKS, ACTION_BOOKMARK_PLACE, bookmarksDrawerDisplayMode);
        }
    }

    /**
     * Label joins code and message with "|". For example, 500 and "fail" give "500|fail". The
     * category is the sync errors entry.
     */
    public void logCloudAuthorizeErrorResponse(int responseCode, @NonNull String responseMessage) {
        reportEvent(EVENT_ERRORS, ACTION_ERROR_SYNC, Integer.toString(responseCode) + "|" + responseMessage);
    }

    /**
     * Only the twelve listed screens are tracked, and they go only to the local Statistics log,
     * not through reportEvent. An unlisted name does not change lastScreenName, so the sequence A,
     * unlisted, A logs A only once.
     */
    public void logCurrentScreen(@NonNull String currentScreenName) {
        if (SCREEN_NAME_READER.equals(currentScreenName)
                || SCREEN_NAME_READER_SETTINGS.equals(currentScreenName)
                || SCREEN_NAME_FOOTNOTE.equals(currentScreenName)
                || SCREEN_NAME_SIDEBAR_MENU.equals(currentScreenName)
                || SCREEN_NAME_TABLE_OF_CONTENTS.equals(currentScreenName)
                || SCREEN_NAME_BOOKMARKS.equals(currentScreenName)
                || SCREEN_NAME_QUOTES.equals(currentScreenName)
                || SCREEN_NAME_BOOK_LIST.equals(currentScreenName)
                || SCREEN_NAME_SEARCH_RESULTS.equals(currentScreenName)
                || SCREEN_NAME_BROWSER.equals(currentScreenName)
                || SCREEN_NAME_PICTURE_VIEWER.equals(currentScreenName)
                || SCREEN_NAME_FILE_PICKER.equals(currentScreenName)) {
            // Suppresses repeats of the same screen so that only changes are recorded.
            if (lastScreenName == null || !lastScreenName.equals(currentScreenName)) {
                // Only log new screen names
                Statistics.getInstance().logScreenName(currentScreenName);
                lastScreenName = currentScreenName;
            }
        }
    }

    /**
     * Runs only when the URL contains the shop domain text; otherwise nothing is reported. The
     * format is taken from the last path segment, after its first dot. For example, the path
     * "/dl/book.fb2.zip" has its last slash at 3, which gives the name "book.fb2.zip" and the
     * format "fb2.zip". If parsing yields no format, the book's own extension is used.
     */
    public void logEmbeddedBrowserDownloadSource(@NonNull String downloadUrl, @NonNull BookInfo purchasedBook) {
        final boolean onProperSite = downloadUrl.contains("litres.ru/");
        if (onProperSite) {
            final Uri downloadUri = Uri.parse(downloadUrl);
            final String downloadPath = downloadUri.getEncodedPath();
            String fileFormat = null;
            // With a null encoded path, neither event below is sent.
            if (downloadPath != null) {
                final int fileNameStartIndex = downloadPath.lastIndexOf('/');
                // The slash must be past index 0 and not the last character. A path like
                // "/book.epub" or one ending in "/" therefore skips parsing and falls back to the
                // book's extension.
                if (fileNameStartIndex > 0 && fileNameStartIndex + 1 < downloadPath.length()) {
                    final String fileName = downloadPath.substring(fileNameStartIndex + 1);
                    final int fileExtensionStartIndex = fileName.indexOf('.');
                    // A dot at index 0, such as ".hidden", does not count as an extension.
                    if (fileExtensionStartIndex > 0) {
                        fileFormat = fileName.substring(fileExtensionStartIndex + 1);
                    }

                    if (fileFormat != null) {
                        final int fileFormatStartIndex = fileFormat.indexOf('?');
                        if (fileFormatStartIndex > 0) {
                            fileFormat = fileFormat.substring(fileFormatStartIndex + 1);
                        }
                    }
                }

                if (fileFormat == null) {
                    // Fallback to the file format, specified by the purchased book info
                    fileFormat = purchasedBook.getFileExtension();
                }

                // Two reports follow: the purchased book's description, then the derived format.
                final String purchaseDescription = purchasedBook.getDescription();
                reportEvent(EVENT_PURCHASE_FROM_LITRES_IN_EMBEDDED_BROWSER, ACTION_SHOP_BOOK, purchaseDescription);
                reportEvent(EVENT_PURCHASE_FROM_LITRES_IN_EMBEDDED_BROWSER, ACTION_SHOP_FILE_FORMAT, fileFormat);
            }
        }
    }

    /**
     * Reports the count as a decimal string under the same category and action as
     * logOpenLinkInExternalBrowser; only the label differs.
     */
    public void logEmbeddedBrowserViewedPages(int pageCount) {
        reportEvent(EVENT_APP_NAVIGATION, ACTION_APP_NAVIGATION_EMBEDDED_BROWSER, String.valueOf(pageCount));
    }

    public void logError(@NonNull String errorMessage, @NonNull BookInfo bookInfo, @Nullable Throwable error) {
        // Folds the book and the throwable's message into one label using
        // getDescriptionForErrorReport, then delegates to the two-argument logError. The first
        // argument therefore acts as the category and must be one of the accepted error constants,
        // or nothing is sent.
        logError(errorMessage, getDescriptionForErrorReport(bookInfo, error == null ? null : error.getMessage()));
    }

    /**
     * Unfiltered: any link description is reported as an external-link navigation inside the book.
     */
    public void logExternalLinkFromBookOpen(@NonNull String uriDescription) {
        reportEvent(EVENT_BOOK_NAVIGATION, ACTION_NAVIGATE_OPEN_EXTERNAL_LINK, uriDescription);
    }

    /**
     * Two reports for one import: the book description, then its file format.
     */
    public void logJustImportedBookDetails(@NonNull BookInfo bookInfo) {
        reportEvent(EVENT_IMPORT_BOOK, ACTION_BOOK, bookInfo.getDescription());
        logBookFormatEvent(EVENT_IMPORT_BOOK, bookInfo);
    }

    /**
     * The count of deleted books becomes a decimal string label.
     */
    public void logMultiDeleteEvent(int count) {
        reportEvent(EVENT_DELETE_BOOK, ACTION_BOOKS_MULTI_DELETION, String.valueOf(count));
    }

    /**
     * Reports that the picture viewer opened, labelled with the book description.
     */
    public void logOpenBookPictureViewer(@NonNull BookInfo bookInfo) {
        reportEvent(EVENT_APP_NAVIGATION, ACTION_APP_NAVIGATION_PICTURE_VIEWER, bookInfo.getDescription());
    }

    /**
     * Shares its action with logEmbeddedBrowserViewedPages, and a fixed label distinguishes it.
     */
    public void logOpenLinkInExternalBrowser() {
        reportEvent(EVENT_APP_NAVIGATION, ACTION_APP_NAVIGATION_EMBEDDED_BROWSER, LABEL_APP_NAVIGATION_OPEN_EXTERNAL_BROWSER);
    }

    /**
     * Only the three banner outcomes (open, store, cancel) are reported; other strings are
     * dropped.
     */
    public void logPdfBannerEvent(@NonNull String result) {
        if (result.equals(LABEL_APP_NAVIGATION_PDF_READER_OPEN)
                || result.equals(LABEL_APP_NAVIGATION_PDF_READER_PLAY_STORE)
                || result.equals(LABEL_APP_NAVIGATION_PDF_READER_CANCEL)) {
            reportEvent(EVENT_APP_NAVIGATION, ACTION_APP_NAVIGATION_PDF_READER_DIALOG, result);
        }
    }

    /**
     * Add and remove both report the book description. Only add with non-empty text also reports
     * the text, formatted as "description | quote". A null or empty quote, or a remove, sends just
     * the first report.
     */
    public void logQuoteAction(@NonNull String actionMode, @NonNull BookInfo bookInfo, @Nullable String quoteText) {
        if (actionMode.equals(ACTION_QUOTE_ADD) || actionMode.equals(ACTION_QUOTE_REMOVE)) {
            reportEvent(EVENT_QUOTES, actionMode, bookInfo.getDescription());
            if (quoteText != null && quoteText.length() > 0) {
                // The quoted text is reported together with the book description
                if (actionMode.equals(ACTION_QUOTE_ADD)) {
                    reportEvent(EVENT_QUOTES, ACTION_QUOTE_TEXT, formatBookQuote(bookInfo, quoteText));
                }
            }
        }
    }

    /**
     * Null elements are skipped. Each remaining book goes through the single-book overload, which
     * sends two reports per book, so an empty collection sends none.
     */
    public void logRemoveBookEvent(@NonNull Collection<BookInfo> bookInfoCollection) {
        for (final BookInfo currentBookInfo : bookInfoCollection) {
            if (currentBookInfo != null) {
                logRemoveBookEvent(currentBookInfo);
            }
        }
    }

    /**
     * Reports that notes were saved for a text, labelled with the book description.
     */
    public void logSavedTextNotes(@NonNull BookInfo bookInfo) {
        reportEvent(EVENT_SAVED_TEXT, ACTION_NOTES_TEXT, bookInfo.getDescription());
    }

    /**
     * Only search by text and by page number are reported, under the in-book navigation category.
     */
    public void logSearchInBook(@NonNull String label) {
        if (label.equals(LABEL_SEARCH_BY_TEXT)
                || label.equals(LABEL_SEARCH_BY_PAGE)) {
            reportEvent(EVENT_BOOK_NAVIGATION, ACTION_SEARCH_QUERY, label);
        }
    }

    /**
     * Here the query itself is the action key and the book description is the label, the reverse
     * of logBookListSearchQuery.
     */
    public void logSearchInLibraryQueryWithBookInfo(@NonNull BookInfo bookInfo, @NonNull String query) {
        reportEvent(EVENT_SEARCH_IN_LIBRARY, query, bookInfo.getDescription());
    }

    /**
     * Only URL and add-to-favourite actions are reported; the caller's label passes through
     * unchanged.
     */
    public void logSearchInWebAction(@NonNull String action, @NonNull String label) {
        if (action.equals(ACTION_URL) || action.equals(ACTION_ADD_TO_FAVORITE)) {
            reportEvent(EVENT_SEARCH_WEB, action, label);
        }
    }

    /**
     * Only copy and cancel are handled here, and only for non-empty text. Sharing selected text
     * goes through logTextShareAction instead.
     */
    public void logSelectedTextActions(@NonNull String selectedTextActionMode, @NonNull String selectedText) {
        if (selectedTextActionMode.equals(ACTION_TEXT_SELECTION_COPY)
                || selectedTextActionMode.equals(ACTION_TEXT_SELECTION_CANCEL)) {
            if (!selectedText.isEmpty()) {
                reportEvent(EVENT_TEXT_SELECTION, selectedTextActionMode, selectedText);
            }
        }
    }

    /**
     * Logs every passed setting change.
     */
    public void logSettingsChanges(@NonNull HashMap<String, String> reportedSettings) {
        // Sends one event per entry, using the setting name as the action and its value as the
        // label. HashMap iteration order is unspecified, so the events arrive in no fixed order;
        // an empty map sends nothing.
        for (final Map.Entry<String, String> currentItem : reportedSettings.entrySet()) {
            reportEvent(EVENT_SETTINGS_CHANGE, currentItem.getKey(), currentItem.getValue());
        }
    }

    /**
     * Reports the export of all quotes, labelled with the book description.
     */
    public void logShareAllQuotesAction(@NonNull BookInfo bookInfo) {
        reportEvent(EVENT_QUOTES, ACTION_QUOTE_SHARE_ALL, bookInfo.getDescription());
    }

    /**
     * The flag chooses the quotes category or the text-selection category; the label is
     * "description | text" in both cases.
     */
    public void logTextShareAction(@NonNull BookInfo bookInfo, @NonNull String shareText, boolean isQuoteText) {
        final String bookQuote = formatBookQuote(bookInfo, shareText);
        if (isQuoteText) {
            reportEvent(EVENT_QUOTES, ACTION_QUOTE_SHARE, bookQuote);
        } else {
            reportEvent(EVENT_TEXT_SELECTION, ACTION_TEXT_SELECTION_SHARE, bookQuote);
        }
    }

    public void logUserCommentForQuote(@Nullable String quoteComment, @Nullable BookInfo bookInfo) {
        // Needs a non-empty comment and a non-null book; otherwise it reports nothing. The label
        // is "comment|description".
        if (quoteComment != null && !quoteComment.isEmpty() && bookInfo != null) {
            reportEvent(EVENT_QUOTES, ACTION_QUOTE_USER_COMMENT, quoteComment + "|" + bookInfo.getDescription());
        }
    }

    @Deprecated
    public interface IScreenNameChangeListener {
        void setCurrentScreenName(@NonNull String currentScreenName);
    }

    // Only known error categories are reported
    public void logError(@NonNull String errorCategory, @NonNull String errorMessage) {
        // The sync and nothing-found error actions are not in this list; they are reported only
        // through logCloudAuthorizeErrorResponse and logBookListSearchQuery.
        if (errorCategory.equals(ACTION_ERROR_INVALID_EXTERNAL_LINK)
                || errorCategory.equals(ACTION_ERROR_PAGE_RENDER_NULL_CURRENT_PAGE)
                || errorCategory.equals(ACTION_ERROR_PAGE_RENDER_VIEWER_EXCEPTION)
                || errorCategory.equals(ACTION_ERROR_PAGE_RENDER_ENGINE_INTERNAL_ERROR)
                || errorCategory.equals(ACTION_ERROR_BOOK_GET_PROPERTIES_EXCEPTION)
                || errorCategory.equals(ACTION_ERROR_PDF_READER_FAILED_TO_OPEN)
                || errorCategory.equals(ACTION_ERROR_PDF_READER_FAILED_TO_GET_MIMETYPE)
                || errorCategory.equals(ACTION_ERROR_BOOK_SCAN_META_DATA_EXCEPTION)
                || errorCategory.equals(ACTION_ERROR_DATABASE_UPGRADE_FAILED)) {
            reportEvent(EVENT_ERRORS, errorCategory, errorMessage);
        }
    }

    /**
     * Two reports per book: the description, then the file format through logBookFormatEvent under
     * the delete category.
     */
    public void logRemoveBookEvent(@NonNull BookInfo bookInfo) {
        reportEvent(EVENT_DELETE_BOOK, ACTION_BOOK, bookInfo.getDescription());
        logBookFormatEvent(EVENT_DELETE_BOOK, bookInfo);
    }
}
