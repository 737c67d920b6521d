package com.zalratec.books.gui.activities;

import android.support.annotation.Nullable;

/**
 * Activities implementing this let another object see Back presses first. The setter accepts a
 * delegate or null.
 */
public interface IBackButtonPressDelegatingActivity {
    /**
     * Устанавливает делегат для получения событий кнопки Назад.
     *
     * @param delegate делегат для перехвата кнопки Назад
     */
    void setBackPressDelegate(@Nullable IBackButtonPressDelegate delegate);

    /**
     * Делегат обработки нажатия кнопки Назад.
     */
    interface IBackButtonPressDelegate{
        /**
         * Событие вызывается, когда было перехвачено нажатие кнопки Назад.
         *
         * @return true - если нажатие обработано делегатом
         */
        boolean onBackPressed();
    }
}
