/*
 * Looks up the first fragment held by this FragmentManager whose runtime type is T, or null.
 */
package com.zalratec.books.extensions

import androidx.fragment.app.FragmentManager

object FragmentManagerExtensions {

    inline fun <reified T> FragmentManager.findFragmentByType(): T? {
        return fragments.find { it is T }
                as T?
    }
}
