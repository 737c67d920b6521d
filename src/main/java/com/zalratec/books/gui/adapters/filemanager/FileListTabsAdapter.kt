/*
 * Supplies pager pages from a list of tabs, each pairing a fragment with a title and an icon
 * resource. Tabs are appended with addFragment, and the pager then reads count, fragment and title
 * by position, so the order of addition is the page order. FragmentStatePagerAdapter handles when
 * the returned fragments are attached or dropped.
 */
package com.zalratec.books.gui.adapters.filemanager

import android.content.res.Resources
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zalratec.books.gui.fragments.filemanager.FileListBaseFragment

class FileListTabsAdapter(
    val resources: Resources,
    fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager) {

    /**
     * Tabs can only be appended; there is no removal or reordering.
     */
    private val tabs: MutableList<FileTabInfo> = ArrayList()

    // Only positions past the end are rejected here; negative ones fail on list access
    fun checkTabExists(position: Int) {
        check(position < 0 || position <= tabs.size - 1) { "Tab with number $position doesn't exist" }
    }

    fun addFragment(fragmentInfo: FileTabInfo) {
        tabs.add(fragmentInfo)
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getItem(position: Int): Fragment {
        checkTabExists(position)
        return tabs[position].fragment
    }

    /**
     * No check runs first here, so an out-of-range position fails on the list access itself.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position].title
    }

    fun getTabIconRes(position: Int): Int {
        checkTabExists(position)
        return tabs[position].drawableId
    }

    /**
     * Per-tab data; drawableId must be a drawable resource id, as the annotation on both the
     * parameter and the field enforces.
     */
    class FileTabInfo(
        val fragment: FileListBaseFragment<*>, val title: String,
        @param:DrawableRes @field:DrawableRes val drawableId: Int
    )
}
