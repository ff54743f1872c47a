/*
 * Holds fixed lookup data in a companion object: three agreement page URLs and the string arrays
 * for grades, subjects, terms, volume types and publishers. The companion initialises on first
 * access, so AppContextHolder must already hold a context by then. The URLs are built from
 * HomeworkApi.getBaseUrl() and one shared query string.
 */
package com.zenmerex.homework.utils

import com.zenmerex.core.utils.AppContextHolder
import com.zenmerex.homework.data.HomeworkApi
import com.zenmerex.homework.R

class BookConstants {
    companion object{

        /**
         * This is computed once, when the companion initialises, in the form "?appName=<app
         * name>&time=<millis at init>". All three URLs carry the same timestamp. Reassigning this
         * var later does not change them, because they are already built.
         */
        private var urlParams = "?appName=" + AppContextHolder.getContext().getString(R.string.app_name) + "&time=" + System.currentTimeMillis()

        /**
         * The path is appended directly to the base URL, so getBaseUrl() must end with "/" for the
         * URL to be well formed.
         */
        val userAgreementUrl = HomeworkApi.getBaseUrl() + "html/UserAgreement" + urlParams

        val privacyAgreementUrl = HomeworkApi.getBaseUrl() + "html/PrivacyAgreement" + urlParams

        val childAgreementUrl = HomeworkApi.getBaseUrl() + "html/ChildAgreement" + urlParams

        /**
         * The order is significant wherever an index is used: index 0 is first grade and index 11
         * is the third year of senior high.
         */
        val grades = arrayOf(
                "一年级",
                "二年级",
                "三年级",
                "四年级",
                "五年级",
                "六年级",
                "七年级",
                "八年级",
                "九年级",
                "高一",
                "高二",
                "高三"
        )
        val subjects = arrayOf(
                "语文",
                "数学",
                "英语",
                "物理",
                "化学",
                "生物",
                "政治",
                "历史",
                "地理",
                "科学"
        )
        /**
         * Unlike volumeTypes, this list starts with "全部" (all), which can serve as a no-filter
         * choice. It also adds the summer and winter homework entries.
         */
        val terms = arrayOf(
                "全部",
                "上册",
                "下册",
                "全册",
                "暑假作业",
                "寒假作业"
        )
        val volumeTypes = arrayOf(
                "上册",
                "下册",
                "全册"
        )
        /**
         * The final "其它" (other) entry is the fallback for publishers not listed.
         */
        val publishers = arrayOf(
                "人教版",
                "北师大版",
                "苏教版",
                "冀教版",
                "外研版",
                "湘教版",
                "青岛版",
                "鲁教版",
                "浙教版",
                "华师大版",
                "西师大版",
                "济南版",
                "鄂教版",
                "江苏版",
                "川教版",
                "晋教版",
                "仁爱版",
                "其它"
        )
    }
}
