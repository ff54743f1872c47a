/*
 * Drives ScanActivity through its camera permission paths, its handling of scanned codes, the
 * flashlight and manual code entry, and checks BarcodeValidator's rules. Each scan(type) builds a
 * new screen whose TYPE extra is later passed on as InputIsbnActivity's requestType. In
 * permissionOutcomes each new screen reacts according to what earlier screens in the same test
 * did: explanation first, then a direct request, then the settings offer. The order of its steps
 * therefore matters.
 */
package com.zenmerex.homework

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import cn.bingoogolapple.qrcode.core.ScanResult
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.zenmerex.homework.base.cameraPermissions
import com.zenmerex.homework.ui.activity.InputIsbnActivity
import com.zenmerex.homework.ui.activity.ScanActivity
import com.zenmerex.homework.ui.activity.SearchListActivity
import com.zenmerex.homework.utils.BarcodeValidator
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The dialog shown under [tag], once the main looper has run. */
fun AppCompatActivity.dialogUnder(tag: String): View? {
    // Idling first lets pending fragment transactions run, so a dialog just added or just
    // dismissed is seen as it now is.
    shadowOf(Looper.getMainLooper()).idle()
    // A fragment still registered under the tag but no longer added counts as absent; the view
    // returned is the fragment's root view.
    return (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.takeIf { it.isAdded }?.view
}

fun AppCompatActivity.press(id: Int) = findViewById<View>(id).performClick()

@RunWith(AppTestRunner::class)
class ScanTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun scan(type: Int) =
        Robolectric.buildActivity(ScanActivity::class.java, Intent().putExtra("TYPE", type)).setup().get()

    private fun ScanActivity.zxing() = findViewById<ZXingView>(R.id.zxingView)

    @Test
    fun scan() {
        // All camera permissions are granted up front, so confirming the explanation starts the
        // camera without a system request.
        shadowOf(app).grantPermissions(*cameraPermissions)
        val scan = scan(1)
        assertEquals("扫码搜答案", scan.findViewById<TextView>(R.id.tvTitle).text)
        // first time: the explanation, then the camera starts
        val alert = scan.dialogUnder("ALDialog")!!
        assertEquals("相机权限申请", alert.findViewById<TextView>(R.id.tvAlertTitle).text)
        alert.findViewById<View>(R.id.tvAlertConfirm).performClick()
        assertNull(scan.dialogUnder("ALDialog"))
        val zxing = scan.zxing()
        assertTrue(zxing.isSpotting)
        // a valid EAN-13 outside 978 is refused; scanning resumes a second later
        zxing.onPostParseData(ScanResult("9791234567896"))
        assertEquals(scan.getString(R.string.scan_code_refused), ShadowToast.getTextOfLatestToast())
        assertFalse(zxing.isSpotting)
        // Advancing the main looper by one second resumes spotting, and the refused code started
        // nothing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(zxing.isSpotting)
        assertNull(shadowOf(app).nextStartedActivity)
        // A 978 code with a correct check digit opens the results list with the code itself as the
        // keyword.
        zxing.onPostParseData(ScanResult("9787543000001"))
        val results = shadowOf(app).nextStartedActivity
        assertEquals(SearchListActivity::class.java.name, results.component?.className)
        assertEquals("9787543000001", results.getStringExtra(SearchListActivity.keywordKey))

        scan.press(R.id.ivFlashLight)
        assertTrue(zxing.isFlashlightOpen)
        scan.press(R.id.ivFlashLight)
        assertFalse(zxing.isFlashlightOpen)
        scan.press(R.id.ivInsertBarCode)
        // Both the insert button and the tip dialog's entry button open InputIsbnActivity with the
        // type 1 this screen was given.
        assertEquals(1, nextScreen(InputIsbnActivity::class.java).requestType)
        scan.press(R.id.ivTip)
        scan.dialogUnder("CodeTipDialog")!!.findViewById<View>(R.id.tvInputCode).performClick()
        assertEquals(1, nextScreen(InputIsbnActivity::class.java).requestType)
    }

    @Test
    fun permissionOutcomes() {
        // Three PERMISSION_DENIED (-1) values, one for each requested permission; IntArray(3)
        // further down gives three PERMISSION_GRANTED (0) values.
        val denied = IntArray(3) { -1 }
        // first time: cancelling the explanation closes the screen
        var scan = scan(2)
        scan.dialogUnder("ALDialog")!!.findViewById<View>(R.id.tvAlertCancel).performClick()
        assertTrue(scan.isFinishing)
        // later: asked at once under code 0; the first denial closes, later ones offer the settings
        scan = scan(2)
        // This time there is no explanation dialog: the request goes out at once with code 0 and
        // all of cameraPermissions.
        assertNull(scan.dialogUnder("ALDialog"))
        val asked = shadowOf(scan).lastRequestedPermission
        assertEquals(0, asked.requestCode)
        assertArrayEquals(cameraPermissions, asked.requestedPermissions)
        scan.onRequestPermissionsResult(0, cameraPermissions, denied)
        assertTrue(scan.isFinishing)
        scan = scan(2)
        // The same denial on a later screen does not close it; the screen offers the system
        // settings instead.
        scan.onRequestPermissionsResult(0, cameraPermissions, denied)
        assertFalse(scan.isFinishing)
        val settings = scan.dialogUnder("ALDialog")!!
        assertEquals("去设置", settings.findViewById<TextView>(R.id.tvAlertConfirm).text)
        settings.findViewById<View>(R.id.tvAlertConfirm).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", opened.action)
        // The settings intent opens this app's details page through a package: URI.
        assertEquals("package:" + app.packageName, opened.dataString)
        // when a rationale is due the request is repeated; a denial then closes
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(cameraPermissions[0], true)
        scan = scan(2)
        assertEquals(0, shadowOf(scan).lastRequestedPermission.requestCode)
        scan.onRequestPermissionsResult(0, cameraPermissions, denied)
        assertTrue(scan.isFinishing)
        // granted: the camera starts
        scan = scan(2)
        // Stopping the camera first shows that the grant itself restarts it, and that the check is
        // not passing only because setup opened it.
        scan.zxing().stopCamera()
        scan.onRequestPermissionsResult(0, cameraPermissions, IntArray(3))
        assertTrue(scan.zxing().isCameraOpen && scan.zxing().isSpotting)
        assertFalse(scan.isFinishing)
    }

    @Test
    fun barcodeValidator() {
        // Under EAN-13 weighting the first twelve digits of 9787543000001 add up to 79, so the
        // check digit is (10 - 9) % 10 = 1; the same code ending in 2 fails.
        assertTrue(BarcodeValidator.isValid("9787543000001"))
        assertTrue(BarcodeValidator.isValid("4006381333931"))
        assertFalse(BarcodeValidator.isValid("9787543000002"))
        // Twelve digits, fourteen digits and a non-digit check character are all rejected, and so
        // is null.
        assertFalse(BarcodeValidator.isValid("978754300001"))
        assertFalse(BarcodeValidator.isValid("97875430000011"))
        assertFalse(BarcodeValidator.isValid("978754300000X"))
        assertFalse(BarcodeValidator.isValid(null))
        // A 979 code with a correct check digit passes isValidIsbn; a valid EAN-13 with another
        // prefix and a 978 code with a wrong check digit both fail.
        assertTrue(BarcodeValidator.isValidIsbn("9791234567896"))
        assertFalse(BarcodeValidator.isValidIsbn("4006381333931"))
        assertFalse(BarcodeValidator.isValidIsbn("9787543000002"))
    }
}
