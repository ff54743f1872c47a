/*
 * Connects PictureSelector to the app's ImageLoader. The selector calls these overrides for
 * thumbnails, folder covers, grid cells and previews, and each one passes the url on to
 * ImageLoader. Folder and grid cells also get the library's placeholder. A single instance is
 * shared through getInstance.
 */
package com.zenmerex.homework.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.zenmerex.core.image.ImageLoader

/**
 * PictureSelector's image engine: every picture of the gallery is loaded through ImageLoader.
 */
class PictureImageEngine private constructor() : ImageEngine {

    companion object {
        /**
         * by lazy creates the instance on first use, and Kotlin's default lazy is synchronized, so
         * only one instance exists.
         */
        private val engine by lazy { PictureImageEngine() }

        fun getInstance(): PictureImageEngine = engine
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        ImageLoader.load(imageView, url)
    }

    /**
     * The preview: the picture is shown in the plain image view, the long-image view stays hidden.
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        longImageView?.visibility = View.GONE
        imageView.visibility = View.VISIBLE
        ImageLoader.load(imageView, url)
        // Called right after the load is requested, without waiting for the image to arrive.
        callback?.onHideLoading()
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        ImageLoader.loadWithPlaceholder(imageView, url, com.luck.picture.lib.R.drawable.picture_image_placeholder)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        ImageLoader.loadWithPlaceholder(imageView, url, com.luck.picture.lib.R.drawable.picture_image_placeholder)
    }
}
