/*
 * Holds a title and a drawable icon in final fields, readable directly or through getters.
 */
package com.zalratec.books.data;

import android.graphics.drawable.Drawable;

public class SideBarMenuItem {
    public final String title;
    public final Drawable icon;

    public SideBarMenuItem(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
