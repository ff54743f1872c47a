/*
 * Base activity that sets a white status bar and can tie itself to the default EventBus for its
 * lifetime, registering after super.onCreate and unregistering after super.onDestroy.
 */
package com.zenmerex.homework.base

import android.os.Bundle
import com.zenmerex.core.base.BaseActivity
import com.zenmerex.homework.R
import org.greenrobot.eventbus.EventBus

abstract class HWBaseActivity :BaseActivity() {

    open fun isEventBusEnabled():Boolean{
        return false
    }

    override fun getStatusBarColor(): Int {
        return resources.getColor(R.color.bg_white)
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
