/*
 * VIP click listener: inside MyAppUtil.isLogin it opens the vipMap url for vipurl0 through gotoH5,
 * then logs a VIP-module tap with the user id.
 */
package com.belrador.dorvezo.my.modules.mine

import android.view.View
import com.belrador.dorvezo.my.base.common.MyUserManager
import com.belrador.dorvezo.my.common.MyCommonRequestUtil
import com.belrador.dorvezo.my.utils.MyAppUtil

internal class VipClickListener internal constructor(
    private val fragment: ZMMineFragment
) : View.OnClickListener {
    override fun onClick(it: View) {
        MyAppUtil.isLogin {
            // A missing vipurl0 becomes an empty string.
            fragment.gotoH5(fragment.vipMap["vipurl0"] ?: "")
            // userID is read when the click runs, not when the listener is built.
            val map = hashMapOf<String, Any>(
                "Page" to "我的",
                "Action" to "VIP模块点击",
                "ActionValue" to MyUserManager.userID
            )
            MyCommonRequestUtil.log(map)
        }
    }
}
