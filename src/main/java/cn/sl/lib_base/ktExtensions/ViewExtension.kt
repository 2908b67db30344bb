/*
 * Click and view-lookup shortcuts; both cast unchecked to the View type the caller picks.
 */
package cn.sl.lib_base.ktExtensions

import android.support.annotation.IdRes
import android.view.View

infix fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(it as T) }
fun <T : View> View.bindView(@IdRes id: Int): T = findViewById(id)
