/*
 * Checks how HttpConfig.Builder merges repeated settings and how CallbackWrapper turns each kind
 * of Retrofit outcome into an ApiCallback call. The wrapper hands its results to the callback
 * through the main looper, so nothing is asserted until that looper has run.
 */
package com.zenmerex.homework

import android.os.Looper
import com.zenmerex.core.http.HttpConfig
import com.zenmerex.core.http.callback.ApiCallback
import com.zenmerex.core.http.wrapper.CallbackWrapper
import com.zenmerex.homework.entity.BaseEntity
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import java.io.IOException

@RunWith(AppTestRunner::class)
class HttpRulesTest {
    @Test
    fun configBuilderMerges() {
        // Later maps override earlier keys ("b" ends as "2"), null and empty maps change nothing,
        // and every timeout not set stays at 10000 while the read timeout keeps the 5 it was
        // given.
        val config = HttpConfig.Builder()
            .addCommonParams(hashMapOf("a" to "1", "b" to "1")).addCommonParams(hashMapOf("b" to "2"))
            .addCommonParams(null).addCommonParams(HashMap())
            .addCommonHeaders(hashMapOf("h" to "1")).addCommonHeaders(hashMapOf("h" to "2", "k" to "3"))
            .setReadTimeout(5).build()
        assertEquals(mapOf("a" to "1", "b" to "2"), config.commonParams)
        assertEquals(mapOf("h" to "2", "k" to "3"), config.commonHeaders)
        assertEquals(listOf(10000L, 5L, 10000L), listOf(config.connectTimeout, config.readTimeout, config.writeTimeout))
    }

    @Test
    fun callbackWrapperFailures() {
        val got = mutableListOf<String>()
        val wrapper = CallbackWrapper(object : ApiCallback<BaseEntity<String>>() {
            override fun onSuccess(data: BaseEntity<String>) { got += "ok ${data.datas}" }
            override fun onError(errorCode: Int, errorMsg: String?) { got += "$errorCode $errorMsg" }
        })
        fun body(text: String) = ResponseBody.create(null, text)
        // Five cases, fed in this order: an HTTP error, a transport failure, a body that is not
        // JSON, an empty body and a valid envelope.
        wrapper.onResponse(null, Response.error(503, body("down")))
        wrapper.onFailure(null, IOException("no route"))
        wrapper.onResponse(null, Response.success(body("<html>")))
        wrapper.onResponse(null, Response.success(body("")))
        wrapper.onResponse(null, Response.success(body("""{"code":200,"msg":"success","datas":"7"}""")))
        shadowOf(Looper.getMainLooper()).idle()
        // The message for the unparsable body comes from the parser, so only its -2 code is
        // checked; it is then removed so the others can be compared exactly.
        assertTrue(got.removeAt(2).startsWith("-2 "))
        assertEquals(listOf("503 Response.error()", "-1 no route", "-2 empty response body", "ok 7"), got)
    }
}
