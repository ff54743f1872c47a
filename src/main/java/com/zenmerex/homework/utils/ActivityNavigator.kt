/*
 * Opens the app's screens from an AppCompatActivity: each companion function builds an explicit
 * Intent for one target activity, puts its arguments in string-keyed extras, starts it, and then
 * applies the shared scale_in/scale_out transition. Every function except openAppSettings follows
 * this pattern, so the receiving activities must read exactly the same extra keys.
 * startBookDetailActivity also records the book in BookHistoryManager and posts an EventBus
 * message before it navigates. openAppSettings accepts any Context, opens the system app-details
 * page, and only logs a failure. startWebView delegates to startWebViewWithHeaders.
 */
package com.zenmerex.homework.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.appcompat.app.AppCompatActivity

import com.zenmerex.homework.data.BookHistoryManager
import com.zenmerex.homework.entity.BookDetail
import com.zenmerex.homework.entity.BookInfo
import com.zenmerex.homework.entity.EventBusMessage
import com.zenmerex.homework.ui.activity.AboutActivity
import com.zenmerex.homework.ui.activity.AgreementActivtiy
import com.zenmerex.homework.ui.activity.BookDetailActivity
import com.zenmerex.homework.ui.activity.BookPageActivity
import com.zenmerex.homework.ui.activity.FeedbackActivity
import com.zenmerex.homework.ui.activity.HomeActivity
import com.zenmerex.homework.ui.activity.InputBookInfoActivity
import com.zenmerex.homework.ui.activity.InputIsbnActivity
import com.zenmerex.homework.ui.activity.MainActivity
import com.zenmerex.homework.ui.activity.MineActivity
import com.zenmerex.homework.ui.activity.ReportActivity
import com.zenmerex.homework.ui.activity.ScanActivity
import com.zenmerex.homework.ui.activity.SearchActivity
import com.zenmerex.homework.ui.activity.SearchListActivity
import com.zenmerex.homework.ui.activity.UploadActivity
import com.zenmerex.homework.ui.activity.WebViewActivity
import com.zenmerex.homework.R

import org.greenrobot.eventbus.EventBus

/**
 * Holds no state: callers use the companion functions directly, as in
 * ActivityNavigator.startSearchActivity(this).
 */
class ActivityNavigator {
    companion object {

        /**
         *  打开MainActivity
         */
        fun startMainActivity(activity: AppCompatActivity) {
            val intent = Intent(activity, MainActivity::class.java)
            // The two MainActivity launchers differ only in this value: 1 here and 0 in
            // startMainActivityAtHome.
            intent.putExtra("START_TYPE", 1)
            activity.startActivity(intent)
            // Android applies overridePendingTransition to the activity switch just requested, so
            // the call must come right after startActivity. The same pair of lines ends almost
            // every function below.
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
        }

        /**
         * 打开用户协议页面
         */
        fun startAgreementActivity(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, AgreementActivtiy::class.java))
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
        }

        /**
         * 打开作业详情页面
         */
        fun startBookDetailActivity(activity: AppCompatActivity, bookInfo: BookInfo) {
            // The book is added to history and the EventBusMessage(2) is posted on the default bus
            // before the detail screen starts. Subscribers that are registered at this point
            // receive the message.
            BookHistoryManager.instances.addHistory(bookInfo)
            EventBus.getDefault().post(EventBusMessage(2))
            val intent = Intent(activity, BookDetailActivity::class.java)
            // BookInfo travels as an intent extra, so it must be Parcelable or Serializable for
            // this putExtra overload to compile.
            intent.putExtra("BOOK_INFO", bookInfo)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
        }

        /**
         * 打开作业页面
         */
        fun startBookPageActivity(activity: AppCompatActivity, detail: BookDetail, index: Int) {
            val intent = Intent(activity, BookPageActivity::class.java)
            intent.putExtra("BOOK_DETAIL", detail)
            // The position travels with the detail under "INDEX", and BookPageActivity reads both
            // from the same intent.
            intent.putExtra("INDEX", index)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
        }

        /**
         * 打开意见反馈页面
         */
        fun startFeedbackActivity(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, FeedbackActivity::class.java))
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
        }

        /**
         * 打开HomeActivity
         */
        fun startHomeActivity(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, HomeActivity::class.java))
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
        }

        /**
         * 打开InputBookInfoActivity
         */
        fun startInputBookInfoActivity(activity: AppCompatActivity, code: String) {
            val intent = Intent(activity, InputBookInfoActivity::class.java)
            // The ISBN travels under "ISBN_CODE", the same key that startUploadActivity uses.
            intent.putExtra("ISBN_CODE", code)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
        }

        /**
         * 打开InputIsbnActivity
         */
        fun startInputIsbnActivity(activity: AppCompatActivity, type: Int) {
            val intent = Intent(activity, InputIsbnActivity::class.java)
            // The type is passed through unchanged under "TYPE", the key name that
            // startScanActivity also uses.
            intent.putExtra("TYPE", type)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
        }

        /**
         * 打开MainActivity
         */
        fun startMainActivityAtHome(activity: AppCompatActivity) {
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("START_TYPE", 0)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
        }

        /**
         * 打开MineActivity
         */
        fun startMineActivity(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, MineActivity::class.java))
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
        }

        /**
         * 打开关于页面
         */
        fun startAboutActivity(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, AboutActivity::class.java))
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
        }

        /**
         * 打开举报页面
         */
        fun startReportActivity(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, ReportActivity::class.java))
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
        }

        /**
         * 打开扫码页面
         */
        fun startScanActivity(activity: AppCompatActivity, type: Int) {
            val intent = Intent(activity, ScanActivity::class.java)
            intent.putExtra("TYPE", type)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
        }

        /**
         * 打开搜索页面
         */
        fun startSearchActivity(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, SearchActivity::class.java))
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
        }

        /**
         * 打开搜索列表页面
         */
        fun startSearchListActivity(activity: AppCompatActivity, keyword: String?) {
            val intent = Intent(activity, SearchListActivity::class.java)
            // The key comes from SearchListActivity's own constant, so sender and receiver cannot
            // drift apart. A null keyword is stored as a null String extra, and the receiver must
            // handle it.
            intent.putExtra(SearchListActivity.keywordKey, keyword)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
        }

        /**
         * 打开应用设置页面
         */
        fun openAppSettings(context: Context) {
            // The package: URI selects this app's own page.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", context.packageName, null)
            try {
                // If no installed activity handles the intent, startActivity throws. The catch
                // logs the stack trace and returns normally, so the caller continues without any
                // signal.
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 打开上传作业页面
         */
        fun startUploadActivity(activity: AppCompatActivity, code: String, grade: String, subject: String, version: String, volumn: String) {
            val intent = Intent(activity, UploadActivity::class.java)
            // Each of the five strings goes under its own key, and UploadActivity must read the
            // same names.
            intent.putExtra("ISBN_CODE", code)
            intent.putExtra("GRADE", grade)
            intent.putExtra("SUBJECT", subject)
            intent.putExtra("VERSION", version)
            intent.putExtra("VOLUMN", volumn)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
        }

        fun startWebView(activity: AppCompatActivity, url: String) {
            // Passing null here means WebViewActivity receives a null "headers" extra.
            startWebViewWithHeaders(activity, url, null)
        }

        fun startWebViewWithHeaders(activity: AppCompatActivity, url: String, headers: HashMap<String, String>?) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", url)
            // HashMap is Serializable, so this call uses the Serializable overload, and the
            // receiver must cast it back. A null map is stored as a null extra.
            intent.putExtra("headers", headers)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
        }
    }
}
