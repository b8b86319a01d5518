/*
 * Runs a block repeatedly on a java.util.Timer background thread, keeping at most one timer per
 * instance. Starting a new schedule cancels and replaces the previous one, and stopTimer cancels
 * it. A shared instance from get() drives the periodic config request that requestHotFixData
 * starts.
 */
package com.belrador.dorvezo.my.base.utils

import com.belrador.dorvezo.my.base.extentions.requestAppConfig
import com.belrador.dorvezo.my.utils.MyAppUtil
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

class MyTimerUtil {


    var timer: Timer? = null

    fun startTimer(time:Long, block: () -> Unit):Unit{
        startTimerWithDelay(time, 0, block)
    }

    fun startTimerWithDelay(time:Long, delay:Long, block: () -> Unit):Unit{
        // Cancel the old timer first, so that a restart replaces the running schedule instead of
        // adding a second one.
        timer?.let {
            it.cancel()
            timer = null
        }

        timer = Timer()

        val task = object : TimerTask() {
            override fun run() {
                try {
                    block()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        // Fixed-delay scheduling: the first run comes after delay ms, then each run is about time
        // ms after the previous one. For example, startTimer(5000) runs at about 0 s, 5 s and 10
        // s.
        timer!!.schedule(task,delay, time); // 开启定时器

    }

    fun stopTimer(){
        timer?.let {
            it.cancel()
            timer = null
        }
    }

    fun requestHotFixData(){
        // The first request comes ten minutes after the call, then one every ten minutes.
        startTimerWithDelay(10 * 60 * 1000, 10 * 60 * 1000) {
            MyAppUtil.requestAppConfig {  }
        }

    }

    companion object{
        private var instance: MyTimerUtil? = null
            private set(value) {
                field = value
            }
            get() {
                if (field == null) {
                    field = MyTimerUtil()
                }
                return field
            }

        @Synchronized
        fun get(): MyTimerUtil {
            return instance!!
        }

    }
}
