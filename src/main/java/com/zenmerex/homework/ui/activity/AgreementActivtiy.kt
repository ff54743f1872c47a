/*
 * Shows the first-run agreement screen: a welcome line, plus a tip in which the user agreement,
 * privacy and child privacy phrases become links that open their URLs via startWebView. Declining
 * finishes the activity. Accepting stores false under KEY_SHOW_AGREEMENT, then runs enterApp.
 */
package com.zenmerex.homework.ui.activity

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.zenmerex.core.utils.AppContextHolder
import com.zenmerex.core.utils.PreferenceHelper
import com.zenmerex.homework.HWApplication
import com.zenmerex.homework.R
import com.zenmerex.homework.base.HWBaseActivity
import com.zenmerex.homework.utils.ActivityNavigator
import com.zenmerex.homework.utils.BookConstants

class AgreementActivtiy : HWBaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_agreement
    }

    override fun initViews() {
    }

    override fun useTranslucentStatus(): Boolean {
        return true
    }

    /**
     * Adds one UrlSpan per phrase, covering [start, start + length). Each start is the phrase's
     * first indexOf position in str, so each resource phrase must appear verbatim in the formatted
     * tip.
     */
    private fun buildAgreementText(str: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder(str)

        val urlSpan = UrlSpan(BookConstants.userAgreementUrl)
        val privacySpan = UrlSpan(BookConstants.privacyAgreementUrl)
        val childSpan = UrlSpan(BookConstants.childAgreementUrl)

        val userAgreementText = AppContextHolder.getContext().resources.getString(R.string.textUserAgreement)
        val privacyText = AppContextHolder.getContext().resources.getString(R.string.textUserPricacy)
        val childAgreementText = AppContextHolder.getContext().resources.getString(R.string.textChildPricacy)
        builder.setSpan(
            urlSpan, str.indexOf(userAgreementText), str.indexOf(userAgreementText) + userAgreementText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            privacySpan,
            str.indexOf(privacyText),
            str.indexOf(privacyText) + privacyText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            childSpan,
            str.indexOf(childAgreementText),
            str.indexOf(childAgreementText) + childAgreementText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    override fun initData() {
        setSwipeBackEnable(false)
        findViewById<TextView>(R.id.btnTextLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.btnTextRight).setOnClickListener(this)
        findViewById<TextView>(R.id.tvWelcome).text =
            getString(R.string.welcome_tip, getString(R.string.app_name))
        findViewById<TextView>(R.id.tvAgreement).run {
            text = buildAgreementText(getString(R.string.textAgreementTip, getString(R.string.app_name)))
            // Without LinkMovementMethod, the ClickableSpans would render but would not receive
            // taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnTextLeft -> finish()
            R.id.btnTextRight -> {
                // The preference is written before enterApp runs.
                PreferenceHelper.getInstance().putBoolean("KEY_SHOW_AGREEMENT", false)
                enterApp()
            }
        }
    }

    /**
     * initUmeng runs only here, after acceptance. The main screen is then opened at home, and
     * finish removes this screen.
     */
    fun enterApp() {
        HWApplication.instance.initUmeng()
        ActivityNavigator.startMainActivityAtHome(this)
        finish()
    }


    /**
     * Clickable span bound to one URL; a tap opens it with this activity as the context.
     */
    inner class UrlSpan(private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            ActivityNavigator.startWebView(this@AgreementActivtiy, url)
        }

        /**
         * Only the text colour is set and super is not called, so the default link underline is
         * not drawn.
         */
        @SuppressLint("ResourceAsColor")
        override fun updateDrawState(ds: TextPaint) {
            ds.color = AppContextHolder.getContext().resources.getColor(R.color.hw_link)
        }
    }
}
