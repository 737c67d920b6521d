/*
 * Holds analytics label constants and static report methods. Each report method checks an action
 * against a fixed set of those labels and passes matches to sendEvent, which reports one event
 * with a single key–value attribute through Yandex Metrica. Actions outside a method's accepted
 * set are dropped without any report. Most report methods call equals on the action, so a null
 * action throws NullPointerException there, while rememberScreen and reportBookDelete compare from
 * the constant side and ignore null. The only mutable state is the static lastScreen field kept by
 * rememberScreen, and no call order is required.
 */
package unnamed;

import com.yandex.metrica.YandexMetrica;
import com.zalratec.books.data.book.BookInfo;

import java.util.Collections;

public final class ReaderAnalytics {
  /**
   * The labels serve as event names, attribute keys and attribute values, and the filters compare
   * them by exact string equality, so changing a value changes both what is reported and what is
   * accepted.
   */
  public static final String LOAD_VIA_APP = "Через приложение";
  public static final String AUTOLOAD_FROM_DEVICE = "Автозагрузка с устройства";
  public static final String CHOOSE_IN_BROWSER = "Встроенный браузер";
  public static final String LINK_FOLLOWED = "Перетаскивание ползунка";
  public static final String LINK_FOLLOWED_CT = "Перетаскивание ползунка(компактного)";
  public static final String LINK_FOLLOWED_INTERNAL = "Переход из оглавления";
  public static final String LINK_FOLLOWED_BM = "Переход по закладкам";
  public static final String LINK_FOLLOWED_QUOTE = "Переход по цитатам";
  public static final String LINK_FOLLOWED_FN = "Вызов всплывающей сноски";
  public static final String LINK_FOLLOWED_SR = "Переход по результатам поиска";
  public static final String BINFOUND_RUN_BOOK = "Чтение книги";
  public static final String BINFOUND_DELETE = "Удаление";
  public static final String BINFOUND_DOWNLOADED = "Загрузка с сервера Z+";
  public static final String BAD_LINKS = "Нерабочие ссылки";
  public static final String BAD_IMAGE_CURRENT_PAGE = "Ошибка отрисовки страницы (пустая текущая страница)";
  public static final String BAD_IMAGE_FROM_NATIVE = "Ошибка отрисовки страницы (снаружи движка)";
  public static final String BAD_IMAGE_FROM_CACHE = "Ошибка отрисовки страницы (внутри движка)";
  public static final String BAD_PROPERTIES = "Ошибка при извлечении свойств книги";
  public static final String BAD_OPEN_PDFVIEWER = "Не удалось открыть PDF Reader";
  public static final String BAD_OPEN_PDFVIEWER_MIMETYPE_UNKNOWN = "Не удалось распознать mimetype файла для открытия PDF Reader";
  public static final String BAD_SCAN_ADDED_BOOK = "Ошибка при сканировании добавляемой книги";
  public static final String BAD_DB_UPGRADE = "Ошибка обновления структуры базы данных";
  public static final String LIBRARY_SORTS_DATE_NEW = "по дате (Новые)";
  public static final String LIBRARY_SORTS_DATE_OLD = "по дате (Старые)";
  public static final String LIBRARY_SORTS_TITLE_A_Z = "по названию (А-Я)";
  public static final String LIBRARY_SORTS_TITLE_Z_A = "по названию (Я-А)";
  public static final String LIBRARY_SORTS_AUTHOR = "по автору";
  public static final String LIBRARY_SORTS_MAGAZINE = "Магазин";
  public static final String LIBRARY_SORTS_LP = "Магазин Литрес";
  public static final String LIBRARY_SEARCH = "Поиск";
  public static final String LIBRARY_SEARCH_SCREEN = "Поиск по библиотеке";
  public static final String MAGAZINE_SEARCH = "Поиск по магазину";
  public static final String SERIES_LIST = "Полки";
  public static final String SERIES_SHELF = "Полка";
  public static final String LIBRARY_FS = "Встроенный файловый менеджер";
  public static final String ABOUT_SCREEN = "О книге";
  public static final String LIBRARY_SCREEN = "Библиотека";
  public static final String BOOKS_SCREEN = "Книги";
  public static final String BOOK_ILLUSTRATION_SCREEN = "Просмотр изображения";
  public static final String BIBLIO_SEARCH_RESULTS = "Результаты поиска";
  public static final String MENU_SCREEN = "Меню";
  public static final String BM_SCREEN = "Закладки";
  public static final String QUOTATION_SCREEN = "Цитаты";
  public static final String BOOK_SCREEN = "Чтение книги";
  public static final String SETTINGS_SCREEN = "Настройки чтения";
  public static final String FOOTNOTE_SCREEN = "Сноска";
  public static final String CONTENTS_SCREEN = "Оглавление";
  public static final String RATE_US_POPUP_SCREEN = "Поп-ап Оцените нас";
  public static final String RATE_US_SCREEN = "Оцените нас";
  public static final String BM_ADD = "Установка закладки";
  public static final String BM_DELETE = "Снятие закладки";
  public static final String QUOTE_ADD = "Сохранение текста";
  public static final String QUOTE_DELETE = "Удаление текста";
  public static final String QUOTE_ADD_TEXT = "Текст цитаты";
  public static final String OPEN_FROM_APP = "Открыто из приложений";
  public static final String ABOUT_BOOK_SCREEN = "Экран \"О книге\"";
  /**
   * Matched by startsWith in reportReadingTransition, so any text appended after this prefix is
   * still accepted.
   */
  public static final String CATALOG_SORTED_PREFIX = "Каталог с сортировкой ";
  public static final String BANNER_CLICK_DETAILS_ORFEY = "Переход в pdf-ридер";
  public static final String BANNER_CLICK_DETAILS_GOOGLE = "Переход в Google Play";
  public static final String BANNER_CLICK_DETAILS_CANCEL = "Отмена";
  public static final String BANNER_ORFEY = "Баннер pdf-ридера";
  public static final String BANNER_GP = "Переход к действию";

  /**
   * Builds a description from the title, an optional bracketed detail and the authors string: for
   * title "T", detail "io" and authors "A" it returns "T [io]; A", and with a null detail it
   * returns "T; A". The authors part is left out when it equals the title, and a null title throws
   * NullPointerException.
   */
  public static String getBookInfo(BookInfo b, String detail) {
    String title = b.getTitle();
    String author = b.getAuthorsInfo();
    String s = title;
    if (detail != null)
      s += " [" + detail + ']';
    return new StringBuilder(s).append(title.equals(author) ? "" : "; " + author).toString();
  }

  /**
   * Wraps selection in a single-entry map keyed by type, so each report carries exactly one
   * attribute under the event name.
   */
  public static void sendEvent(String event, String type, String selection) {
    try {
      YandexMetrica.reportEvent(event, Collections.singletonMap(type, selection));
    } catch (Exception ex) {
      // analytics failures must not affect the app
    }
  }

  /**
   * Only the three post-search actions (run, delete, downloaded) are reported, all under one fixed
   * attribute key.
   */
  public static void reportSearchAction(String action) {
    if (action.equals(BINFOUND_RUN_BOOK) || action.equals(BINFOUND_DELETE)
        || action.equals(BINFOUND_DOWNLOADED)) sendEvent(LIBRARY_SEARCH_SCREEN, "Действие после поиска", action);
  }

  public static void reportLoadAction(String action) {
    if (action.equals(LOAD_VIA_APP) || action.equals(AUTOLOAD_FROM_DEVICE)
        || action.equals(CHOOSE_IN_BROWSER) || action.equals(LIBRARY_FS))
      sendEvent("Загрузка книг", "Место", action);
  }

  /**
   * Here the action itself is the attribute key and place is its value, unlike the reporters that
   * use a fixed key.
   */
  public static void reportNavigation(String place, String action) {
    if (action.equals(LINK_FOLLOWED) || action.equals(LINK_FOLLOWED_CT)
        || action.equals(LINK_FOLLOWED_INTERNAL) || action.equals(LINK_FOLLOWED_BM)
        || action.equals(LINK_FOLLOWED_QUOTE) || action.equals(LINK_FOLLOWED_FN)
        || action.equals(LINK_FOLLOWED_SR)) sendEvent("Навигация по книге", action, place);
  }

  public static void reportReadingTransition(String action) {
    // SERIES_SHELF, like the catalog prefix, is matched by prefix, so a shelf label with extra
    // text after it still counts.
    if (action.startsWith(CATALOG_SORTED_PREFIX) || action.equals(LIBRARY_SEARCH)
        || action.equals(OPEN_FROM_APP) || action.equals(ABOUT_BOOK_SCREEN)
        || action.equals(CHOOSE_IN_BROWSER) || action.startsWith(SERIES_SHELF))
      sendEvent("Переход к чтению", "Место", action);
  }

  /**
   * A bookmark addition produces two events, one with the authors string keyed by the action and
   * one with the place; a deletion produces only the first. book must be non-null for these two
   * actions.
   */
  public static void reportBookmark(String action, BookInfo book, String place) {
    if (action.equals(BM_ADD) || action.equals(BM_DELETE))
      sendEvent("Закладки", action, book.getAuthorsInfo());
    if (action.equals(BM_ADD)) sendEvent("Закладки", "Место установки", place);
  }

  /**
   * For any listed screen label, lastScreen ends up equal to that label; unlisted labels and null
   * leave it unchanged.
   */
  public static void rememberScreen(String action) {
    if (BOOKS_SCREEN.equals(action) || MENU_SCREEN.equals(action)
        || BIBLIO_SEARCH_RESULTS.equals(action) || BOOK_SCREEN.equals(action)
        || SETTINGS_SCREEN.equals(action) || FOOTNOTE_SCREEN.equals(action)
        || CONTENTS_SCREEN.equals(action) || BM_SCREEN.equals(action)
        || QUOTATION_SCREEN.equals(action) || LIBRARY_FS.equals(action)
        || BOOK_ILLUSTRATION_SCREEN.equals(action)
        || LIBRARY_SORTS_LP.equals(action) || SERIES_LIST.equals(action)
        || CHOOSE_IN_BROWSER.equals(action) || SERIES_SHELF.equals(action)
        || RATE_US_POPUP_SCREEN.equals(action) || RATE_US_SCREEN.equals(action)
        || LIBRARY_SORTS_MAGAZINE.equals(action) || MAGAZINE_SEARCH.equals(action)
        || LIBRARY_SEARCH_SCREEN.equals(action)) {
      if (lastScreen == null || !lastScreen.equals(action)) lastScreen = action;
    }
  }

  // last screen recorded by rememberScreen
  public static String lastScreen;

  /**
   * Reports deletions only from the shelf, about and library screens; null is ignored because the
   * constants are the receivers.
   */
  public static void reportBookDelete(String action) {
    if (SERIES_SHELF.equals(action) || ABOUT_SCREEN.equals(action)
        || LIBRARY_SCREEN.equals(action))
      sendEvent("Удаление книг", "Место", action);
  }

  /**
   * The exception message becomes the bracketed detail, and a null exception gives a null detail,
   * so no brackets appear. The description string is built even for unlisted actions, which then
   * send nothing.
   */
  public static void reportError(String action, BookInfo book, Throwable e) {
    reportErrorEvent(action, getBookInfo(book, e == null ? null : e.getMessage()));
  }

  /**
   * Accepts the nine error labels, using the label as the attribute key and details as its value.
   */
  public static void reportErrorEvent(String action, String details) {
    if (action.equals(BAD_LINKS) || action.equals(BAD_IMAGE_CURRENT_PAGE)
        || action.equals(BAD_IMAGE_FROM_NATIVE) || action.equals(BAD_IMAGE_FROM_CACHE)
        || action.equals(BAD_PROPERTIES) || action.equals(BAD_OPEN_PDFVIEWER)
        || action.equals(BAD_OPEN_PDFVIEWER_MIMETYPE_UNKNOWN)
        || action.equals(BAD_SCAN_ADDED_BOOK) || action.equals(BAD_DB_UPGRADE))
      sendEvent("Отказы и ошибки", action, details);
  }

  /**
   * Five sort labels in this order: newest date, oldest date, title ascending, title descending,
   * author; the store labels are not included.
   */
  public static final String[] sortLabels = {LIBRARY_SORTS_DATE_NEW, LIBRARY_SORTS_DATE_OLD,
      LIBRARY_SORTS_TITLE_A_Z, LIBRARY_SORTS_TITLE_Z_A, LIBRARY_SORTS_AUTHOR};

  /**
   * All three accepted banner choices go under the same event name and attribute key, with the
   * choice as the value.
   */
  public static void reportBannerAction(String action) {
    if (action.equals(ReaderAnalytics.BANNER_CLICK_DETAILS_ORFEY)
        || action.equals(ReaderAnalytics.BANNER_CLICK_DETAILS_GOOGLE)
        || action.equals(ReaderAnalytics.BANNER_CLICK_DETAILS_CANCEL))
      sendEvent(ReaderAnalytics.BANNER_GP, ReaderAnalytics.BANNER_ORFEY, action);
  }

  public static void reportQuote(String action, BookInfo book, String text) {
    if (action.equals(QUOTE_ADD) || action.equals(QUOTE_DELETE)) {
      sendEvent("Цитаты", action, book.getAuthorsInfo());
      // The second event is sent only for an addition with non-empty text, and it joins authors
      // and text as "A | text".
      if (text != null && text.length() > 0 && action.equals(QUOTE_ADD))
        sendEvent("Цитаты", QUOTE_ADD_TEXT, book.getAuthorsInfo() + " | " + text);
    }
  }
}
