package com.zalratec.books.mvp.views.state;

/**
 * Each UiChangeInfo subclass in this package sets one of these constants in its constructor, e.g.
 * BrightnessChangeInfo sets BRIGHTNESS_UPDATE and FontSizeChangeInfo sets FONT_SIZE_UPDATE.
 * Constants without their own subclass can be sent on a plain UiChangeInfo through its type
 * constructor.
 */
public enum UiChangeType {
	// Обновление списка закладок
	BOOKMARKS_UPDATE,
	// Обновление списка цитат
	QUOTES_UPDATE,
	// Обновление текущей позиции прочтения чтения
	READ_PROGRESS_UPDATE,
	// Обновление текущей позиции прочтения, полученной с другого устройства
	SYNC_READ_PROGRESS_UPDATE,
	// Обновление размера шрифта чтения
	FONT_SIZE_UPDATE,
	// Обновление яркости экрана
	BRIGHTNESS_UPDATE,
	// Обновление расстояния между строк
	ROWSPACE_UPDATE,
	// Обновление величины полей ридера
	FIELD_SIZE_UPDATE,
	// Обновление цвета фона
	BACKGROUND_COLOR_UPDATE,
	// Отреагировать на праздничное событие
	HOLIDAY_EVENT,
	// Показать разовое сообщение
	MESSAGE,
	// Показать разовое сообщение с количественным значением
	QUANTITY_MESSAGE,
	// Отреагировать на сообщение от движка перелистывания страниц
	ENGINE_MESSAGE,
	// Обновить режим поворота экрана
	ROTATE_MODE,
	// Обновить режим листания
	PAGE_SWITCH_TYPE,
	// Обновить режим листания громкостью
	PAGE_SWITCH_USE_VOLUME,
	// Обновить режим переноса слов
	WORD_WRAP,

	// Сообщение о том, что изменились настройки
	MESSAGE_NEW_SETTINGS,

	// Определяет, что загрузился новый фрагмент
	LOADED_FRAGMENT,

	// Определяет, что открылась книга с содержимым
	BOOK_CONTENT_OPENED,

	// Завершилось касание ридера
	READER_TOUCH_UP,

	// Смена режима настроек
	SETTINGS_MODE_CHANGING,

	// Изменилась настройка цветных маркеров
	COLOR_MARKER_SETTING_CHANGE,

	// Перелистнули страницу
	PAGE_SWITCH,

	// Нужно закрыть карточку настроек
	CLOSE_SETTINGS,

	// Загрузились списки книг для следующей
	LOADED_BOOK_LIST_FOR_NEXT,

	// Произошла перерисовка текстов
	READER_REDRAWN,

	// Произошло изменение зума
	SCALE_CHANGED,

	// Отменён пользовательский шрифт
	CANCEL_USER_FONT,

	// Отладочная статистика перелистывания
	PAGE_SWITCH_STATISTIC_DEBUG,

	// Вибро
	VIBRATE,

	// Переключение режима двух колонок
	TWO_COLUMNS_MODE_SWITCH,

	// Нужно пересоздать фрагмент ридера
	RECREATE_READER_FRAGMENT,

	// Нужно отключить автоматическое изменение яркости (CancelAutoBrightnessInfo)
	CANCEL_AUTO_BRIGHTNESS,
}
