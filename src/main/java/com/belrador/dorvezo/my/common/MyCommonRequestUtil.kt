package com.belrador.dorvezo.my.common

import com.belrador.dorvezo.my.base.define.Api
import com.belrador.dorvezo.my.utils.MyRequestUtil

/**
 * Requests shared by many screens: the event log and the unread system-message count (both on the UGC host).
 */
class MyCommonRequestUtil {

    companion object {

        private const val eventLogPath = "eventlog/batchcreate"

        /**
         * Posts one event ({Page, Action, ActionValue}) as {"events":[event]}; the reply is not used.
         */
        fun log(map: Map<String, Any?>) {
            val params = HashMap<String, Any>()
            params["events"] = listOf(map)
            MyRequestUtil.post(eventLogPath, params) { _, _ -> }
        }

        /**
         * The server answers with the count as plain text; nothing is called back on failure.
         */
        fun getSysmsgCount(callback: (Int) -> Unit) {
            MyRequestUtil.get(Api.sysmsgCount, null) { code, data ->
                if (code == 0) {
                    callback(data?.toString()?.trim()?.toDoubleOrNull()?.toInt() ?: 0)
                }
            }
        }
    }
}
