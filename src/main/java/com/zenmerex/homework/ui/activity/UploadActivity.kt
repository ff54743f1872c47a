/*
 * Collects a new book's details and images and uploads them. The ISBN, subject, version, volume
 * and grade come from intent extras. The user supplies a title, an uploader name, one cover image
 * and answer images, picked through PictureSelector. The request code passed to the picker tells
 * onActivityResult whether a result is the cover or answer images. submitBook checks the user
 * inputs in order and stops at the first missing one. uploadAnswers then sends the cover ahead of
 * the answers, and the uploading flag blocks a second request until the first fails or success
 * closes the screen.
 */
package com.zenmerex.homework.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.zenmerex.core.http.callback.ApiCallback
import com.zenmerex.core.image.ImageLoader
import com.zenmerex.core.utils.DensityUtils
import com.zenmerex.core.utils.ToastUtils
import com.zenmerex.homework.R
import com.zenmerex.homework.adapter.UploadAnswerAdapter
import com.zenmerex.homework.base.HWBaseActivity
import com.zenmerex.homework.data.HomeworkApi
import com.zenmerex.homework.entity.BaseEntity
import com.zenmerex.homework.entity.EventBusMessage
import com.zenmerex.homework.utils.PictureImageEngine
import com.zenmerex.homework.widget.LayoutMarginDecoration
import kotlinx.android.synthetic.main.activity_add_book.*
import org.greenrobot.eventbus.EventBus

/**
 * 添加书籍界面
 */
class UploadActivity : HWBaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_add_book
    }

    override fun initViews() {

    }

    private lateinit var uploadAdapter: UploadAnswerAdapter
    /**
     * True while a request is in flight. Only failures reset it, because success finishes the
     * activity.
     */
    private var uploading = false
    private var isbnCode = ""
    private var subject = ""
    private var version = ""
    private var volume = ""
    private var grade = ""
    /**
     * Compressed path of the chosen cover. An empty value means no cover, which submitBook
     * rejects.
     */
    private var coverPath = ""
    private var title = ""
    private var userName = ""

    companion object


    /**
     * Checks title, then name, then cover, then at least one answer image. Each gap shows its own
     * message and stops the submit.
     */
    private fun submitBook() {
        // Trimmed, so a title of only spaces counts as empty.
        title = tvTitle.text.toString().trim()
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(getString(R.string.uploading_answer_error_title))
            return
        }
        userName = tvUserName.text.toString().trim()
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showToast(getString(R.string.uploading_answer_error_name))
            return
        }
        if (TextUtils.isEmpty(coverPath)) {
            ToastUtils.showToast(getString(R.string.uploading_answer_error_cover))
            return
        }
        if (uploadAdapter.images.size == 0) {
            ToastUtils.showToast(getString(R.string.uploading_answer_error))
            return
        }
        // 开始上传
        uploadAnswers()
    }

    override fun initData() {
        // Each missing extra becomes an empty string. The keys must match those set by the screen
        // that opens this one.
        isbnCode = intent.getStringExtra("ISBN_CODE") ?: ""
        subject = intent.getStringExtra("SUBJECT") ?: ""
        version = intent.getStringExtra("VERSION") ?: ""
        volume = intent.getStringExtra("VOLUMN") ?: ""
        grade = intent.getStringExtra("GRADE") ?: ""
        tvNavigationTitle.text = getString(R.string.add_book)
        clAddBook.visibility = View.VISIBLE
        ivBookCover.setOnClickListener(this)
        tvNext.setOnClickListener(this)
        ivDeleteCover.setOnClickListener(this)
        // 初始化 答案图片适配器
        rvAnswers.layoutManager = GridLayoutManager(this, 3)
        uploadAdapter = UploadAnswerAdapter(this)
        rvAnswers.adapter = uploadAdapter
        // The decoration gets the same span count of 3 and a 20 dp gap converted to pixels.
        rvAnswers.addItemDecoration(LayoutMarginDecoration(3, DensityUtils.dp2px(20f), false))
        uploadAdapter.setOnAddAnswerClickListener(object : UploadAnswerAdapter.OnAddAnswerClickListener {
            override fun onAddAnswerClick() {
                // Request code 2 marks these results as answer images in onActivityResult.
                openGallery(2)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Stops when the result carries no data.
        data ?: return
        // Request code 1 is the cover and 2 is the answer images, matching the openGallery calls.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // 封面
            val selectList = PictureSelector.obtainMultipleResult(data)
            // The cover picker allows one image, so the first entry is taken. Its compressed path
            // is stored because openGallery turns compression on.
            this.coverPath = selectList[0].compressPath
            ImageLoader.load(ivBookCover, coverPath)
            ivDeleteCover.visibility = View.VISIBLE
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // 答案
            val images = PictureSelector.obtainMultipleResult(data).map {
                it.compressPath
            }.toMutableList()
            uploadAdapter.addImages(images)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBookCover -> openGallery(1)
            R.id.ivDeleteCover -> {
                // Clearing the path makes submitBook refuse to upload until a new cover is picked.
                coverPath = ""
                ivDeleteCover.visibility = View.GONE
                ImageLoader.load(ivBookCover, R.drawable.bg_book_cover)
            }
            R.id.tvNext -> {
                // 保存书本
                submitBook()
            }
        }
    }

    /**
     * The request code also sets the limit: code 1 allows one image, and any other code allows up
     * to 50.
     */
    fun openGallery(requestCode: Int) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(if (requestCode == 1) 1 else 50)
                .isCompress(true)
                .imageEngine(PictureImageEngine.getInstance())
                .forResult(requestCode)
    }

    /**
     * 上传答案图片
     */
    fun uploadAnswers() {
        // The cover comes first, so a cover plus three answers gives four paths with the cover at
        // index 0.
        val images = mutableListOf<String?>()
        images.add(coverPath)
        images.addAll(uploadAdapter.images)
        // A second tap while a request runs only shows a tip.
        if (uploading) {
            ToastUtils.showTip("正在上传，请稍等")
            return
        }
        uploading = true
        HomeworkApi.uploadBook(isbnCode, grade, subject, version, volume, title, userName, images, object : ApiCallback<BaseEntity<String>>() {
            override fun onSuccess(data: BaseEntity<String>) {
                // Only code 200 closes the scan/entry flow; any other code lets the user try again.
                if (data.code == 200) {
                    ToastUtils.showSuccess("上传成功")
                    // Posted before finish so that subscribers on the default EventBus learn of
                    // the upload.
                    EventBus.getDefault().post(EventBusMessage(3))
                    finish()
                } else {
                    ToastUtils.showError(data.msg)
                    uploading = false
                }
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                // Clearing the flag lets the user submit again after a failure.
                ToastUtils.showError(errorMsg)
                uploading = false
            }
        })
    }
}
