/*
 * Builds a new placeholder view for empty lists from layout_empty_view, showing imageRes in
 * iv_empty, or ic_empty_view when no image is given.
 */
package com.zenmerex.homework.validation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.zenmerex.homework.R

fun createEmptyView(context:Context,imageRes:Int = R.mipmap.ic_empty_view):View{
    val view = LayoutInflater.from(context).inflate(R.layout.layout_empty_view,null,false)
    with(view){
        findViewById<ImageView>(R.id.iv_empty).setImageResource(imageRes);
    }
    return view;
}
