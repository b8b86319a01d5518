/*
 * Checks location permission through the current activity and reads a location from LocationUtils.
 * checkEnable asks for permission the first time. Once a request has been made and Android shows
 * no rationale, it points the user to system settings instead. Its success callback runs only when
 * fine location is already granted. checkEnable2 only reports the state, and startLocation passes
 * on a location only when one is found.
 */
package com.belrador.dorvezo.my.base.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.belrador.dorvezo.DorvezoApp
import com.belrador.dorvezo.my.base.MyBaseActivity
import com.belrador.dorvezo.my.base.views.MyAlertView

/**
 *
 * 定位
 */
class MyLocationUtil(mContext: Context) {
    private var mContext: Context? = null
    private var successBlock: ((Location) -> Unit)? = null
    /**
     * Set before the first request. This lets a missing rationale be read as a lasting denial
     * rather than as "never asked".
     */
    private var permissionRequested = false

    companion object {
        /**
         * The shared instance is built on the application object, so permissionRequested holds
         * across every caller.
         */
        val instance = MyLocationUtil(DorvezoApp.getInstance())
    }

    /// 检查权限是否允许
    fun checkEnable(success: () -> Unit) {
        // Only the fine-location permission is checked.
        if (ContextCompat.checkSelfPermission(
                DorvezoApp.getCurrentActivity(),
                "android.permission.ACCESS_FINE_LOCATION"
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // When a request was already made and no rationale should be shown, the user is told
            // to allow location in system settings and no request is made.
            if (permissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(
                    DorvezoApp.getCurrentActivity(),
                    "android.permission.ACCESS_FINE_LOCATION"
                )
            ) {
                // The alert's button callback is empty, so closing it does nothing further.
                MyAlertView.show(
                    DorvezoApp.getCurrentActivity(),
                    "请进入系统设置允许周末酒店访问你的地理位置",
                    arrayOf("知道了")
                ) {

                }
            } else {
                permissionRequested = true
                // The result arrives in the activity's permission callback under
                // REQUEST_PERMISSION_CODE. success is not called on this path.
                ActivityCompat.requestPermissions(
                    DorvezoApp.getCurrentActivity(),
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ),
                    MyBaseActivity.REQUEST_PERMISSION_CODE
                )

            }

        } else {
            success()
        }

    }

    /**
     * Reports 1 when fine location is granted and -1 when it is denied or there is no current
     * activity. It never prompts.
     */
    fun checkEnable2(success: (Int) -> Unit) {

        if (DorvezoApp.getCurrentActivity() == null) {
            success(-1)
            return
        }
        if (ContextCompat.checkSelfPermission(
                DorvezoApp.getCurrentActivity(),
                "android.permission.ACCESS_FINE_LOCATION"
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            success(-1)

        } else {
            success(1)
        }


    }



    ///开始定位
    fun startLocation(context: Context, success: ((Location) -> Unit)?) {
        // Reuses the LocationUtils singleton if one exists, otherwise creates a fresh instance.
        val locationUtils = if (LocationUtils.getInstance() == null) {
            LocationUtils()
        } else {
            LocationUtils.getInstance()
        }
        val location = locationUtils.getLocations(context)

        // A null location means the callback is simply not called.
        if (location != null) {
            location.latitude


            success?.invoke(location)

        }
    }
}
