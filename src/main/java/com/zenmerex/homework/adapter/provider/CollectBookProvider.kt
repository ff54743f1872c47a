/*
 * Binds book rows in a multi-type list and toggles whether each book is collected. selectedIds is
 * loaded once from CollectManager when the provider is built. After that, onChildClick keeps it in
 * step by updating CollectManager and the set together, flipping the button's selected flag,
 * refreshing its label and posting EventBusMessage(1). convert reads the set to show each row's
 * button state. A tap elsewhere on the row opens the book detail screen.
 */
package com.zenmerex.homework.adapter.provider

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmerex.core.image.ImageLoader
import com.zenmerex.core.utils.AppContextHolder
import com.zenmerex.homework.R
import com.zenmerex.homework.data.CollectManager
import com.zenmerex.homework.entity.BookInfo
import com.zenmerex.homework.entity.EventBusMessage
import com.zenmerex.homework.entity.MultiBook
import com.zenmerex.homework.utils.ActivityNavigator
import com.zenmerex.homework.utils.YearFormatUtils

import org.greenrobot.eventbus.EventBus

class CollectBookProvider(private val mActivity: Activity) : BaseItemProvider<MultiBook>() {
    /**
     * This is a snapshot; collections changed through CollectManager by other code are not seen
     * until a new provider is created.
     */
    val selectedIds: HashSet<String> = loadCollectedIds()

    init {
        // Registering the id is what routes taps on tv_negative to onChildClick instead of
        // onClick.
        addChildClickViewIds(R.id.tv_negative)
    }

    override val itemViewType: Int
        get() { return MultiBook.MULTI_BOOK }
    override val layoutId: Int
        get() { return R.layout.item_book_info }
    override fun convert(helper: BaseViewHolder, item: MultiBook) {
        // Rows of type MULTI_BOOK must carry bookInfo, or !! throws a NullPointerException.
        val data = item.bookInfo!!
        ImageLoader.loadWithPlaceholder(helper.getView<ImageView>(R.id.iv), data.coverURL, R.drawable.bg_image_placeholder)
        helper.setText(R.id.tv_name, data.title)
        helper.setText(R.id.tv_year, YearFormatUtils.format(data.year))
        helper.setText(R.id.tv_publisher, data.grade)
        helper.setText(R.id.tv_type, data.subject)
        helper.setText(R.id.tv_version, data.bookVersion)
        helper.setText(R.id.tv_volumn, data.volumn)
        // Each optional label is hidden when its text is empty; the year is checked after
        // formatting, so a year that formats to "" hides tv_year.
        helper.setGone(R.id.tv_year, TextUtils.isEmpty(YearFormatUtils.format(data.year)))
        helper.setGone(R.id.tv_publisher, TextUtils.isEmpty(data.grade))
        helper.setGone(R.id.tv_type, TextUtils.isEmpty(data.subject))
        helper.setGone(R.id.tv_version, TextUtils.isEmpty(data.bookVersion))
        helper.setGone(R.id.tv_volumn, TextUtils.isEmpty(data.volumn))
        val textView = helper.getView<TextView>(R.id.tv_negative)
        // The selected flag must be set before updateCollectText, because the label is derived
        // from it.
        textView.isSelected = selectedIds.contains(data.id)
        updateCollectText(textView)
    }

    /**
     * Duplicate bookIds collapse into one entry in the set.
     */
    fun loadCollectedIds(): HashSet<String> {
        return CollectManager.instances.getCollectBooks()
                .map { item -> item.bookId }
                .toHashSet()
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: MultiBook, position: Int) {
        if (view.id == R.id.tv_negative) {
            val item: BookInfo = data.bookInfo!!
            // The check runs against the in-memory set, not CollectManager, so both must stay in
            // step; each branch updates the manager, the view and the set.
            if (selectedIds.contains(item.id)) {
                CollectManager.instances.removeCollect(item.id)
                view.isSelected = false
                selectedIds.remove(item.id)
            } else {
                CollectManager.instances.addCollect(item)
                view.isSelected = true
                selectedIds.add(item.id)
            }
            // The cast holds because tv_negative is the only registered child id and is read as a
            // TextView in convert.
            updateCollectText(view as TextView)
            // The event is posted after the state has changed, so subscribers see the updated
            // collection.
            EventBus.getDefault().post(EventBusMessage(1))
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: MultiBook, position: Int) {
        val item: BookInfo = data.bookInfo!!
        // mActivity must be an AppCompatActivity, or the cast throws a ClassCastException.
        ActivityNavigator.startBookDetailActivity((mActivity as AppCompatActivity), item)
    }

    /**
     * A null view is ignored; the label is the unlike string when selected and the like string
     * otherwise.
     */
    fun updateCollectText(textView: TextView?) {
        textView?.setText(
            if (textView.isSelected) AppContextHolder.getContext().getString(R.string.unlike)
            else AppContextHolder.getContext().getString(R.string.like)
        )
    }

}
