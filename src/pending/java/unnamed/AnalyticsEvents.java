/*
 * Sends analytics events through `YandexMetrica.reportEvent`, each carrying a one-entry attribute
 * map. Every `track` method except `trackException` checks its label against a fixed set of
 * Russian strings and forwards only matches through `reportEvent`; any other label is dropped
 * without notice. `trackException` formats a book label with `getTitle` and passes it to
 * `trackError`. `rememberScreen` only updates the shared static `lastScreen` and reports nothing.
 */
package unnamed;

import com.yandex.metrica.YandexMetrica;

import java.util.Collections;

public final class AnalyticsEvents {

	/**
	 * Holds the last accepted name passed to `rememberScreen`; it stays null until the first
	 * accepted call.
	 */
	public static String lastScreen = null;

	public static final String[] sortOptions = { "по дате (Новые)", "по дате (Старые)", "по названию (А-Я)", "по названию (Я-А)", "по автору" };


	/**
	 * With title "A", message "x" and display name "B", the builder starts from "A [x]" and
	 * appends `Me0.s("; ", "B")`. With a null message, the bracket part is omitted. When the
	 * display name equals the title, an empty string is appended instead. A null title throws
	 * `NullPointerException`.
	 */
	public static String getTitle(BookInfo bookInfo, String message) {
		String title = bookInfo.getTitle();
		String displayName = bookInfo.getDisplayName();
		return ZoomHelper.newBuilder(message == null ? title : (title + " [" + message + "]")).append(title.equals(displayName) ? "" : Me0.s("; ", displayName)).toString();
	}


	public static void trackSearchResultAction(String action) {
		if (action.equals("Чтение книги") || action.equals("Удаление") || action.equals("Загрузка с сервера Z+")) {
			AnalyticsEvents.reportEvent("Поиск по библиотеке", "Действие после поиска", action);
		}
	}

	public static void trackBookLoad(String option) {
		if (option.equals("Через приложение") || option.equals("Автозагрузка с устройства") || option.equals("Встроенный браузер") || option.equals("Встроенный файловый менеджер")) {
			AnalyticsEvents.reportEvent("Загрузка книг", "Место", option);
		}
	}

	/**
	 * The `found` flag chooses the event group. The query itself is the attribute value in both
	 * cases.
	 */
	public static void trackSearch(String schema, boolean found) {
		if (found) {
			AnalyticsEvents.reportEvent("Поиск по библиотеке", "Поисковый запрос", schema);
		} else {
			AnalyticsEvents.reportEvent("Отказы и ошибки", "Ничего не найдено (библиотека)", schema);
		}
	}

	public static void trackBookNavigation(String title, String action) {
		// Unlike the other trackers, the accepted action becomes the attribute key and the book
		// title becomes the value.
		if (action.equals("Перетасивание ползунка") || action.equals("Перетасивание ползунка(компактного)") || action.equals("Переход из оглавления") || action.equals("Переход по закладкам") || action.equals("Переход по цитатам") || action.equals("Вызов всплывающей сноски") || action.equals("Переход по результатам поиска")) {
			AnalyticsEvents.reportEvent("Навигация по книге", action, title);
		}
	}

	public static void trackReadingEntry(String option) {
		// `startsWith` lets any suffix follow the catalogue and shelf prefixes, so variants of
		// those labels pass without being listed.
		if (option.startsWith("Каталог с сортировкой ") || option.equals("Поиск") || option.equals("Открыто из приложений") || option.equals("Экран \"О книге\"") || option.equals("Встроенный браузер") || option.startsWith("Полка")) {
			AnalyticsEvents.reportEvent("Переход к чтению", "Место", option);
		}
	}

	/**
	 * Setting a bookmark sends two events, one with the display name and one with the place in
	 * `option`. Removing a bookmark sends only the first.
	 */
	public static void trackBookmark(String action, BookInfo bookInfo, String option) {
		if (action.equals("Установка закладки") || action.equals("Снятие закладки")) {
			AnalyticsEvents.reportEvent("Закладки", action, bookInfo.getDisplayName());
		}
		if (action.equals("Установка закладки")) {
			AnalyticsEvents.reportEvent("Закладки", "Место установки", option);
		}
	}

	public static void rememberScreen(String screen) {
		// The constant is on the left of each `equals`, so a null `screen` simply fails the check
		// instead of throwing. Names outside this list leave `lastScreen` unchanged.
		if ("Книги".equals(screen) || "Меню".equals(screen) || "Результаты поиска".equals(screen) || "Чтение книги".equals(screen) || "Настройки чтения".equals(screen) || "Сноска".equals(screen) || "Оглавление".equals(screen) || "Закладки".equals(screen)
				|| "Цитаты".equals(screen) || "Встроенный браузер".equals(screen) || "Просмотр изображения".equals(screen) || "Встроенный файловый менеджер".equals(screen) || "Поддержать разработчиков".equals(screen) || "Синхронизация".equals(screen)
				|| "Поп-ап Оцените нас".equals(screen) || "Поп-ап Донаты".equals(screen) || "Оцените нас".equals(screen) || "Полки".equals(screen)
				|| "Полка".equals(screen) || "Магазин".equals(screen) || "Магазин Литрес".equals(screen) || "Поиск по магазину".equals(screen) || "Поиск по библиотеке".equals(screen)) {
			if (lastScreen == null || !lastScreen.equals(screen)) {
				lastScreen = screen;
			}
		}
	}

	public static void trackBookDelete(String screen) {
		if ("Полка".equals(screen) || "О книге".equals(screen) || "Библиотека".equals(screen)) {
			AnalyticsEvents.reportEvent("Удаление книг", "Место", screen);
		}
	}

	public static void trackException(String action, BookInfo bookInfo, Throwable throwable) {
		// A null throwable, or one whose `getMessage` returns null, passes a null message to
		// `getTitle`, so no bracketed suffix is added.
		AnalyticsEvents.trackError(action, getTitle(bookInfo, throwable == null ? null : throwable.getMessage()));
	}

	public static void trackError(String action, String message) {
		if (action.equals("Нерабочие ссылки") || action.equals("Ошибка отрисовки страницы (пустая текущая страница)") || action.equals("Ошибка отрисовки страницы (снаружи движка)")
				|| action.equals("Ошибка отрисовки страницы (внутри движка)") || action.equals("Ошибка при извлечении свойств книги") || action.equals("Не удалось открыть PDF Reader")
				|| action.equals("Не удалось распознать mimetype файла для открытия PDF Reader") || action.equals("Ошибка при сканировании добавляемой книги")
				|| action.equals("Ошибка обновления структуры базы данных")) {
			AnalyticsEvents.reportEvent("Отказы и ошибки", action, message);
		}
	}

	public static void reportEvent(String event, String key, String value) {
		// Any `Exception` from the SDK call is caught and discarded, so callers never see
		// analytics failures of that kind.
		try {
			YandexMetrica.reportEvent(event, Collections.singletonMap(key, value));
		} catch (Exception e) {
		}
	}

	public static void trackPdfBanner(String action) {
		if (action.equals("Переход в pdf-ридер") || action.equals("Переход в Google Play") || action.equals("Отмена")) {
			AnalyticsEvents.reportEvent("Переход к действию", "Баннер pdf-ридера", action);
		}
	}

	public static void trackAdClose(String ad, boolean isWithFlag) {
		if (ad.equals("Донаты") || ad.equals("Оцените нас")) {
			// The flag only picks between the two value strings; the popup name is the attribute
			// key.
			AnalyticsEvents.reportEvent("Отказы и ошибки", ad, isWithFlag ? "Закрытие поп-апа с флагом \"Не показывать больше\"" : "Закрытие поп-апа без флага");
		}
	}

	public static void trackQuote(String action, BookInfo bookInfo, String content) {
		if (action.equals("Сохранение текста") || action.equals("Удаление текста")) {
			AnalyticsEvents.reportEvent("Цитаты", action, bookInfo.getDisplayName());
			// The quote text is sent only when saving non-empty content, as "displayName |
			// content".
			if (content != null && content.length() > 0 && action.equals("Сохранение текста")) {
				AnalyticsEvents.reportEvent("Цитаты", "Текст цитаты", bookInfo.getDisplayName() + " | " + content);
			}
		}
	}

	public static void trackRating(int stars, int attempts, String screen) {
		if (screen.equals("Оцените нас") || screen.equals("Донаты")) {
			// Two separate events share the screen name as event group: `stars` goes under one key
			// and `attempts` under the other.
			AnalyticsEvents.reportEvent(screen, "Номер по порядку", String.valueOf(stars));
			AnalyticsEvents.reportEvent(screen, "День", String.valueOf(attempts));
		}
	}

}
