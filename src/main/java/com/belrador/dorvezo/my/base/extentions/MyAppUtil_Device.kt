/*
 * Answers layout questions about the device screen. Full-screen detection is handed to
 * HotelOTAPageActivity with the app instance. The navigation bar height is read from the window of
 * the current activity.
 */
package com.belrador.dorvezo.my.base.extentions

import android.content.res.Resources
import android.view.ViewGroup
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.my.utils.MyAppUtil
import com.belrador.dorvezo.view.HotelOTAPageActivity

fun MyAppUtil.Companion.isFullScreen(): Boolean {
    return HotelOTAPageActivity.isAllScreenDevice(DorvezoApp.getInstance())
}

/**
 * Scans the decor view's children for the one whose resource entry name is navigationBarBackground
 * and returns its height in pixels. It returns 0 when there is no current activity, no such child,
 * or that child has zero height.
 */
fun MyAppUtil.Companion.getNavBarHeight(): Int {
    if (DorvezoApp.getCurrentActivity() == null) return 0
    try {
        var decorView : ViewGroup = DorvezoApp.getCurrentActivity().window.decorView as ViewGroup
        if (null != decorView) {
            val count = decorView.childCount
            for (i in 0..(count - 1)) {
                var child = decorView.getChildAt(i)
                var id = child.context.packageName

                // Children without an id (-1) are skipped, since getResourceEntryName needs a
                // resource id. An id it cannot resolve throws NotFoundException, which ends the
                // whole scan, and the method returns 0.
                if (decorView.getChildAt(i).id !== -1) {
                    val resourceEntryName 
                            = DorvezoApp.getCurrentActivity().getResources().getResourceEntryName(decorView.getChildAt(i).id!!)
                    if ("navigationBarBackground" == resourceEntryName && decorView.getChildAt(i).height !== 0) {
                        return decorView.getChildAt(i).height
                    }
                }
            }
        }
    } catch (e: Resources.NotFoundException) {
        e.printStackTrace()
    }

    return 0
}
