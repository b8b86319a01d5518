/*
 * Runs a block on a java.util.Timer background thread, either once after a delay or repeatedly,
 * with one Timer per instance. Each start cancels the previous Timer, and stopTimer cancels it and
 * clears the field.
 */
package com.belrador.dorvezo.my.base.utils

import java.io.IOException
import java.util.Timer
import java.util.TimerTask

class MyTimerUtil2 {
    var timer : Timer? = null

    fun startTimerWithDelay(time: Long, block: () -> Unit){
        // Cancelling before replacing means a new start drops any pending or repeating task from
        // this instance.
        timer?.cancel()
        timer = null
        timer = Timer()
        val task  = object : TimerTask() {
            override fun run() {
                 try {
                     block()
                 }catch (e: IOException){
                     e.printStackTrace()
                 }
             }
         }
        // The task runs once, time milliseconds from now.
        timer!!.schedule(task, time)
    }

    fun startTimer(time: Long, block: () -> Unit){
        timer?.cancel()
        timer = null
        timer = Timer()
        val task  = object : TimerTask() {
            override fun run() {
                try {
                    block()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // The first run is immediate, then the task repeats every time milliseconds, measured from
        // the start of the previous run.
        timer!!.schedule(task, 0, time)
    }

    fun stopTimer(){
        timer?.cancel()
        timer = null
    }
}
