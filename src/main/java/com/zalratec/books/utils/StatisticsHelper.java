/*
 * Turns user actions, errors and cloud sync outcomes in the reading app into analytics events sent
 * through YandexMetrica. Most public methods first check a string argument against a fixed set of
 * the constants declared here. They then pick an event name and an attribute key and pass
 * everything to reportEvent, which wraps one key/value pair in a map and swallows any exception so
 * logging never disturbs the caller. logBookReaderOpeningTime is the one method that builds a
 * nested attribute map and calls the library directly. Apart from reporting, logCurrentScreen
 * keeps the last recognised screen name in the static currentScreenName, which every instance
 * shares.
 */
package com.zalratec.books.utils;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.cloud.SyncEventType;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.data.db.synchronization.FullSyncResult;
import com.zalratec.books.data.shelf.Shelf;
import com.yandex.metrica.YandexMetrica;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnegative;

import unnamed.DebugLog;

/**
 * User actions logging helper to track user behaviour in the application.
 */
@SuppressWarnings({"unused"})
public class StatisticsHelper {
    // Event names: each is passed as the first argument to reportEvent and becomes the
    // YandexMetrica event name that groups the single key/value attribute sent with it.
    public static final String EVENT_TEXT_SELECTION = "Выделение текста";
    public static final String EVENT_SEARCH_WEB = "Экран \"Искать в сети\"";
    public static final String EVENT_BOOKMARKS = "Закладки";
    public static final String EVENT_ERRORS = "Отказы и ошибки";
    public static final String EVENT_APP_NAVIGATION = "Переход к действию";
    public static final String EVENT_SETTINGS_CHANGE = "Изменение настроек";
    public static final String EVENT_QUOTES = "Цитаты";
    public static final String EVENT_OPEN_BOOK_IN_READER = "Переход к чтению";
    public static final String EVENT_SHOP_LIT_TRANSITION = "Литрес";
    public static final String EVENT_SEARCH_IN_LIBRARY = "Поиск по библиотеке";
    public static final String EVENT_LOAD_FONTS = "Загрузка шрифтов";
    public static final String EVENT_RATE_US = "Оцените нас";
    public static final String EVENT_DONATES = "Донаты";
    public static final String EVENT_SAVED_TEXT = "Сохраненный текст";
    public static final String EVENT_BOOK_NAVIGATION = "Навигация по книге";
    public static final String EVENT_IMPORT_BOOK = "Загрузка книг";
    // Holds the same text as EVENT_SHOP_LIT_TRANSITION, so purchases seen in the embedded browser
    // and shop transitions sent by logLitresEvent arrive under one event name and are told apart
    // only by their attribute keys.
    public static final String EVENT_PURCHASE_FROM_LITRES_IN_EMBEDDED_BROWSER = "Литрес";
    public static final String EVENT_DELETE_BOOK = "Удаление книг";
    public static final String EVENT_READ_BOOK_TRANSITION = "Переход к чтению ";
    public static final String EVENT_SHELF_BOOKS = "Книги на полках";
    public static final String EVENT_CREATE_SHELF = "Добавление полки";
    public static final String EVENT_DELETE_SHELF = "Удаление полки";
    public static final String EVENT_DOWNLOAD_FILE_FROM_LITSHOP = "Загрузка из магазина Литрес";
    public static final String EVENT_CLOUD_SYNC = "Синхронизация";

    // Attribute keys for logSucceededPopupDialogNumberAndDay, which sends the running click count
    // and the per-day count as two separate events under the dialog's own label.
    public static final String ACTION_SUCCEEDED_POPUP_DIALOG_INFO_NUMBER = "Номер по порядку";
    public static final String ACTION_SUCCEEDED_POPUP_DIALOG_INFO_DAY = "День";

    // logPopupDialogCancel picks one of the first two values from its cancelForever flag.
    public static final String LABEL_POPUP_DIALOG_CLOSE_FOREVER = "Закрытие поп-апа с флагом \"Не показывать больше\"";
    public static final String LABEL_POPUP_DIALOG_CLOSE = "Закрытие поп-апа без флага";
    public static final String LABEL_APP_CANCEL = "Отменить";

    // Dialog identifiers: logPopupDialogCancel and logSucceededPopupDialogNumberAndDay accept only
    // these two, and the latter also uses the identifier itself as the event name.
    public static final String ACTION_POPUP_DIALOG_RATE_US = "Оцените нас";
    public static final String ACTION_POPUP_DIALOG_DONATES = "Донаты";

    // logSelectedTextActions accepts only copy and cancel; the share action is sent from
    // logTextShareAction instead, together with the book description.
    public static final String ACTION_TEXT_SELECTION_COPY = "Копирование текста";
    public static final String ACTION_TEXT_SELECTION_SHARE = "Нажатие на кнопку Поделиться";
    public static final String ACTION_TEXT_SELECTION_CANCEL = "Снятие выделения";

    // Only these two actions pass the filter in logQuoteAction; any other action string sends
    // nothing.
    public static final String ACTION_QUOTE_ADD = "Сохранение текста";
    public static final String ACTION_QUOTE_REMOVE = "Удаление текста";

    // Attribute keys for logLitresEvent. The key is used exactly as given and is paired with a
    // value built from two strings.
    public static final String ACTION_AFTER_VIEW_DEFAULT_LIST = "Переход из магазина";
    public static final String ACTION_AFTER_LOOKUP_IN_SHOP = "Поиск по магазину";
    public static final String ACTION_AFTER_LOOKUP_IN_LIBRARY = "Переход из поиска по библиотеке - %s - %s";

    public static final String LABEL_RATE_US_POPUP_RATE_BUTTON_CLICKED = "Нажатие кнопки \"Оценить\"";
    // Format with one integer placeholder. logRateUsStartClicked fills it with Locale.US, so a
    // rating of 3 yields the label with the ASCII digit 3 whatever the device locale is.
    public static final String LABEL_RATE_US_A_STAR_CLICKED = "Нажатие на %d звезду";

    // Screen names. logCurrentScreen keeps a name only when it equals one of the constants in its
    // own list. That list does not cover every name here; SCREEN_NAME_STATISTIC and
    // SCREEN_NAME_ABOUT_BOOK, for example, are left out.
    public static final String SCREEN_NAME_QUOTES = "Цитаты";
    public static final String SCREEN_NAME_RATE_US_POPUP_DIALOG = "Поп-ап Оцените нас";
    public static final String SCREEN_NAME_RATE_US = "Оцените нас";
    public static final String SCREEN_NAME_DONATE_POPUP_DIALOG = "Поп-ап Донаты";
    public static final String SCREEN_NAME_SUPPORT_DEVELOPERS = "Поддержать разработчиков";
    public static final String SCREEN_NAME_BROWSER = "Встроенный браузер";
    public static final String SCREEN_NAME_FILE_PICKER = "Встроенный файловый менеджер";
    public static final String SCREEN_NAME_PICTURE_VIEWER = "Просмотр изображения";
    public static final String SCREEN_NAME_SIDEBAR_MENU = "Меню";
    public static final String SCREEN_NAME_BOOK_SHOP = "Магазин";
    public static final String SCREEN_NAME_BOOK_SHOP_LIT = "Магазин Литрес";
    public static final String SCREEN_NAME_BOOK_LIST = "Книги";
    public static final String SCREEN_NAME_READER_SETTINGS = "Настройки чтения";
    public static final String SCREEN_NAME_STATISTIC = "Статистика";
    public static final String SCREEN_NAME_FOOTNOTE = "Сноска";
    public static final String SCREEN_NAME_TABLE_OF_CONTENTS = "Оглавление";
    public static final String SCREEN_NAME_ABOUT_BOOK = "О книге";
    public static final String SCREEN_NAME_BOOKMARKS = "Закладки";
    public static final String SCREEN_NAME_SEARCH_RESULTS = "Результаты поиска";
    public static final String SCREEN_NAME_LOOKUP_IN_SHOP = "Поиск по магазину";
    public static final String SCREEN_NAME_LOOKUP_IN_BOOK = "Поиск по книге";
    public static final String SCREEN_NAME_LOOKUP_IN_LIBRARY = "Поиск по библиотеке";
    public static final String SCREEN_NAME_FIND_ON_WEB = "Найти в сети";
    public static final String SCREEN_NAME_SHELF_LIST = "Полки";
    public static final String SCREEN_NAME_SHELF = "Полка";
    public static final String SCREEN_NAME_SYNCHRONIZATION = "Синхронизация";
    // Last screen name accepted by logCurrentScreen. It is static, so every instance shares it,
    // and it stays null until a listed name is accepted. Within this class only logCurrentScreen
    // writes it.
    public static String currentScreenName;

    // Attribute keys under EVENT_APP_NAVIGATION. Several of them carry counts turned into decimal
    // strings with String.valueOf rather than fixed labels.
    public static final String ACTION_APP_NAVIGATION_BOOK_CATALOGUE = "Каталоги книг";
    public static final String ACTION_APP_NAVIGATION_ADD_FROM_NET = "Добавить из сети";
    public static final String ACTION_APP_NAVIGATION_DONATE_CAT_INTERACTION = "Мурчащий кот";
    public static final String ACTION_APP_NAVIGATION_EMBEDDED_BROWSER = "Открытие страниц во встроенном браузере";
    public static final String ACTION_APP_NAVIGATION_PDF_READER_DIALOG = "Баннер pdf-ридера";

    public static final String ACTION_APP_NAVIGATION_PICTURE_VIEWER = "Просмотр изображения";
    public static final String ACTION_APP_NAVIGATION_PICTURE_VIEWER_TOOL = "Действия по изображению";

    // Attribute keys for file and font details. ACTION_FONT_EXT holds the same text as
    // ACTION_FILE_FORMAT, so font extensions and book formats show up under one key name,
    // separated only by event name.
    public static final String ACTION_FILE_NAME = "Название";
    public static final String ACTION_FILE_FORMAT = "Формат";
    public static final String ACTION_FILE_LITRES_ID = "Litres_id ";
    public static final String ACTION_FONT_NAME = "Шрифт";
    public static final String ACTION_FONT_EXT = "Формат";
    public static final String ACTION_BOOKS_COUNT = "Количество книг";
    public static final String ACTION_LOCATION = "Место";
    public static final String ACTION_BOOK = "Книга";
    public static final String ACTION_SHOP_BOOK = "Купленная книга";
    public static final String ACTION_SHOP_FILE_FORMAT = "Формат купленной книги";
    public static final String ACTION_URL = "Ссылка";
    // Error locations. logError(String, String) sends a report only when its first argument equals
    // one of its listed constants, and it reuses that argument as the attribute key under
    // EVENT_ERRORS.
    public static final String ACTION_ERROR_BOOK_GET_PROPERTIES_EXCEPTION = "Ошибка при извлечении свойств книги";
    public static final String ACTION_ERROR_BOOK_SCAN_META_DATA_EXCEPTION = "Ошибка при сканировании добавляемой книги";
    public static final String ACTION_ERROR_DATABASE_UPGRADE_FAILED = "Ошибка обновления структуры базы данных";
    public static final String ACTION_ERROR_INVALID_EXTERNAL_LINK = "Нерабочие ссылки";
    public static final String ACTION_ERROR_READER_OPENED_FOR_NOT_OPENED_BOOK = "Ошибка: ридер открыт для неоткрытой книги";

    public static final String ACTION_ERROR_PAGE_RENDER_ENGINE_INTERNAL_ERROR = "Ошибка отрисовки страницы (внутри движка)";
    public static final String ACTION_ERROR_PAGE_RENDER_VIEWER_EXCEPTION = "Ошибка отрисовки страницы (снаружи движка)";
    public static final String ACTION_ERROR_PAGE_RENDER_NULL_CURRENT_PAGE = "Ошибка отрисовки страницы (пустая текущая страница)";

    public static final String ACTION_ERROR_PDF_READER_FAILED_TO_GET_MIMETYPE = "Не удалось распознать mimetype файла для открытия PDF Reader";
    public static final String ACTION_ERROR_PDF_READER_FAILED_TO_OPEN = "Не удалось открыть PDF Reader";
    // Used by logBookListSearchQuery when a library search finds nothing, so queries with no
    // results are filed under EVENT_ERRORS rather than as ordinary search queries.
    public static final String ACTION_ERROR_NOTHING_FOUND_IN_LIBRARY = "Ничего не найдено (библиотека)";
    public static final String ACTION_ERROR_SYNC = "Ошибки синхронизации";
    // Cloud labels. logCloudEnabledModeChange picks log in or log out from its boolean, and
    // logCloudSyncResults picks one of the three sync labels for each count that is above zero.
    public static final String LABEL_CLOUD_LOG_IN = "Log in";
    public static final String LABEL_CLOUD_LOG_OUT = "Log out";
    public static final String ACTION_CLOUD_AUTH = "Авторизация";
    public static final String ACTION_CLOUD_SYNC = "Запуск синхронизации";
    public static final String LABEL_CLOUD_SYNC_IMPORT_FROM_CLOUD = "Добавление книг в библиотеку";
    public static final String LABEL_CLOUD_SYNC_UPLOAD_TO_CLOUD = "Добавление книг в облако";
    public static final String LABEL_CLOUD_SYNC_DELETE_IN_CLOUD = "Удаление книг из библиотеки";
    public static final String ACTION_CLOUD_FILE_DOWNLOAD = "Загрузка файла из облака";
    public static final String ACTION_CLOUD_FILE_DELETE = "Удаление из облака";

    public static final String ACTION_SETTINGS_THUMB_PAGE_ANIMATION = "Анимация перелистывания";
    public static final String ACTION_SETTINGS_BACKGROUND_COLOR = "Цвет бэкграунда";
    public static final String ACTION_SETTINGS_LEFT_HAND_PAGING = "Листать левой рукой";
    public static final String ACTION_SETTINGS_USE_VOLUME_BUTTONS = "Листание кнопками громкости";
    public static final String ACTION_SETTINGS_BRIGHTNESS = "Яркость";
    public static final String ACTION_SETTINGS_PAGE_MARGIN = "Поля";
    public static final String ACTION_SETTINGS_INTERLINE = "Межстрочные интервалы";
    public static final String ACTION_SETTINGS_WORD_WRAP = "Перенос слов";
    public static final String ACTION_SETTINGS_TWO_COLUMN = "Текст в две колонки";
    public static final String ACTION_SETTINGS_COLORED_POPUP = "Цветное оглавление попап";
    public static final String ACTION_SETTINGS_COLORED_CONTENTS = "Цветное оглавление";
    public static final String ACTION_SETTINGS_SCREEN_ROTATE = "Режим поворота экрана";
    public static final String ACTION_SETTINGS_DISABLE_NAVIGATION_CONTROLS = "Отключить поля и кнопки навигации";
    public static final String ACTION_SETTINGS_DISABLE_NAVIGATION_CONTROLS_POPUP = "Отключить поля и кнопки навигации попап";
    public static final String ACTION_SETTINGS_FONT_SIZE = "Размер шрифта";
    public static final String ACTION_SETTINGS_FONT = "Шрифт";

    // Navigation modes. logBookNavigateEvent sends a report only for the seek bar, compact seek
    // bar, table of contents, bookmark, quote, footnote and search result modes, using the mode as
    // the key. External links are sent on their own by logExternalLinkFromBookOpen.
    public static final String ACTION_NAVIGATE_OPEN_EXTERNAL_LINK = "Внешние ссылки";
    public static final String ACTION_NAVIGATE_USING_SEEK_BAR = "Перетаскивание ползунка";
    public static final String ACTION_NAVIGATE_USING_COMPACT_SEEK_BAR = "Перетаскивание ползунка(компактного)";
    public static final String ACTION_NAVIGATE_FROM_TABLE_OF_CONTENTS = "Переход из оглавления";
    public static final String ACTION_NAVIGATE_TO_BOOKMARK = "Переход по закладкам";
    public static final String ACTION_NAVIGATE_TO_QUOTE = "Переход по цитатам";
    public static final String ACTION_NAVIGATE_TO_FOOTNOTE = "Вызов всплывающей сноски";
    public static final String ACTION_NAVIGATE_TO_SEARCH_RESULT = "Переход по результатам поиска";
    public static final String ACTION_SEARCH_RESULT_USER_ACTIONS = "Действие после поиска";

    public static final String ACTION_SEARCH_QUERY = "Поисковый запрос";

    // logBookmarkAction sends add or remove with the book description, and for an add it also
    // sends ACTION_BOOKMARK_PLACE with the navigateFrom value.
    public static final String ACTION_BOOKMARK_ADD = "Установка закладки";
    public static final String ACTION_BOOKMARK_REMOVE = "Снятие закладки";
    public static final String ACTION_BOOKMARK_PLACE = "Место установки";

    public static final String ACTION_NOTES_TEXT = "Заметки к сохраненному тексту";

    public static final String LABEL_SEARCH_BY_TEXT = "По тексту";
    public static final String LABEL_SEARCH_BY_PAGE = "По номеру страницы";

    // Candidate values for the navigateFrom argument of logBookmarkAction. That method does not
    // filter navigateFrom, so any string passed in is reported as it is.
    public static final String LABEL_BOOKMARK_PLACE_COMPACT_PROGRESS = "Компактный прогресс";
    public static final String LABEL_BOOKMARK_PLACE_EXPAND_SETTINGS = "Развернутые настройки";
    public static final String LABEL_BOOKMARK_PLACE_COMPACT_SETTINGS = "Компактные настройки";

    public static final String ACTION_BOOKS_MULTI_DELETION = "Мультиудаление";

    public static final String ACTION_NIGHT_THEME = "Темная тема";

    public static final String ACTION_REMOVE_FROM_SHELF = "Снятие с полки";
    public static final String ACTION_ADD_TO_FAVORITE = "Добавление в избранное";

    // Locations accepted by logRateUsStartClicked. logDonateSuccessfulPurchase accepts
    // ACTION_LOCATION_POPUP_DIALOG and ACTION_LOCATION_DONATE_SCREEN and uses the location as the
    // attribute key.
    public static final String ACTION_LOCATION_RATE_US_SCREEN = "Оценка через экран Оценить";
    public static final String ACTION_LOCATION_POPUP_POPUP_DIALOG = "Оценка через поп-ап";
    public static final String ACTION_LOCATION_POPUP_DIALOG = "Поп-ап";

    public static final String ACTION_LOCATION_DONATE_SCREEN = "Экран \"Покорми solriRa\"";

    public static final String ACTION_SHELF_NAME = "Название";

    public static final String ACTION_SOURCE_APP_ID = "Из приложения";

    // Location labels. logBookOpenReadEvent, logBookImportEvent and logDeleteBookLocation each
    // accept their own subset, and any label outside that subset is dropped without an error.
    public static final String LABEL_LOCATION_FOLDER_SHELF_SEARCH = "Сканирование полки-папки";
    public static final String LABEL_LOCATION_ABOUT_BOOK = "О книге";
    public static final String LABEL_LOCATION_FROM_SHOP = "Магазин";
    public static final String LABEL_LOCATION_FROM_SHOP_SEARCH = "Поиск по магазину";
    public static final String LABEL_LOCATION_FROM_LIBRARY = "Из библиотеки";
    public static final String LABEL_LOCATION_FROM_LINK = "По ссылке";
    public static final String LABEL_LOCATION_OPEN_FROM_ANOTHER_APP = "Открыто из приложений";
    public static final String LABEL_LOCATION_IMPORT_FROM_ANOTHER_APP = "Через приложение";
    public static final String LABEL_LOCATION_LIBRARY = "Библиотека";
    // logBookOpenReadEvent matches this with startsWith, so a longer location that begins with
    // this text is reported as well.
    public static final String LABEL_LOCATION_SHELF = "Полка";
    public static final String LABEL_LOCATION_SEARCH_RESULTS = "Поиск";
    // Ends in a space so that logBookOpenFromLibraryEvent can append a sort-mode label straight
    // after it. logBookOpenReadEvent then accepts the combined text by prefix match.
    public static final String LABEL_LOCATION_LIBRARY_WITH_SORTING = "Каталог с сортировкой ";
    public static final String LABEL_LOCATION_FROM_ABOUT_BOOK_SCREEN = "Экран \"О книге\"";
    public static final String LABEL_LOCATION_LOCAL_STORAGE_AUTO_SEARCH = "Автозагрузка с устройства";
    public static final String LABEL_LOCATION_FROM_EMBEDDED_FILE_MANAGER = "Встроенный файловый менеджер";
    public static final String LABEL_LOCATION_FROM_EMBEDDED_BROWSER = "Встроенный браузер";

    public static final String LABEL_LOCATION_MULTISELECT = "При мультивыделении";

    public static final String LABEL_SETTINGS_AUTO = "Авто";

    public static final String LABEL_SETTINGS_THEME_WHITE = "Белый";
    public static final String LABEL_SETTINGS_THEME_SEPIA = "Сепия";
    public static final String LABEL_SETTINGS_THEME_DARK = "Темный";
    public static final String LABEL_SETTINGS_THEME_BLACK = "Черный";
    public static final String LABEL_SETTINGS_SIZE_SMALL = "Малые";
    public static final String LABEL_SETTINGS_SIZE_MEDIUM = "Средние";
    public static final String LABEL_SETTINGS_SIZE_LARGE = "Большие";
    public static final String LABEL_SETTINGS_SCREEN_MODE_AUTOROTATE = "Автоповорот";
    public static final String LABEL_SETTINGS_SCREEN_MODE_LANDSCAPE = "Горизонтальный";
    public static final String LABEL_SETTINGS_SCREEN_MODE_PORTRAIT = "Вертикальный";
    public static final String LABEL_SETTINGS_PAGING_STANDARD = "Стандартный";
    public static final String LABEL_SETTINGS_PAGING_INVERT = "Обратный";
    public static final String LABEL_SETTINGS_PAGE_SWITCH_TYPE_NO_ANIMATION = "Без анимации";
    public static final String LABEL_SETTINGS_PAGE_SWITCH_TYPE_TURN_OVER = "Листание";
    public static final String LABEL_SETTINGS_PAGE_SWITCH_TYPE_SLIDE = "Сдвиг";
    public static final String LABEL_SETTINGS_PAGE_SWITCH_TYPE_NEXT_ABOVE_CURRENT = "Наложение";
    public static final String LABEL_SETTINGS_PAGE_SWITCH_TYPE_NEXT_BELOW_CURRENT = "Снятие";
    public static final String LABEL_SETTINGS_PAGE_SWITCH_TYPE_VERTICAL_SCROLL = "Прокрутка";
    public static final String LABEL_SETTINGS_TURNED_ON = "Включено";
    public static final String LABEL_SETTINGS_TURNED_OFF = "Выключено";

    // Only these three labels pass logActionInSearchResults, which reports them under
    // EVENT_SEARCH_IN_LIBRARY.
    public static final String LABEL_OPEN_BOOK_FROM_SEARCH_RESULT = "Чтение книги";
    public static final String LABEL_DELETE_BOOK_FROM_SEARCH_RESULT = "Удаление";
    public static final String LABEL_DOWNLOAD_BOOK_FROM_SEARCH_RESULT = "Загрузка с сервера Z+";

    // Also appears in the list that logCurrentScreen accepts.
    public static final String SCREEN_NAME_READER = "Чтение книги";
    // logTextShareAction sends this under EVENT_QUOTES when isQuote is true. For plain selections
    // it sends ACTION_TEXT_SELECTION_SHARE under EVENT_TEXT_SELECTION instead.
    public static final String ACTION_QUOTE_SHARE = "Нажатие на кнопку Поделиться";
    public static final String ACTION_QUOTE_SHARE_ALL = "Экспорт всех цитат";
    public static final String ACTION_QUOTE_TEXT = "Текст цитаты";
    public static final String ACTION_QUOTE_USER_COMMENT = "Комментарии";

    // logPdfBannerEvent accepts this label, the Google Play label and
    // LABEL_APP_NAVIGATION_PDF_READER_CANCEL. The share and external browser labels between them
    // are sent by logBookPictureShareAction and logOpenLinkInExternalBrowser.
    public static final String LABEL_APP_NAVIGATION_PDF_READER_OPEN = "Переход в pdf-ридер";
    public static final String LABEL_APP_NAVIGATION_PDF_READER_PLAY_STORE = "Переход в Google Play";
    public static final String LABEL_APP_NAVIGATION_PICTURE_TOOL_SHARE = "Нажатие на кнопку Поделиться";
    public static final String LABEL_APP_NAVIGATION_OPEN_EXTERNAL_BROWSER = "Переход во внешний браузер";

    public static final String LABEL_APP_NAVIGATION_PDF_READER_CANCEL = "Отмена";

    // Indexed by BookListSortMode ordinal
    public static String[] sortModeLabels = {
            "по дате (Новые)",
            "по дате (Старые)",
            "по названию (А-Я)",
            "по названию (Я-А)",
            "по автору"
    };

    @Deprecated
    public interface IScreenNameChangeListener {
        void setCurrentScreenName(@NonNull final String screenName);
    }

    // Builds an error description from the book's file name, an optional bracketed message and,
    // when it differs from the file name, the book description. The pieces are handed to DebugLog
    // helpers in the order fileName, " [", message, "]", then "; " and the description. A null
    // message leaves out the brackets completely, so the text starts with the file name alone.
    @NonNull
    public String getDescriptionForErrorReport(@NonNull final BookInfo bookInfo,
                                               @Nullable final String additionalMessage) {
        final String fileName = bookInfo.getFileName();
        final String description = bookInfo.getDescription();
        final StringBuilder result;

        if (additionalMessage != null) {
            result = DebugLog.builderOf(DebugLog.concatFour(fileName, " [", additionalMessage, "]"));
        } else {
            result = DebugLog.builderOf(fileName);
        }

        // The description is appended only when it differs from the file name, so a book whose
        // description equals its file name is not named twice.
        if (!fileName.equals(description)) {
            result.append(DebugLog.concatTwo("; ", description));
        } else {
            result.append("");
        }

        return result.toString();
    }

    // Joins the book description and a piece of text with " | ". Quote text and shared text each
    // use it so that every report also names its book.
    @NonNull
    public final String describeBookWithText(@NonNull final BookInfo bookInfo,
                                             @NonNull final String text) {
        return bookInfo.getDescription() + " | " + text;
    }

    // Any action other than the three search-result labels returns without sending anything.
    public void logActionInSearchResults(@NonNull final String action) {
        if (action.equals(LABEL_OPEN_BOOK_FROM_SEARCH_RESULT) ||
                action.equals(LABEL_DELETE_BOOK_FROM_SEARCH_RESULT) ||
                action.equals(LABEL_DOWNLOAD_BOOK_FROM_SEARCH_RESULT)) {
            reportEvent(EVENT_SEARCH_IN_LIBRARY, ACTION_SEARCH_RESULT_USER_ACTIONS, action);
        }
    }

    // The count goes out as its decimal string because reportEvent accepts string values only; for
    // example, 4 selected items are sent as "4".
    public void logAddFromNetSelect(final int selectedSearchItemCount) {
        reportEvent(EVENT_APP_NAVIGATION, ACTION_APP_NAVIGATION_ADD_FROM_NET, String.valueOf(selectedSearchItemCount));
    }

    // Sends two separate events, because reportEvent carries exactly one key/value pair per call.
    public void logAddFont(@NonNull final String fontName,
                           @NonNull final String fontExtension) {
        reportEvent(EVENT_LOAD_FONTS, ACTION_FONT_NAME, fontName);
        reportEvent(EVENT_LOAD_FONTS, ACTION_FONT_EXT, fontExtension);
    }

    public void logBookCatalogueShow(final int catalogueSize) {
        reportEvent(EVENT_APP_NAVIGATION, ACTION_APP_NAVIGATION_BOOK_CATALOGUE, String.valueOf(catalogueSize));
    }

    public void logBookDownloaded(@NonNull final String author,
                                  @NonNull final String name,
                                  @NonNull final String litres_id,
                                  @NonNull final String extension) {
        // Author and name are joined as "author - name"; the shop id and extension follow as two
        // more events, three in all.
        reportEvent(EVENT_DOWNLOAD_FILE_FROM_LITSHOP, ACTION_FILE_NAME, String.format("%s - %s", author, name));
        reportEvent(EVENT_DOWNLOAD_FILE_FROM_LITSHOP, ACTION_FILE_LITRES_ID, litres_id);
        reportEvent(EVENT_DOWNLOAD_FILE_FROM_LITSHOP, ACTION_FILE_FORMAT, extension);
    }

    // A mode outside the seven listed navigation constants is dropped. navigatedTo becomes the
    // value and the mode the key, so reports group by how the reader moved.
    public void logBookNavigateEvent(@NonNull final String navigatedTo,
                                     @NonNull final String mode) {
        if (mode.equals(ACTION_NAVIGATE_USING_SEEK_BAR) ||
                mode.equals(ACTION_NAVIGATE_USING_COMPACT_SEEK_BAR) ||
                mode.equals(ACTION_NAVIGATE_FROM_TABLE_OF_CONTENTS) ||
                mode.equals(ACTION_NAVIGATE_TO_BOOKMARK) ||
                mode.equals(ACTION_NAVIGATE_TO_QUOTE) ||
                mode.equals(ACTION_NAVIGATE_TO_FOOTNOTE) ||
                mode.equals(ACTION_NAVIGATE_TO_SEARCH_RESULT)) {
            reportEvent(EVENT_BOOK_NAVIGATION, mode, navigatedTo);
        }
    }

    // The ordinal indexes sortModeLabels. For example, ordinal 2 selects the third label, which is
    // appended to LABEL_LOCATION_LIBRARY_WITH_SORTING and passed to logBookOpenReadEvent, whose
    // prefix check accepts it. An ordinal of 5 or more, beyond the five labels, sends nothing.
    public void logBookOpenFromLibraryEvent(@NonNull final BookListSortMode sortMode) {
        if (sortMode.ordinal() < sortModeLabels.length) {
            logBookOpenReadEvent(DebugLog.builderOf(LABEL_LOCATION_LIBRARY_WITH_SORTING)
                    .append(sortModeLabels[sortMode.ordinal()]).toString());
        } else {
            final String errorString = "logBookOpenFromLibraryEvent: Unexpected parameter value! sortMode = " + sortMode;
        }
    }

    // Most labels must match exactly, while the sorted-library and shelf locations match by prefix
    // because they carry a suffix.
    public void logBookOpenReadEvent(@NonNull final String location) {
        if (location.startsWith(LABEL_LOCATION_LIBRARY_WITH_SORTING) ||
                location.equals(LABEL_LOCATION_SEARCH_RESULTS) ||
                location.equals(LABEL_LOCATION_OPEN_FROM_ANOTHER_APP) ||
                location.equals(LABEL_LOCATION_FROM_ABOUT_BOOK_SCREEN) ||
                location.equals(LABEL_LOCATION_FROM_EMBEDDED_BROWSER) ||
                location.startsWith(LABEL_LOCATION_SHELF)) {
            reportEvent(EVENT_OPEN_BOOK_IN_READER, ACTION_LOCATION, location);
        }
    }

    public void logBookPictureShareAction() {
        reportEvent(EVENT_APP_NAVIGATION, ACTION_APP_NAVIGATION_PICTURE_VIEWER_TOOL, LABEL_APP_NAVIGATION_PICTURE_TOOL_SHARE);
    }

    // Unlike the other methods it calls YandexMetrica directly, because the attribute value is a
    // nested map rather than a single string.
    public void logBookReaderOpeningTime(@NonNull final String readerType,
                                         final long fileSizeKb,
                                         final long timeToOpenReaderMillis) {
        /*
            {"Формат":
            {
                "fb2":
                {
                    "Объём файла":30,
                    "Скорость открытия ридера":240
                }
            }
        }
        */

        final Map<String, Object> readerData = new HashMap<>();
        // Both numbers stay as long values inside the innermost map; they are not converted to
        // strings the way reportEvent values are.
        readerData.put("Объём файла", fileSizeKb);
        readerData.put("Скорость открытия ридера", timeToOpenReaderMillis);

        final Map<String, Object> readerType2data = new HashMap<>();
        // The reader type is the key of the middle map, so each report holds exactly one format
        // entry.
        readerType2data.put(readerType, readerData);

        final Map<String, Object> eventAttributes = new HashMap<>();
        eventAttributes.put(ACTION_FILE_FORMAT, readerType2data);

        // Any exception from the analytics call is ignored, so a reporting failure never reaches
        // the caller.
        try {
            YandexMetrica.reportEvent(EVENT_OPEN_BOOK_IN_READER, eventAttributes);
        } catch (Exception ignored) {
        }
    }

    // Only four import locations are reported; an unknown location is dropped.
    public void logBookImportEvent(@NonNull final String eventLocation) {
        if (eventLocation.equals(LABEL_LOCATION_IMPORT_FROM_ANOTHER_APP) ||
                eventLocation.equals(LABEL_LOCATION_LOCAL_STORAGE_AUTO_SEARCH) ||
                eventLocation.equals(LABEL_LOCATION_FROM_EMBEDDED_BROWSER) ||
                eventLocation.equals(LABEL_LOCATION_FROM_EMBEDDED_FILE_MANAGER)) {
            reportEvent(EVENT_IMPORT_BOOK, ACTION_LOCATION, eventLocation);
        }
    }

    // Sent without a filter, so any app id string the caller passes is recorded.
    public void logBookImportSourceAppId(@NonNull final String sourceAppId) {
        reportEvent(EVENT_IMPORT_BOOK, ACTION_SOURCE_APP_ID, sourceAppId);
    }

    // The same query goes to one of two events: a search query when results exist, or the
    // nothing-found error otherwise.
    public void logBookListSearchQuery(@NonNull final String searchQuery,
                                       final boolean isQueryResultsExists) {

        if (isQueryResultsExists) {
            reportEvent(EVENT_SEARCH_IN_LIBRARY, ACTION_SEARCH_QUERY, searchQuery);
        } else {
            reportEvent(EVENT_ERRORS, ACTION_ERROR_NOTHING_FOUND_IN_LIBRARY, searchQuery);
        }
    }

    // The nested loops send one event per shelf-and-book pair, keyed by shelf name. For example, 2
    // shelves and 3 books give 6 events, and an empty collection gives none.
    public void logAddBooksToShelves(@NonNull final Collection<BookInfo> bookInfoList,
                                     @NonNull final Collection<Shelf> shelfList) {
        for (final Shelf shelf : shelfList) {
            for (final BookInfo bookInfo : bookInfoList) {
                reportEvent(EVENT_SHELF_BOOKS, shelf.getName(), bookInfo.getDescription());
            }
        }
    }

    // Null entries in the collection are skipped rather than causing a NullPointerException.
    public void logRemoveBooksFromShelf(@NonNull final Collection<BookInfo> bookInfoList) {
        for (final BookInfo bookInfo : bookInfoList) {
            if (bookInfo != null) {
                reportEvent(EVENT_SHELF_BOOKS, ACTION_REMOVE_FROM_SHELF, bookInfo.getDescription());
            }
        }
    }

    // Sends one event per shelf in shelfList, each carrying only the book's description; an empty
    // list sends nothing.
    public void logRemoveBookFromShelves(@NonNull final BookInfo bookInfo,
                                         @NonNull final Collection<Shelf> shelfList) {
        for (final Shelf shelf : shelfList) {
            reportEvent(EVENT_SHELF_BOOKS, ACTION_REMOVE_FROM_SHELF, bookInfo.getDescription());
        }
    }

    // The format is reported only for the import and delete events. logJustImportedBookDetails and
    // logRemoveBookEvent call this after sending their own book event.
    public final void logBookFormat(@NonNull final String eventName,
                                    @NonNull final BookInfo bookInfo) {
        final String bookFormat = bookInfo.getFileExtension();

        if (eventName.equals(EVENT_IMPORT_BOOK) ||
                eventName.equals(EVENT_DELETE_BOOK)
        ) {
            reportEvent(eventName, ACTION_FILE_FORMAT, bookFormat);
        }
    }

    // An add sends two events (the action and the place), a remove sends one, and any other action
    // sends none.
    public void logBookmarkAction(@NonNull final String action,
                                  @NonNull final BookInfo bookInfo,
                                  @NonNull final String navigateFrom) {
        if (action.equals(ACTION_BOOKMARK_ADD) ||
                action.equals(ACTION_BOOKMARK_REMOVE)) {
            reportEvent(EVENT_BOOKMARKS, action, bookInfo.getDescription());
        }

        if (action.equals(ACTION_BOOKMARK_ADD)) {
            reportEvent(EVENT_BOOKMARKS, ACTION_BOOKMARK_PLACE, navigateFrom);
        }
    }

    // The code and description are joined with "|"; for example, 401 and "denied" are sent as
    // "401|denied" under the sync error key.
    public void logCloudAuthorizeErrorResponse(final int errorCode,
                                               @NonNull final String errorDescription) {
        reportEvent(EVENT_ERRORS,
                ACTION_ERROR_SYNC,
                errorCode + "|" + errorDescription);
    }

    public void logCloudBookDeleteRequest(@NonNull final BookInfo bookInfo) {
        reportEvent(EVENT_CLOUD_SYNC,
                ACTION_CLOUD_FILE_DELETE,
                bookInfo.getDescription());
    }

    public void logCloudBookDownloaded(@NonNull final BookInfo bookInfo) {
        reportEvent(EVENT_CLOUD_SYNC,
                ACTION_CLOUD_FILE_DOWNLOAD,
                bookInfo.getDescription());
    }

    public void logCloudEnabledModeChange(final boolean isCloudEnabled) {
        reportEvent(EVENT_CLOUD_SYNC,
                ACTION_CLOUD_AUTH,
                isCloudEnabled ? LABEL_CLOUD_LOG_IN : LABEL_CLOUD_LOG_OUT);
    }

    // A null result or a non-success event type sends nothing. Otherwise each positive count sends
    // its own event with the same key. For example, 2 uploaded, 0 added and 1 deleted give two
    // events.
    public void logCloudSyncResults(@Nullable final FullSyncResult syncResult) {
        if ((syncResult != null) &&
                (syncResult.getSyncEventType() == SyncEventType.SUCCESS)) {
            if (syncResult.getUploadedBookCount() > 0) {
                reportEvent(EVENT_CLOUD_SYNC,
                        ACTION_CLOUD_SYNC,
                        LABEL_CLOUD_SYNC_UPLOAD_TO_CLOUD);
            }

            if (syncResult.getAddedBookCount() > 0) {
                reportEvent(EVENT_CLOUD_SYNC,
                        ACTION_CLOUD_SYNC,
                        LABEL_CLOUD_SYNC_IMPORT_FROM_CLOUD);
            }

            if (syncResult.getDeletedBookCount() > 0) {
                reportEvent(EVENT_CLOUD_SYNC,
                        ACTION_CLOUD_SYNC,
                        LABEL_CLOUD_SYNC_DELETE_IN_CLOUD);
            }
        }
    }

    // Records the screen without sending any event. Only listed names update currentScreenName;
    // any other name leaves the stored value unchanged.
    public void logCurrentScreen(@NonNull final String newScreenName) {
        if (SCREEN_NAME_BOOK_LIST.equals(newScreenName) ||
                SCREEN_NAME_SIDEBAR_MENU.equals(newScreenName) ||
                SCREEN_NAME_SEARCH_RESULTS.equals(newScreenName) ||
                SCREEN_NAME_READER.equals(newScreenName) ||
                SCREEN_NAME_READER_SETTINGS.equals(newScreenName) ||
                SCREEN_NAME_FOOTNOTE.equals(newScreenName) ||
                SCREEN_NAME_TABLE_OF_CONTENTS.equals(newScreenName) ||
                SCREEN_NAME_BOOKMARKS.equals(newScreenName) ||
                SCREEN_NAME_QUOTES.equals(newScreenName) ||
                SCREEN_NAME_BROWSER.equals(newScreenName) ||
                SCREEN_NAME_PICTURE_VIEWER.equals(newScreenName) ||
                SCREEN_NAME_FILE_PICKER.equals(newScreenName) ||
                SCREEN_NAME_SUPPORT_DEVELOPERS.equals(newScreenName) ||
                SCREEN_NAME_SYNCHRONIZATION.equals(newScreenName) ||
                SCREEN_NAME_RATE_US_POPUP_DIALOG.equals(newScreenName) ||
                SCREEN_NAME_DONATE_POPUP_DIALOG.equals(newScreenName) ||
                SCREEN_NAME_RATE_US.equals(newScreenName) ||
                SCREEN_NAME_SHELF_LIST.equals(newScreenName) ||
                SCREEN_NAME_SHELF.equals(newScreenName) ||
                SCREEN_NAME_BOOK_SHOP.equals(newScreenName) ||
                SCREEN_NAME_BOOK_SHOP_LIT.equals(newScreenName) ||
                SCREEN_NAME_LOOKUP_IN_SHOP.equals(newScreenName) ||
                SCREEN_NAME_LOOKUP_IN_LIBRARY.equals(newScreenName)) {
            // The null check comes first so that equals is never called on a null name before any
            // screen has been accepted.
            if ((currentScreenName == null) || (!currentScreenName.equals(newScreenName))) {
                currentScreenName = newScreenName;
            }
        }
    }

    // Accepts the shelf and about-book screen names and the library label as delete locations, and
    // sends the location itself as the value.
    public void logDeleteBookLocation(@NonNull final String mode) {
        if (SCREEN_NAME_SHELF.equals(mode) || SCREEN_NAME_ABOUT_BOOK.equals(mode) || LABEL_LOCATION_LIBRARY.equals(mode)) {
            reportEvent(EVENT_DELETE_BOOK, ACTION_LOCATION, mode);
        }
    }

    public void logDonateCatInteraction(final int clicksCount) {
        reportEvent(EVENT_APP_NAVIGATION, ACTION_APP_NAVIGATION_DONATE_CAT_INTERACTION, String.valueOf(clicksCount));
    }

    // The location becomes the attribute key and the purchase name the value, so the two accepted
    // locations are reported as separate keys.
    public void logDonateSuccessfulPurchase(@NonNull final String purchaseName,
                                            @NonNull final String location) {
        if (location.equals(ACTION_LOCATION_DONATE_SCREEN) || location.equals(ACTION_LOCATION_POPUP_DIALOG)) {
            reportEvent(EVENT_DONATES, location, purchaseName);
        }
    }

    // Sends a report only when the URL contains the host substring and Uri.parse yields a non-null
    // encoded path. It then sends two events: the book description and the file format.
    public void logEmbeddedBrowserDownloadSource(@NonNull final String url,
                                                 @NonNull final BookInfo bookInfo) {
        if (url.contains("litres.ru/")) {
            // getEncodedPath can be null for URIs without a hierarchical path, and in that case
            // nothing is reported.
            final String path = Uri.parse(url).getEncodedPath();
            if (path != null) {
                final String extension = parseBookFileExtension(path);
                // When the URL path yields no extension, the extension stored in BookInfo is
                // reported instead.
                final String format = extension != null ? extension : bookInfo.getFileExtension();

                reportEvent(EVENT_PURCHASE_FROM_LITRES_IN_EMBEDDED_BROWSER, ACTION_SHOP_BOOK, bookInfo.getDescription());
                reportEvent(EVENT_PURCHASE_FROM_LITRES_IN_EMBEDDED_BROWSER, ACTION_SHOP_FILE_FORMAT, format);
            }
        }
    }

    // Parses file extension from path, separated with dot, which is not the first character.
    @Nullable
    private String parseBookFileExtension(@Nullable final String path) {
        String result = null;

        if (path != null) {
            // Takes everything after the last slash as the file name.
            final int slashIndex = path.lastIndexOf('/');

            // slashIndex > 0 rejects a path whose only slash is at position 0, so "/book.fb2"
            // yields null and the caller falls back. A trailing slash, as in "/dl/", also yields
            // null because nothing follows it.
            if (slashIndex > 0 && (slashIndex + 1) < path.length()) {
                final String filenameWithExtension = path.substring(slashIndex + 1);
                // Uses the first dot: "/dl/book.fb2" gives "fb2", while "/dl/a.b.c" gives "b.c".
                // Requiring dotIndex > 0 rejects names such as ".fb2" that start with a dot.
                final int dotIndex = filenameWithExtension.indexOf('.');

                if (dotIndex > 0) {
                    result = filenameWithExtension.substring(dotIndex + 1);
                }
                if (result != null) {
                    final int questionMarkIndex = result.indexOf('?');

                    if (questionMarkIndex > 0) {
                        result = result.substring(questionMarkIndex + 1);
                    }
                }
            }
        }

        return result;
    }

    public void logEmbeddedBrowserViewedPages(final int viewedPagesCount) {
        reportEvent(EVENT_APP_NAVIGATION, ACTION_APP_NAVIGATION_EMBEDDED_BROWSER, String.valueOf(viewedPagesCount));
    }

    public void logError(@NonNull final String locationMessage,
                         @NonNull final BookInfo bookInfo,
                         @Nullable final Throwable throwable) {
        // A null throwable, or one whose getMessage returns null, leads to a description without
        // the bracketed message.
        final String description = getDescriptionForErrorReport(bookInfo, throwable == null ? null : throwable.getMessage());
        logError(locationMessage, description);
    }

    public void logError(@NonNull final String locationMessage,
                         @NonNull final String msg) {
        // Only the listed locations are reported. ACTION_ERROR_SYNC,
        // ACTION_ERROR_NOTHING_FOUND_IN_LIBRARY and ACTION_ERROR_READER_OPENED_FOR_NOT_OPENED_BOOK
        // are not in this list and are dropped here.
        if (locationMessage.equals(ACTION_ERROR_INVALID_EXTERNAL_LINK) ||
                locationMessage.equals(ACTION_ERROR_PAGE_RENDER_NULL_CURRENT_PAGE) ||
                locationMessage.equals(ACTION_ERROR_PAGE_RENDER_VIEWER_EXCEPTION) ||
                locationMessage.equals(ACTION_ERROR_BOOK_GET_PROPERTIES_EXCEPTION) ||
                locationMessage.equals(ACTION_ERROR_PDF_READER_FAILED_TO_OPEN) ||
                locationMessage.equals(ACTION_ERROR_PDF_READER_FAILED_TO_GET_MIMETYPE) ||
                locationMessage.equals(ACTION_ERROR_PAGE_RENDER_ENGINE_INTERNAL_ERROR) ||
                locationMessage.equals(ACTION_ERROR_BOOK_SCAN_META_DATA_EXCEPTION) ||
                locationMessage.equals(ACTION_ERROR_DATABASE_UPGRADE_FAILED)) {
            reportEvent(EVENT_ERRORS, locationMessage, msg);
        }
    }

    public void logExternalLinkFromBookOpen(@NonNull final String url) {
        reportEvent(EVENT_BOOK_NAVIGATION, ACTION_NAVIGATE_OPEN_EXTERNAL_LINK, url);
    }

    public void logJustImportedBookDetails(@NonNull final BookInfo bookInfo) {
        // Sends the book description first, then its format through logBookFormat, which accepts
        // EVENT_IMPORT_BOOK.
        reportEvent(EVENT_IMPORT_BOOK, ACTION_BOOK, bookInfo.getDescription());
        logBookFormat(EVENT_IMPORT_BOOK, bookInfo);
    }

    public void logMultiDeleteEvent(final int deletedBooksCount) {
        // The number of books deleted at once is sent as a decimal string under the multi-deletion
        // key.
        reportEvent(EVENT_DELETE_BOOK, ACTION_BOOKS_MULTI_DELETION, String.valueOf(deletedBooksCount));
    }

    public void logNightThemeChanges(final boolean isNightThemeEnabled) {
        reportEvent(LABEL_LOCATION_LIBRARY, ACTION_NIGHT_THEME, (isNightThemeEnabled ? LABEL_SETTINGS_TURNED_ON : LABEL_SETTINGS_TURNED_OFF));
    }

    public void logOpenBookPictureViewer(@NonNull final BookInfo bookInfo) {
        reportEvent(EVENT_APP_NAVIGATION, ACTION_APP_NAVIGATION_PICTURE_VIEWER, bookInfo.getDescription());
    }

    public void logOpenLinkInExternalBrowser() {
        reportEvent(EVENT_APP_NAVIGATION, ACTION_APP_NAVIGATION_EMBEDDED_BROWSER, LABEL_APP_NAVIGATION_OPEN_EXTERNAL_BROWSER);
    }

    public void logPdfBannerEvent(@NonNull final String pdfBannerActivity) {
        // Any banner action other than open, Play Store or cancel is dropped.
        if (pdfBannerActivity.equals(LABEL_APP_NAVIGATION_PDF_READER_OPEN) ||
                pdfBannerActivity.equals(LABEL_APP_NAVIGATION_PDF_READER_PLAY_STORE) ||
                pdfBannerActivity.equals(LABEL_APP_NAVIGATION_PDF_READER_CANCEL)) {
            reportEvent(EVENT_APP_NAVIGATION, ACTION_APP_NAVIGATION_PDF_READER_DIALOG, pdfBannerActivity);
        }
    }

    public void logPopupDialogCancel(@NonNull final String dialogName,
                                     final boolean cancelForever) {
        // The dialog name becomes the key under EVENT_ERRORS, and cancelForever picks which of the
        // two close labels is sent.
        if (dialogName.equals(ACTION_POPUP_DIALOG_DONATES) ||
                dialogName.equals(ACTION_POPUP_DIALOG_RATE_US)) {
            reportEvent(EVENT_ERRORS, dialogName, (cancelForever ? LABEL_POPUP_DIALOG_CLOSE_FOREVER :
                    LABEL_POPUP_DIALOG_CLOSE));
        }


    }

    public void logQuoteAction(@NonNull final String action,
                               @NonNull final BookInfo bookInfo,
                               @Nullable final String quoteText) {
        // Add and remove both report the book. Only an add with non-null, non-empty text also
        // sends the quote text, joined to the description by describeBookWithText.
        if (action.equals(ACTION_QUOTE_ADD) || action.equals(ACTION_QUOTE_REMOVE)) {
            reportEvent(EVENT_QUOTES, action, bookInfo.getDescription());

            if (quoteText != null && quoteText.length() > 0 &&
                    action.equals(ACTION_QUOTE_ADD)) {
                reportEvent(EVENT_QUOTES, ACTION_QUOTE_TEXT, describeBookWithText(bookInfo, quoteText));
            }
        }
    }

    public void logRateButtonClickedInRateUsPopupDialog() {
        reportEvent(EVENT_RATE_US, ACTION_LOCATION_POPUP_DIALOG, LABEL_RATE_US_POPUP_RATE_BUTTON_CLICKED);
    }

    public void logRateUsStartClicked(final int starsNumber,
                                      @NonNull final String screenLocation) {
        // Both the location and the range 1 to 5 must match, so a rating of 0 or 6 sends nothing
        // even from an accepted screen.
        if (screenLocation.equals(ACTION_LOCATION_RATE_US_SCREEN) ||
                screenLocation.equals(ACTION_LOCATION_POPUP_POPUP_DIALOG) ||
                screenLocation.equals(ACTION_LOCATION_POPUP_DIALOG)) {
            if (starsNumber > 0 && starsNumber <= 5) {
                reportEvent(EVENT_RATE_US, screenLocation, String.format(Locale.US, LABEL_RATE_US_A_STAR_CLICKED, starsNumber));
            }
        }
    }

    // Null entries are skipped. Each book produces two events through the single-book overload:
    // the book description and then its format.
    public void logRemoveBookEvent(@NonNull final Collection<BookInfo> bookInfoList) {
        for (final BookInfo bookInfo : bookInfoList) {
            if (bookInfo != null) {
                logRemoveBookEvent(bookInfo);
            }
        }
    }

    public void logRemoveBookEvent(@NonNull final BookInfo bookInfo) {
        reportEvent(EVENT_DELETE_BOOK, ACTION_BOOK, bookInfo.getDescription());
        logBookFormat(EVENT_DELETE_BOOK, bookInfo);
    }

    public void logSavedTextNotes(@NonNull final BookInfo bookInfo) {
        reportEvent(EVENT_SAVED_TEXT, ACTION_NOTES_TEXT, bookInfo.getDescription());
    }

    public void logSearchInBook(@NonNull final String action) {
        // The if has no braces, so only the reportEvent call depends on the condition.
        if (action.equals(LABEL_SEARCH_BY_TEXT) ||
                action.equals(LABEL_SEARCH_BY_PAGE))
            reportEvent(EVENT_BOOK_NAVIGATION, ACTION_SEARCH_QUERY, action);
    }

    public void logSearchInLibraryQueryWithBookInfo(@NonNull final BookInfo bookInfo,
                                                    @NonNull final String requestedQuery) {
        // The requested query is used as the attribute key and the book description as the value.
        reportEvent(EVENT_SEARCH_IN_LIBRARY, requestedQuery, bookInfo.getDescription());
    }

    public void logSearchInWebAction(@NonNull final String action,
                                     @NonNull final String url) {
        // Only the URL and add-to-favorite actions are reported; the URL is sent as the value.
        if ((action.equals(ACTION_URL)) ||
                (action.equals(ACTION_ADD_TO_FAVORITE))) {
            reportEvent(EVENT_SEARCH_WEB, action, url);
        }
    }

    public void logSelectedTextActions(@NonNull final String action,
                                       @NonNull final String selectedText) {
        // An empty selection is not reported even for an accepted action.
        if ((action.equals(ACTION_TEXT_SELECTION_COPY) || action.equals(ACTION_TEXT_SELECTION_CANCEL)) &&
                (!selectedText.isEmpty())) {
            reportEvent(EVENT_TEXT_SELECTION, action, selectedText);
        }
    }

    public void logSettingsChanges(@NonNull final HashMap<String, String> changesMap) {
        // Sends one event per entry, keyed by setting name. HashMap iteration order is
        // unspecified, so the order of the events can vary between calls.
        for (String key : changesMap.keySet()) {
            // get returns null when the map stores a null value. Collections.singletonMap in
            // reportEvent accepts a null value.
            final String value = changesMap.get(key);
            reportEvent(EVENT_SETTINGS_CHANGE, key, value);
        }
    }

    public void logShareAllQuotesAction(@NonNull final BookInfo bookInfo) {
        reportEvent(EVENT_QUOTES, ACTION_QUOTE_SHARE_ALL, bookInfo.getDescription());
    }

    public void logShelfCreateEvent(@NonNull final String shelfName,
                                    @NonNull final String location) {
        // Sends two events, the shelf name and then the creation location, under
        // EVENT_CREATE_SHELF.
        reportEvent(EVENT_CREATE_SHELF, ACTION_SHELF_NAME, shelfName);
        reportEvent(EVENT_CREATE_SHELF, ACTION_LOCATION, location);
    }

    public void logShelfDeleteEvent(@NonNull final String shelfName,
                                    @Nonnegative final long booksCount) {
        // Sends the book count first, as a decimal string, and then the shelf name.
        reportEvent(EVENT_DELETE_SHELF, ACTION_BOOKS_COUNT, String.valueOf(booksCount));
        reportEvent(EVENT_DELETE_SHELF, ACTION_SHELF_NAME, shelfName);
    }

    public void logSucceededPopupDialogNumberAndDay(final String eventLabel,
                                                    final int clicksCount,
                                                    final int clicksAmountInOneDayCount) {
        if (eventLabel.equals(ACTION_POPUP_DIALOG_RATE_US) ||
                eventLabel.equals(ACTION_POPUP_DIALOG_DONATES)) {
            // Uses the dialog identifier as the event name, so the two counts for each dialog are
            // grouped separately.
            reportEvent(eventLabel, ACTION_SUCCEEDED_POPUP_DIALOG_INFO_NUMBER, String.valueOf(clicksCount));
            reportEvent(eventLabel, ACTION_SUCCEEDED_POPUP_DIALOG_INFO_DAY, String.valueOf(clicksAmountInOneDayCount));
        }
    }

    public void logTextShareAction(@NonNull final BookInfo bookInfo,
                                   @NonNull final String selectedText,
                                   final boolean isQuote) {
        // The description | text string is built once and sent under whichever event isQuote
        // selects.
        final String locationMessage = describeBookWithText(bookInfo, selectedText);

        if (isQuote) {
            reportEvent(EVENT_QUOTES, ACTION_QUOTE_SHARE, locationMessage);
        } else {
            reportEvent(EVENT_TEXT_SELECTION, ACTION_TEXT_SELECTION_SHARE, locationMessage);
        }
    }

    public void logTransitionToLitersFromSearchInLibrary(@NonNull final String bookName,
                                                         @NonNull final String searchedQuery) {
        // Passes bookName as the key and searchedQuery as the value; logLitresEvent puts the value
        // first.
        logLitresEvent(ACTION_AFTER_LOOKUP_IN_LIBRARY, bookName, searchedQuery);
    }

    public void logTransitionToLitersFromSearchInShop(@NonNull final String searchedQuery,
                                                      @NonNull final String shopUrl) {
        logLitresEvent(ACTION_AFTER_LOOKUP_IN_SHOP, searchedQuery, shopUrl);
    }

    public void logTransitionToLitersFromShopDefaultList(@NonNull final String bookName,
                                                         @NonNull final String shopUrl) {
        logLitresEvent(ACTION_AFTER_VIEW_DEFAULT_LIST, bookName, shopUrl);
    }

    public final void logLitresEvent(@NonNull final String event,
                                     @NonNull final String key,
                                     @NonNull final String value) {
        // The value text comes from DebugLog.concatThree called with value, " - " and key in that
        // order, so the key comes after the value. logTransitionToLitersFromShopDefaultList, for
        // example, passes shopUrl as value, so the URL comes first.
        reportEvent(EVENT_SHOP_LIT_TRANSITION, event, DebugLog.concatThree(value, " - ", key));
    }

    public void logUserCommentForQuote(@Nullable final String userComment,
                                       @Nullable final BookInfo bookInfo) {
        // Both arguments may be null. Nothing is sent unless the comment is non-empty and the book
        // is present.
        if ((userComment != null && !userComment.isEmpty() &&
                bookInfo != null)) {
            // The value is built from the comment, "|" and the book description in that order.
            reportEvent(EVENT_QUOTES, ACTION_QUOTE_USER_COMMENT, DebugLog.builderOfConcat(userComment,
                    "|")
                    .append(bookInfo.getDescription()).toString());
        }
    }

    public void reportEvent(@NonNull final String eventName,
                            @NonNull final String eventLabel,
                            @NonNull final String actionName) {
        try {
            // Collections.singletonMap gives an immutable one-entry map, so each call sends
            // exactly one event with one attribute.
            final Map<String, Object> hashMap = Collections.singletonMap(eventLabel, actionName);
            // Any exception from building the map or from the analytics call is swallowed, so a
            // failed report never reaches the caller.
            YandexMetrica.reportEvent(eventName, hashMap);
        } catch (Exception ignored) {
        }
    }
}
