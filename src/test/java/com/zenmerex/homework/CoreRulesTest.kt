/*
 * Checks two base-class rules under Robolectric. A lazy BaseFragment runs loadData once, and only
 * when it has both a view and a visible hint. ALDialog obeys isCancelable on the back key and
 * tolerates dismiss before showing, before its dialog exists, and twice in a row.
 */
package com.zenmerex.homework

import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import com.zenmerex.core.base.BaseFragment
import com.zenmerex.homework.ui.activity.AboutActivity
import com.zenmerex.homework.ui.dialog.ALDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * Counts loadData calls; with lazy loading on, the count shows when and how often the base class
 * loads.
 */
class LazyFragment : BaseFragment() {
    var loads = 0
    override fun getLayoutId() = R.layout.layout_empty_view
    override fun loadData() { loads++ }
    override fun initView() {}
    override fun isLazyLoadEnabled() = true
}

/** BaseFragment's lazy load; BaseDialog's dismiss and back key. */
@RunWith(AppTestRunner::class)
class CoreRulesTest {
    private fun add(fragment: LazyFragment) = fragment.also {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow creates the fragment's view before add returns, so the count reflects a
        // fragment that has a view.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    @Test
    fun lazyFragmentLoadsOnceViewAndVisibleHintAreBothThere() {
        val hidden = add(LazyFragment().apply { userVisibleHint = false })
        assertEquals(0, hidden.loads)
        // Becoming visible after the view exists loads once, and a repeated visible hint does not
        // load again.
        hidden.userVisibleHint = true
        hidden.userVisibleHint = true
        assertEquals(1, hidden.loads)
        // A fragment already visible when its view is made loads on creation.
        assertEquals(1, add(LazyFragment().apply { userVisibleHint = true }).loads)
    }

    @Test
    fun dialogClosesOnBackUnlessNotCancelableAndDismissNeverThrows() {
        // Dismissing a dialog that was never shown must not throw.
        ALDialog().dismiss()
        val host = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        fun show(cancelable: Boolean): ALDialog {
            val dialog = ALDialog().apply { isCancelable = cancelable }
            ALDialog.AlertDialogBuilder(host, dialog).setContent("c").setConfirmText("ok").show()
            waitUntil { dialog.dialog?.isShowing == true }
            // Sends a full back key press, down then up, to the shown dialog.
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP))
                dialog.dialog!!.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
            // Always true, so this only runs the main looper once to process the back key.
            waitUntil { true }
            return dialog
        }
        // A dialog that is not cancelable still shows after back, and two dismiss calls in a row
        // must not throw.
        val kept = show(false)
        assertTrue(kept.dialog!!.isShowing)
        kept.dismiss()
        kept.dismiss()
        // On a cancelable dialog, back removes the fragment.
        val closed = show(true)
        assertNull(host.supportFragmentManager.findFragmentByTag("ALDialog"))
        assertFalse(closed.isAdded)
        // dismissed before its dialog was made: it never stays on screen
        val early = ALDialog()
        ALDialog.AlertDialogBuilder(host, early).setContent("c").setConfirmText("ok").show()
        // Dismiss comes right after show, before the looper has made the dialog.
        early.dismiss()
        waitUntil { true }
        assertNull(host.supportFragmentManager.findFragmentByTag("ALDialog"))
    }
}
