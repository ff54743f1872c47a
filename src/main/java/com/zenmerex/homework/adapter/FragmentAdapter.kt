/*
 * Feeds ViewPager2 from a list given once: the page count is the list's size, and each position
 * returns the fragment already at that index rather than a new one.
 */
package com.zenmerex.homework.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 pages over a fixed list of fragments.
 */
class FragmentAdapter(activity: FragmentActivity, private val fragments: List<Fragment>) :
    FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
