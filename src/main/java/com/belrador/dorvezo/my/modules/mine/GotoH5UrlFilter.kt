package com.belrador.dorvezo.my.modules.mine

import com.belrador.dorvezo.my.base.common.MyUserManager
import com.belrador.dorvezo.my.utils.MyAppUtil

internal class GotoH5UrlFilter internal constructor(
    private val fragment: ZMMineFragment
) : (String) -> Boolean {
    // Urls needing a real user id are reopened once the user has logged in.
    override fun invoke(url: String): Boolean {
        // Anything without a slash is refused before the login check.
        if (!url.contains("/")) return false
        if (url.contains("realuserid=1") && !MyUserManager.isLogin) {
            MyAppUtil.isLogin { fragment.gotoH5(url) }
            // Refused for now; the login callback calls gotoH5 later with the same url.
            return false
        }
        return true
    }
}
