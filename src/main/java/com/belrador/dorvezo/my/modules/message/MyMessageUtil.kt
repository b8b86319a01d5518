package com.belrador.dorvezo.my.modules.message

import com.selnomex.basesdk.base.util.MySharedPreferenceUtils
import com.belrador.dorvezo.my.base.define.Api
import com.belrador.dorvezo.my.base.define.MyNotification
import com.belrador.dorvezo.my.utils.MyNotificationUtil
import com.belrador.dorvezo.my.utils.MyRequestUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 消息工具：在线客服的未读消息（时间与未读标记存在本地）和消息时间的格式化
 */
class MyMessageUtil {

    companion object {
        private const val kUdeskMessageTime = "udesk_message_time"
        private const val kUdeskMessageUnread = "udesk_message_unread"
        private const val kTimeFormat = "yyyy-MM-dd HH:mm:ss"

        /**
         * Now, in the yyyy-MM-dd HH:mm:ss form that the message times use.
         */
        fun getCurrentDate(): String {
            return SimpleDateFormat(kTimeFormat, Locale.CHINA).format(Date())
        }

        /**
         * When the last unread service message came, "" if none has come.
         */
        fun getUdeskMessage2(): String {
            return MySharedPreferenceUtils.getValue(kUdeskMessageTime, "")
        }

        fun hasUdeskMessage(): Boolean {
            return MySharedPreferenceUtils.getValue(kUdeskMessageUnread, false)
        }

        /**
         * Forgets the service messages, e.g. on logout.
         */
        fun clearUdeskMessage2() {
            MySharedPreferenceUtils.remove(kUdeskMessageTime)
            MySharedPreferenceUtils.remove(kUdeskMessageUnread)
        }

        /**
         * Asks how many service messages wait unread (the server answers with the count as plain
         * text). Messages that turn up while none were waiting are stamped with the current time;
         * the message tab, the mine tab and the tab bar are then told to update.
         */
        fun getUDeskOfflineMessage() {
            MyRequestUtil.get(Api.getUdeskMessage, null) { code, data ->
                if (code == 0) {
                    val count = data?.toString()?.trim()?.toDoubleOrNull()?.toInt() ?: 0
                    if (count > 0) {
                        if (!hasUdeskMessage()) {
                            MySharedPreferenceUtils.setValue(kUdeskMessageTime, getCurrentDate())
                            MySharedPreferenceUtils.setValue(kUdeskMessageUnread, true)
                        }
                    } else {
                        MySharedPreferenceUtils.setValue(kUdeskMessageUnread, false)
                    }
                    MyNotificationUtil.instance.call(MyNotification.updateUdeskMessage)
                }
            }
        }

        /**
         * A message time for the list: the hour today, 昨天 for yesterday, month and day this year,
         * else the date. A time that does not parse is shown as it is.
         */
        fun formatTime(time: String): String {
            val date = parse(time) ?: return time
            val then = Calendar.getInstance().apply { this.time = date }
            val now = Calendar.getInstance()
            val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
            val pattern = when {
                sameDay(then, now) -> "HH:mm"
                sameDay(then, yesterday) -> return "昨天"
                then.get(Calendar.YEAR) == now.get(Calendar.YEAR) -> "MM-dd"
                else -> "yyyy-MM-dd"
            }
            return SimpleDateFormat(pattern, Locale.CHINA).format(date)
        }

        /**
         * Whether the time lies less than seven days back; false for "" or a time that does not
         * parse.
         */
        fun formatTimeSec(time: String): Boolean {
            val date = parse(time) ?: return false
            val seconds = (System.currentTimeMillis() - date.time) / 1000
            return seconds in 0 until 7 * 24 * 60 * 60
        }

        private fun parse(time: String): Date? {
            return try {
                SimpleDateFormat(kTimeFormat, Locale.CHINA).parse(time)
            } catch (e: Exception) {
                null
            }
        }

        private fun sameDay(a: Calendar, b: Calendar): Boolean {
            return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
        }
    }
}
