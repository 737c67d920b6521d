/*
 * One-method contract to enable or disable the sidebar menu.
 */
package com.zalratec.books.gui.activities;

public interface ISidebarMenuLocker {

    void setSidebarMenuEnabled(boolean isEnabled);
}
