/*
 * Handles a click by passing the fragment's headerUrls entry "5" to gotoH5 inside
 * MyAppUtil.isLogin.
 */
package com.belrador.dorvezo.my.modules.mine

import android.view.View
import com.belrador.dorvezo.my.utils.MyAppUtil

internal class HeaderUrl5ClickListener6 internal constructor(
    private val fragment: ZMMineFragment
) : View.OnClickListener {
    override fun onClick(it: View) {
        MyAppUtil.isLogin {
            // A missing key yields an empty string.
            fragment.gotoH5(fragment.headerUrls["5"] ?: "")
        }
    }
}
