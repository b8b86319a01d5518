/*
 * Static helpers gathered in a companion object, most of them reaching the app through
 * DorvezoApp's instance or its current activity. They cover Gson conversions between JSON, maps
 * and models; login gating before an action; shared preferences and toasts; hiding the keyboard;
 * snapping an image ratio to a fixed set; delayed callbacks; and a debug log kept in shared
 * preferences. They also build colours with alpha and parse, format and compare dates.
 */
package com.belrador.dorvezo.my.utils

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Handler
import android.view.inputmethod.InputMethodManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnomex.basesdk.base.util.MyAppUtils
import com.selnomex.basesdk.base.util.MySharedPreferenceUtils
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.common.MyApplication
import com.belrador.dorvezo.my.base.common.MyUserManager
import com.belrador.dorvezo.my.base.utils.ZMAppUtils
import com.belrador.dorvezo.my.modules.message.MyMessageUtil
import com.belrador.dorvezo.utils.Utils
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.max
import kotlin.math.min

class MyAppUtil {
    companion object {

        private fun <T> mapToModel(map: Map<String, Any>, enity: Class<T>): T {
            return ZMAppUtils.mapToModel(map, enity)
        }

        /**
         * Converts the maps in order through ZMAppUtils; an empty list gives an empty list.
         */
        fun <T> listToListModel(list: List<Map<String, Any>>, enity: Class<T>): ArrayList<T> {
            var models = ArrayList<T>()
            for (item in list) {
                models.add(mapToModel(item, enity))
            }
            return models
        }

        fun mapToJson(map: Map<String, Any?>): String {
            val gson = Gson()
            return gson.toJson(map)
        }

        /**
         * With an Any value type, Gson reads JSON numbers as Double, so an integer 3 arrives as
         * 3.0.
         */
        fun jsonToHashMap(json: String): HashMap<String, Any> {
            val type = object : TypeToken<HashMap<String, Any>>() {}.type
            return Gson().fromJson(json, type)
        }

        fun <T> jsonToModel(jsonStr: String, enity: Class<T>): T {
            return Gson().fromJson(jsonStr, enity)
        }

        fun modelToJson(model: Any): String {
            return Gson().toJson(model)
        }

        /**
         * When logged out, success is handed to gotoLogin as its callback for the current
         * activity; when logged in, it runs immediately.
         */
        fun isLogin(success: () -> Unit) {
            if (!MyUserManager.isLogin) {
                MyNavigationUtil.gotoLogin(DorvezoApp.getCurrentActivity() as Context, {
                    success()
                })
            } else {
                success()
            }
        }

        /**
         * Unlike the other overload, success is not passed to the login screen here, so a
         * logged-out call never runs it.
         */
        fun isLogin(context: Context, success: () -> Unit) {
            if (!MyUserManager.isLogin) {
                Utils.go.gotoLoginActivity(context, null)
            } else {
                success()
            }
        }

        /**
         * 获取share preference
         */
        fun getMySharePreferences(): SharedPreferences {
            return DorvezoApp.getInstance().getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE)
        }

        fun showToast(msg: String) {
            MyAppUtils.showToast(msg)
        }

        fun hideKeyboard() {
            val imm = DorvezoApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Does nothing when the current activity has no focused view; otherwise it hides the
            // keyboard and then clears focus.
            if (DorvezoApp.getCurrentActivity().currentFocus != null) {
                imm.hideSoftInputFromWindow(DorvezoApp.getCurrentActivity().currentFocus!!.windowToken, 0)
                DorvezoApp.getCurrentActivity().currentFocus!!.clearFocus()
            }
        }



        /**
         * Returns the closest of five fixed ratios. For example, 1.2 gives gaps of 0.3, 0.53, 0.2,
         * 0.45 and 0.13, so the result is 1.333333. An exact match stops the loop early. On a tie
         * the earlier ratio wins, and NaN input returns 3/2.
         */
        fun getCurrentRatio(imageRatio: Double): Double {
            val allRatio = doubleArrayOf(3 / 2.0, 0.666666, 1.0, 3 / 4.0, 1.333333)
            var result = allRatio.first()
            var minGap: Double = 100.0
            for (item in allRatio) {
                if (item == imageRatio) {
                    result = item
                    break
                }
                if (Math.abs(item - imageRatio) < minGap) {
                    result = item
                    minGap = Math.abs(item - imageRatio)
                }
            }
            return result
        }



        fun delay(delayMillis: Long, success: () -> Unit) {
            // The no-argument Handler binds to the calling thread's Looper, so the call must come
            // from a thread that has one, such as the main thread.
            Handler().postDelayed({
                success()
            }, delayMillis)
        }


        /**
         * Only runs in debug builds. Each entry holds a separator and an HTML-coloured timestamp
         * and is placed before the whole previous log under "my_log", so the newest entry comes
         * first.
         */
        fun writeLog(log: String) {
            if (MyApplication.sharedInstance().isDebug(DorvezoApp.getInstance())) {

                var logResult = getLog()
                var writeLog = ""
                writeLog += "=============================分割线============================="
                writeLog += "<br/>"
                writeLog += "<font color=\"red\"><b>Time:</b></font>"
                writeLog += MyMessageUtil.getCurrentDate()
                writeLog += "<br/>"
                writeLog += log
                writeLog += "<br/>"
                writeLog += logResult
                writeLog += "<br/>"
                MySharedPreferenceUtils.setValue("my_log", writeLog)
            }
        }

        fun getLog() : String {
            return MySharedPreferenceUtils.getValue("my_log", "")
        }


        fun clearLog() {
            MySharedPreferenceUtils.setValue("my_log", "")
        }

        fun getColor(colorRes: Int) : Int {
            return DorvezoApp.getInstance().getColor(colorRes)
        }

        fun getColorWithAlpha(alpha: Float, baseColor: Int): Int {
            // Alpha is clamped to 0..255 and moved into the top byte, then added to the low 24
            // bits. For example, 0.5 and 0xFF112233 give 127, so the result is 0x7F112233.
            val a = min(255, max(0, (alpha * 255).toInt())) shl 24
            val rgb = 0x00ffffff and baseColor
            return a + rgb
        }

        fun getColorWithAlpha2(alpha: Float, baseColor: Int): Int {
            // Here alpha is clamped only below at 0, and the colour channels are pulled out one by
            // one for Color.argb.
            val a = Math.max(0, (alpha * 255f).toInt())
            val r = baseColor and 0xff0000 shr 16
            val g = baseColor and 0xff00 shr 8
            val b = baseColor and 0xff
            return Color.argb(a, r, g, b)
        }

        fun getDate(date: String, temp: String): Date {

            // The pattern is read in the default locale. If parse returns null, the current time
            // is returned instead.
            val sdf = SimpleDateFormat(temp)
            var dateResult = sdf.parse(date)
            if (dateResult != null) {
                return dateResult
            } else {
                return Date()
            }
        }

        fun formatDate(date: Date, temp: String): String {
            val sdf = SimpleDateFormat(temp)
            return sdf.format(date)
        }

        fun getDays(date: Date): Long {
            // Whole days until date, cut toward zero, where 1000*3600*24 is 86,400,000 ms. For
            // example, 36 hours ahead gives 1, and past dates give negative values.
            val days = (date.time - System.currentTimeMillis()) / (1000*3600*24)
            return days
        }

        fun getDays(time: Long): Long {
            // Whole days elapsed since time, the reverse direction of the Date overload above.
            val days = (System.currentTimeMillis() - time) / (1000*3600*24)
            return days
        }
    }
}
