package com.belrador.dorvezo.my.modules.ugc.video.post

import android.graphics.Color
import com.selnomex.basesdk.base.config.MyAppListener
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.R
import com.belrador.dorvezo.my.thirdlibs.ActionSheet
import com.belrador.dorvezo.my.utils.MyAppUtil

/**
 * 发布类型选择：照片（0）或视频（1）
 */
class ZMUGCPostSelectTypeView {

    companion object {
        /**
         * listener gets 0 for photos, 1 for a video and -1 when the sheet is closed without a
         * choice, so the caller can always restore its post button.
         */
        fun show(listener: MyAppListener<Any>) {
            var choice = -1
            lateinit var sheet: ActionSheet
            sheet = ActionSheet.DialogBuilder(DorvezoApp.getCurrentActivity())
                .setCancel("取消")
                .setCancelTextColor(Color.parseColor("#99000000"))
                .setSheetTextColor(MyAppUtil.getColor(R.color.black80))
                .addSheet("照片") {
                    choice = 0
                    sheet.dismiss()
                }
                .addSheet("视频") {
                    choice = 1
                    sheet.dismiss()
                }
                .addCancelListener { sheet.dismiss() }
                .create()
            sheet.setOnDismissListener { listener.finish(choice) }
        }
    }
}
