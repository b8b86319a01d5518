/*
 * Holds the app's activities in a stack that callers fill with push and trim with remove. pop
 * finishes and removes the top activity. popToTop and removeAll finish activities by position but
 * leave them in the stack.
 */
package com.belrador.dorvezo.my.base.utils

import android.app.Activity
import java.util.Stack

/**
 *
 * 路由管理
 */

object MyNavigationManager {

    var activityList = Stack<Activity>()


    fun push(activity: Activity) {
        activityList!!.add(activity)

    }

    public fun pop() {
        if (activityList!!.size > 0) {
            val act = activityList!!.lastElement()
            if (act != null) {
                activityList!!.remove(act!!)
                act!!.finish()
            }
        }
    }


    ///移除
    fun remove(activity: Activity) {
        if (activityList!!.size > 0) {
            if (activityList!!.contains(activity)) {
                activityList!!.remove(activity)

            }
        }

    }

    //弹到顶
    fun popToTop(index: Int = 0) {

        // Iterates a copy, so changes to the stack while activities finish do not disturb the
        // loop.
        val list = activityList!!.toMutableList()

        // Index 0 keeps only the bottom activity. Otherwise the top index entries are finished;
        // for example, size 5 and index 2 finish positions 3 and 4.
        if (index == 0) {
            var isStart = false
            for ((subindex, it) in list.withIndex()) {
                if (isStart) {
                    it.finish()
                }
                isStart = true;

            }
        } else {
            for ((subindex, it) in list.withIndex()) {

                if (subindex >= (list.size - index)) {
                    it.finish()
                }
            }
        }


    }

    ///移除所有的
    fun removeAll() {
        for (act in activityList) {
            act.finish()
        }
    }
}
