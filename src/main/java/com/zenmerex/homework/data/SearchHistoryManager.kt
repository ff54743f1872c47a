/*
 * Keeps the user's search keywords in preferences and moves a repeated keyword to the front
 * instead of storing it twice.
 */
package com.zenmerex.homework.data

import com.zenmerex.core.utils.PreferenceHelper

class SearchHistoryManager private constructor() {

    companion object{
        val instances by lazy { SearchHistoryManager() }
    }

    // The history is stored as one ';'-separated string, newest first
    private val historyKey = "SEARCH_HISTORY"

    fun clearHistory(){
        PreferenceHelper.getInstance().putString(historyKey,"")
    }

    fun getHistory(): List<String>{
        val str = PreferenceHelper.getInstance().getString(historyKey)
        // An empty stored string splits into a list holding one empty string.
        return str.split(";")
    }

    fun addKeyword(keyword: String){
        val history = getHistory().toMutableList()
        // Removing the keyword before prepending it keeps each keyword once: adding "b" to "a;b"
        // stores "b;a".
        history.remove(keyword)
        history.add(0,keyword)
        val sStr = StringBuilder()
        history.forEachIndexed { index, s ->
            sStr.append(s)
            if(index != history.size - 1){
                sStr.append(";")
            }
        }
        PreferenceHelper.getInstance().putString(historyKey,sStr.toString())
    }

}
