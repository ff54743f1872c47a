/*
 * Builds the app's backend requests. Each method puts together a parameter map, posts it to a
 * relative endpoint through the shared HttpInitializer, and enqueues the call so the result
 * reaches the caller's ApiCallback through CallbackWrapper. Nothing is returned to the caller
 * directly; results arrive only through the callback.
 */
package com.zenmerex.homework.data

import android.text.TextUtils
import com.zenmerex.core.http.HttpInitializer
import com.zenmerex.core.http.callback.ApiCallback
import com.zenmerex.core.http.wrapper.CallbackWrapper
import com.zenmerex.homework.entity.BaseEntity
import com.zenmerex.homework.entity.BookDetail
import com.zenmerex.homework.entity.Books
import com.zenmerex.homework.entity.Hotword
import com.zenmerex.homework.entity.InitConfig
import java.io.File

object HomeworkApi {

    private val BASE_URL = "https://api.example/homework/"

    fun sendAnswerFeedback(answerId:String, type:Int, callback: ApiCallback<BaseEntity<String>>){
        // The answer id is sent under the "bookId" parameter, and content joins both values, so
        // answerId "42" with type 3 sends content "42 ---- 3".
        val params = mapOf("type" to type,"bookId" to answerId, "content" to "$answerId ---- $type")
        return HttpInitializer.getInstance().post("base/feedback", params).enqueue(CallbackWrapper(callback))
    }

    fun sendFeedback(content: String, contact: String, callback: ApiCallback<BaseEntity<String>>){
        val params = HashMap<String,Any>()
        // Type is fixed at 5 here, whereas sendAnswerFeedback passes the caller's type to the same
        // endpoint; an empty content or contact is left out rather than sent blank.
        params["type"] = 5
        if(!TextUtils.isEmpty(content)){
            params["content"] = content
        }
        if(!TextUtils.isEmpty(contact)){
            params["contact"] = contact
        }
        return HttpInitializer.getInstance().post("base/feedback", params).enqueue(CallbackWrapper(callback))
    }

    // The system property "homework.baseUrl", when set, points the app at another server.
    fun getBaseUrl(): String = System.getProperty("homework.baseUrl") ?: BASE_URL

    fun getAppConfig(callback: ApiCallback<BaseEntity<InitConfig>>){
        return HttpInitializer.getInstance().post("appconfig", mapOf<String,Any>()).enqueue(CallbackWrapper(callback))
    }

    fun getBookDetail(bookId: String, callback: ApiCallback<BaseEntity<BookDetail>>){
        // The book id is sent under the parameter name "answerID".
        val params = mapOf("answerID" to bookId)
        return HttpInitializer.getInstance().post("answer/detail", params).enqueue(CallbackWrapper(callback))
    }

    fun getHotwords(callback: ApiCallback<BaseEntity<Hotword>>){
        // Like getAppConfig, this posts an empty parameter map.
        return HttpInitializer.getInstance().post("hotwords", mapOf<String,Any>()).enqueue(CallbackWrapper(callback))
    }

    fun searchBooks(keyword: String, grade: String, subject: String, version: String, volume: String, year: String, pageNum: Int, callback: ApiCallback<BaseEntity<Books>>){
        val params = HashMap<String,Any>()
        // pageNum is always sent, but each text filter is added only when non-empty, and version
        // goes out as "bookVersion". Searching with only a keyword therefore sends just keyword
        // and pageNum.
        params["pageNum"] = pageNum
        if(!TextUtils.isEmpty(keyword)){
            params["keyword"] = keyword
        }
        if(!TextUtils.isEmpty(grade)){
            params["grade"] = grade
        }
        if(!TextUtils.isEmpty(version)){
            params["bookVersion"] = version
        }
        if(!TextUtils.isEmpty(subject)){
            params["subject"] = subject
        }
        if(!TextUtils.isEmpty(volume)){
            params["volume"] = volume
        }
        if(!TextUtils.isEmpty(year)){
            params["year"] = year
        }
        return HttpInitializer.getInstance().post("search", params).enqueue(CallbackWrapper(callback))
    }

    fun uploadBook(isbn: String, grade: String, subject: String, version: String, volume: String, title: String, uploader: String, images: List<String?>, callback: ApiCallback<BaseEntity<String>>){
        // One multipart POST: the book's fields as text parts, then every image under "images" in
        // list order, so the cover must come first.
        val params = mapOf("isbn" to isbn, "grade" to grade, "subject" to subject, "bookVersion" to version,
                "volume" to volume, "title" to title, "uploader" to uploader)
        // Null paths are dropped before the files are built, so a list with a null entry uploads
        // fewer images than it holds.
        val files = images.filterNotNull().map { File(it) }
        return HttpInitializer.getInstance().upload("answer/upload", params, "images", files).enqueue(CallbackWrapper(callback))
    }

}
