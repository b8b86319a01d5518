package com.belrador.dorvezo.my.modules.message

import android.os.Bundle
import com.belrador.dorvezo.my.base.MyBaseActivity

/**
 * 消息中心（独立页面）：the message tab's page with a back button, opened from a web page's "more"
 * menu.
 */
class MessageContainerActivity : MyBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored page gets its back button again before its view is made.
        val restored = supportFragmentManager.findFragmentById(android.R.id.content) as? MyMessageVC
        if (restored != null) {
            restored.showNav()
        } else {
            val messageVC = MyMessageVC()
            messageVC.showNav()
            supportFragmentManager.beginTransaction().add(android.R.id.content, messageVC).commit()
        }
    }
}
