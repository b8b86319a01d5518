/*
 * Settings click action: inside MyAppUtil.isLogin it starts ProfilesActivity, then logs a settings
 * tap carrying the user id.
 */
package com.belrador.dorvezo.my.modules.mine

import android.content.Intent
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.my.base.common.MyUserManager
import com.belrador.dorvezo.my.common.MyCommonRequestUtil
import com.belrador.dorvezo.view.ProfilesActivity
import com.belrador.dorvezo.my.utils.MyAppUtil

internal class SettingsClickAction internal constructor(
    private val fragment: ZMMineFragment
) : () -> Unit {
    override fun invoke() {
        MyAppUtil.isLogin {
            // The Intent's context is the app's current activity, while the fragment starts it.
            fragment.startActivity(Intent(DorvezoApp.getCurrentActivity(), ProfilesActivity::class.java))
            // Logging follows navigation here, unlike the service action, which logs first.
            val map = hashMapOf<String, Any>(
                "Page" to "我的",
                "Action" to "APP设置点击",
                "ActionValue" to MyUserManager.userID
            )
            MyCommonRequestUtil.log(map)
        }
    }
}
