/*
 * Fragment counterpart of HWBaseActivity: when isEventBusEnabled returns true, the fragment
 * registers with the default EventBus in onCreate and unregisters in onDestroy, so it receives
 * events only between the two.
 */
package com.zenmerex.homework.base

import android.os.Bundle
import com.zenmerex.core.base.BaseFragment
import org.greenrobot.eventbus.EventBus

open abstract class HWBaseFragment :BaseFragment() {

    open fun isEventBusEnabled():Boolean{
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(isEventBusEnabled()){
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(isEventBusEnabled()){
            EventBus.getDefault().unregister(this)
        }
    }
}
