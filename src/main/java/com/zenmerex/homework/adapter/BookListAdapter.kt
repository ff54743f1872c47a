package com.zenmerex.homework.adapter

import android.app.Activity
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmerex.core.image.ImageLoader
import com.zenmerex.homework.R
import com.zenmerex.homework.data.CollectManager
import com.zenmerex.homework.entity.BookInfo
import com.zenmerex.homework.entity.EventBusMessage
import com.zenmerex.homework.utils.ActivityNavigator
import com.zenmerex.homework.utils.YearFormatUtils

import org.greenrobot.eventbus.EventBus

/**
 * The Home tabs' book rows, with a collect toggle on tv_negative; a row opens the book detail.
 */
class BookListAdapter(private val mActivity: Activity) :
    BaseQuickAdapter<BookInfo, BaseViewHolder>(R.layout.item_book_info) {

    /**
     * The ids of the collected books, reloaded by refreshCollectState and changed by the toggle.
     */
    private var selectedIds: HashSet<String> = loadCollectedIds()

    init {
        addChildClickViewIds(R.id.tv_negative)
        setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_negative) {
                toggleCollect(view as TextView, data[position])
            }
        }
        setOnItemClickListener { _, _, position ->
            ActivityNavigator.startBookDetailActivity(mActivity as AppCompatActivity, data[position])
        }
    }

    override fun convert(holder: BaseViewHolder, item: BookInfo) {
        ImageLoader.loadWithPlaceholder(holder.getView<ImageView>(R.id.iv), item.coverURL, R.drawable.bg_image_placeholder)
        holder.setText(R.id.tv_name, item.title)
        holder.setText(R.id.tv_year, YearFormatUtils.format(item.year))
        holder.setText(R.id.tv_publisher, item.grade)
        holder.setText(R.id.tv_type, item.subject)
        holder.setText(R.id.tv_version, item.bookVersion)
        holder.setText(R.id.tv_volumn, item.volumn)
        holder.setGone(R.id.tv_year, TextUtils.isEmpty(YearFormatUtils.format(item.year)))
        holder.setGone(R.id.tv_publisher, TextUtils.isEmpty(item.grade))
        holder.setGone(R.id.tv_type, TextUtils.isEmpty(item.subject))
        holder.setGone(R.id.tv_version, TextUtils.isEmpty(item.bookVersion))
        holder.setGone(R.id.tv_volumn, TextUtils.isEmpty(item.volumn))
        val textView = holder.getView<TextView>(R.id.tv_negative)
        textView.isSelected = selectedIds.contains(item.id)
        updateCollectText(textView)
    }

    /**
     * Reads the collected ids again, so rows bound next show the stored state.
     */
    fun refreshCollectState() {
        selectedIds = loadCollectedIds()
    }

    private fun loadCollectedIds(): HashSet<String> {
        return CollectManager.instances.getCollectBooks().mapNotNull { it.bookId }.toHashSet()
    }

    private fun toggleCollect(textView: TextView, item: BookInfo) {
        if (selectedIds.contains(item.id)) {
            CollectManager.instances.removeCollect(item.id)
            selectedIds.remove(item.id)
        } else {
            CollectManager.instances.addCollect(item)
            selectedIds.add(item.id)
        }
        textView.isSelected = selectedIds.contains(item.id)
        updateCollectText(textView)
        EventBus.getDefault().post(EventBusMessage(1))
    }

    private fun updateCollectText(textView: TextView) {
        textView.setText(if (textView.isSelected) R.string.unlike else R.string.like)
    }
}
