/*
 * Shows the debug hotfix screen from its layout and sets the top bar's left button to close the
 * activity; it keeps no other state.
 */
package com.belrador.dorvezo.my.common.debug

import android.os.Bundle
import com.belrador.dorvezo.R
import com.belrador.dorvezo.my.base.MyBaseActivity
import com.belrador.dorvezo.my.base.views.MyTopBar

class MyDebugHotfixActivity : MyBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debug_activity_hotfix)

        // 设置导航栏点击事件（返回）
        findViewById<MyTopBar>(R.id.myTopBar).leftClick = {
            finish()
        }
    }
}
