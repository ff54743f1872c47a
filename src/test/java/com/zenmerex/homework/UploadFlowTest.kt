/*
 * Drives the upload screens through their views: Scan in mode 2, then ISBN entry, book info and
 * upload, and finally a search that must find the uploaded title. Each required field is tested by
 * pressing next while the field is still empty and reading the latest toast. The order of the
 * asserted tips is therefore the order in which each screen checks its fields.
 */
package com.zenmerex.homework

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.zenmerex.homework.base.cameraPermissions
import com.zenmerex.homework.ui.activity.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** ISBN entry, book info entry and upload: from Scan (mode 2) to the uploaded book found by search. */
@RunWith(AppTestRunner::class)
class UploadFlowTest {
    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun AppCompatActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** The items of the select dialog now shown; tapping [item] picks it. */
    private fun AppCompatActivity.selectItems(item: String? = null): List<String> {
        // The !! fails the test when no SelectInfoDialog is found; the cells are the grid's
        // laid-out children, read as TextViews.
        val grid = dialogUnder("SelectInfoDialog")!!.findViewById<RecyclerView>(R.id.rvInfo)
        val cells = (0 until grid.childCount).map { grid.getChildAt(it) as TextView }
        // With no item given, or none matching, nothing is tapped and the call only reads the
        // cells.
        cells.firstOrNull { it.text == item }?.performClick()
        return cells.map { it.text.toString() }
    }

    /**
     * Checks that the last start-for-result used requestCode. It then answers with RESULT_OK and
     * count entries under extra_result_media, all pointing at the same image path, resolved from
     * the working directory.
     */
    private fun UploadActivity.pickImages(requestCode: Int, count: Int) {
        val request = shadowOf(this).nextStartedActivityForResult
        assertEquals(requestCode, request.requestCode)
        val image = File("stubs/server/images/page.png").absolutePath
        val picked = ArrayList(List(count) { LocalMedia().apply { compressPath = image } })
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("extra_result_media", picked))
    }

    @Test
    fun isbnEntry() {
        val entry = Robolectric.buildActivity(InputIsbnActivity::class.java, Intent().putExtra("TYPE", 1)).setup().get()
        // Each rejected input must show its own tip: a blank entry, then two thirteen-digit codes
        // that the screen refuses.
        for ((input, tip) in listOf(" " to "请输入ISBN码", "9787543000002" to "ISBN码格式不正确", "4006381333931" to "ISBN码格式不正确")) {
            entry.type(R.id.etInput, input)
            entry.press(R.id.tvNext)
            assertEquals(tip, toast())
        }
        entry.type(R.id.etInput, "9787543000001")
        entry.press(R.id.tvNext)
        val results = nextScreen(SearchListActivity::class.java)
        waitUntil { "七年级数学 课时练 同步练习（上册 人教版）" in results.screenTexts() }
    }

    @Test
    fun uploadFlow() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*cameraPermissions)
        val scan = Robolectric.buildActivity(ScanActivity::class.java, Intent().putExtra("TYPE", 2)).setup().get()
        // Scan opens with an ALDialog, which is confirmed before the manual ISBN button is
        // pressed.
        scan.dialogUnder("ALDialog")!!.findViewById<TextView>(R.id.tvAlertConfirm).performClick()
        scan.press(R.id.ivInsertBarCode)
        val isbn = nextScreen(InputIsbnActivity::class.java)
        isbn.type(R.id.etInput, "9787040000009")
        isbn.press(R.id.tvNext)
        val info = nextScreen(InputBookInfoActivity::class.java)
        assertEquals("9787040000009", info.findViewById<TextView>(R.id.tvIsbn).text)
        // the grade grid has section headers that pick nothing
        info.press(R.id.rlGrade)
        // The first cell is a section header: tapping it picks nothing, and the dialog stays open.
        assertEquals(listOf("小学", "一年级"), info.selectItems("小学").take(2))
        assertNotNull(info.dialogUnder("SelectInfoDialog"))
        // all four are required, checked in this order
        for ((tip, row, item) in listOf(Triple("请选择年级", R.id.rlGrade, "高二"), Triple("请选择版本", R.id.rlVersion, "苏教版"),
                Triple("请选择科目", R.id.rlSubject, "化学"), Triple("请选择册别", R.id.rlVolumn, "全册"))) {
            // Next is pressed while this field is still empty, so the toast names the first
            // missing field; picking an item must then close the dialog.
            info.press(R.id.tvNext)
            assertEquals(tip, toast())
            info.press(row)
            info.selectItems(item)
            assertNull(info.dialogUnder("SelectInfoDialog"))
        }
        assertEquals(listOf("高二", "化学", "苏教版", "全册"),
            listOf(R.id.tvGrade, R.id.tvSubject, R.id.tvVersion, R.id.tvVolumn).map { info.findViewById<TextView>(it).text })
        info.press(R.id.tvNext)
        val upload = nextScreen(UploadActivity::class.java)
        val title = "扫码上传的样书"
        // Each step fills exactly the field its tip names before next is pressed again, so the
        // tips must come in the listed order.
        for ((tip, fill) in listOf<Pair<String, () -> Unit>>(
                "请输入书名" to { upload.type(R.id.tvTitle, title) },
                "请输入上传者昵称" to { upload.type(R.id.tvUserName, "小红") },
                "请上传封面图片" to { upload.press(R.id.ivBookCover); upload.pickImages(1, 1) },
                "请至少上传一张答案图片" to {
                    Thread.sleep(900) // the gallery ignores an open within 800 ms (wall clock) of the last
                    val answers = upload.findViewById<RecyclerView>(R.id.rvAnswers)
                    // The last cell of the answers grid opens the picker, which answers request 2
                    // with two images.
                    answers.getChildAt(answers.childCount - 1).performClick()
                    upload.pickImages(2, 2)
                })) {
            upload.press(R.id.tvNext)
            assertEquals(tip, toast())
            fill()
        }
        // a failed upload shows the error and can be sent again
        pointApiAt("gone/")
        // This send fails: the Not Found error appears as a toast, and the screen stays open so
        // the upload can be sent again.
        upload.press(R.id.tvNext)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Not Found" }
        assertFalse(upload.isFinishing)
        pointApiAt("")
        upload.press(R.id.tvNext)
        waitUntil { upload.isFinishing }
        assertEquals("上传成功", toast())
        // Success finishes every screen that led here, back to Scan.
        assertTrue(scan.isFinishing && isbn.isFinishing && info.isFinishing)
        val found = Robolectric.buildActivity(SearchListActivity::class.java, Intent().putExtra(SearchListActivity.keywordKey, title)).setup().get()
        waitUntil { title in found.screenTexts() }
    }
}
