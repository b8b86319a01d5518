/*
 * Click action that logs a customer-service tap with the user id, then opens the service-center H5
 * page, both inside MyAppUtil.isLogin.
 */
package com.belrador.dorvezo.my.modules.mine

import com.belrador.dorvezo.my.base.common.MyUserManager
import com.belrador.dorvezo.my.common.MyCommonRequestUtil
import com.belrador.dorvezo.my.utils.MyAppUtil
import com.belrador.dorvezo.my.utils.MyNavigationUtil

internal val ServiceClickAction = {
    MyAppUtil.isLogin {
        // Log payload: page label, action label and the current user's id as ActionValue.
        val map = hashMapOf<String, Any>(
            "Page" to "我的",
            "Action" to "APP客服点击",
            "ActionValue" to MyUserManager.userID
        )
        MyCommonRequestUtil.log(map)
        MyNavigationUtil.gotoH5Page("https://www.hotel-app.example/h5/im/servicecenter?_sourcekey=mine-header")
    }
}
