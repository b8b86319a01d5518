/*
 * On click, hands the fragment's headerUrls entry "6" to gotoH5 inside a MyAppUtil.isLogin block.
 */
package com.belrador.dorvezo.my.modules.mine

import android.view.View
import com.belrador.dorvezo.my.utils.MyAppUtil

internal class HeaderUrl6ClickListener8 internal constructor(
    private val fragment: ZMMineFragment
) : View.OnClickListener {
    override fun onClick(it: View) {
        MyAppUtil.isLogin {
            // A missing "6" entry is passed on as an empty string.
            fragment.gotoH5(fragment.headerUrls["6"] ?: "")
        }
    }
}
