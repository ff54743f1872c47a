/*
 * Shows MultiPager items of type MULTI_PAGER as an image row and turns taps on that image into an
 * app-wide event. The adapter picks this provider by itemViewType, inflates item_pager, then calls
 * convert to load pagerUrl into iv_image. A child click on iv_image posts to the default EventBus,
 * so the reaction happens in a subscriber elsewhere and not in this provider.
 */
package com.zenmerex.homework.adapter.provider2

import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmerex.core.image.ImageLoader
import com.zenmerex.homework.R
import com.zenmerex.homework.entity.EventBusMessage
import com.zenmerex.homework.entity.MultiPager
import org.greenrobot.eventbus.EventBus

class PagerProvider :BaseItemProvider<MultiPager>() {

    private val itemType:Int = MultiPager.MULTI_PAGER
    private val layoutRes:Int = R.layout.item_pager

    override val itemViewType: Int get() {
        return itemType
    }

    override val layoutId: Int get() {
        return layoutRes
    }

    override fun convert(helper: BaseViewHolder, data: MultiPager) {
        ImageLoader.load(helper.getView(R.id.iv_image), data.pagerUrl)
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: MultiPager, position: Int) {
        when (view.id) {
            R.id.iv_image -> {
                // Only the code 4 travels with the message; neither data nor position is sent, so
                // a subscriber cannot tell which row was tapped.
                EventBus.getDefault().post(EventBusMessage(4))
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: MultiPager, position: Int) {
        super.onClick(helper, view, data, position)

    }
}
