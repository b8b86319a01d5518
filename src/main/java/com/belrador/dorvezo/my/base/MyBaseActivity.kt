/*
 * Base for the app's activities: onCreate registers each activity with the navigation manager and
 * the exit list, picks the theme and status bar font from statusDark, and points MyApp.context at
 * it. onDestroy cancels this activity's requests, removes it from the navigation manager and drops
 * its loading dialog. Subclasses share a lazily built full-screen loading dialog, a help action
 * sheet whose call entry asks for a runtime permission that onRequestPermissionsResult answers,
 * and hiding the keyboard when empty space is tapped.
 */
package com.belrador.dorvezo.my.base

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.selnomex.basesdk.base.config.MyApp
import com.selnomex.basesdk.base.util.MyAppUtils
import com.belrador.dorvezo.R
import com.belrador.dorvezo.my.base.utils.MyNavigationManager
import com.belrador.dorvezo.my.thirdlibs.ActionSheet
import com.belrador.dorvezo.my.utils.MyAppUtil
import com.belrador.dorvezo.my.utils.MyNavigationUtil
import com.belrador.dorvezo.my.utils.MyRequestUtil
import com.belrador.dorvezo.push.PushUtil
import com.belrador.dorvezo.utils.ExitApplication
import com.belrador.dorvezo.utils.LoadingDialog
import com.belrador.dorvezo.utils.StatusBarUtils
import com.belrador.dorvezo.utils.Utils

@SuppressLint("Registered")
abstract class MyBaseActivity : FragmentActivity() {

    // 是否黑色字体，默认是
    var statusDark = true

    // 是否开启触屏隐藏输入法, 默认开启
    var touchHideKeyboard = true

    companion object {
        val REQUEST_PERMISSION_CODE = 11012
        /**
         * Matched in onRequestPermissionsResult, which places the call once CALL_PHONE is granted.
         */
        val REQUEST_PERMISSION_CODE_CALLPHONE = 11013
    }

    /**
     * Kept in a field so the sheet's own click listeners can dismiss it; it stays null until
     * showHelpAlert runs.
     */
    private var actionSheet: ActionSheet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyNavigationManager.push(this)   // activity统一管理
        if (statusDark){
            this.setTheme(R.style.AppTheme_NoActionBar)
        }else{
            this.setTheme(R.style.MyAppTheme)
        }

        ExitApplication.getInstance().addActivity(this)
        StatusBarUtils.setStatusBarFontDark(this, statusDark)
        MyApp.context = this
    }

    open fun initView() {

    }

    override fun onDestroy() {
        // 取消网络请求
        MyRequestUtil.cancel(this)
        MyNavigationManager.remove(this) // activity统一管理
        // Runs before super.onDestroy so the dialog is dismissed while the window still exists,
        // since a dialog left showing on a destroyed activity leaks its window.
        hideDialog()
        super.onDestroy()
    }

    open fun <T : View> myFindViewById(id: Int): T{
        return this.findViewById<T>(id)
    }

    // 电话弹框功能
    fun showHelpAlert() {
        actionSheet = ActionSheet.DialogBuilder(this)
                .setCancel("取消")
                .setCancelTextColor(Color.parseColor("#99000000"))
                .setSheetTextColor(MyAppUtil.getColor(R.color.themeColor))
                .setSheetTextColor2(MyAppUtil.getColor(R.color.black80))
                .addSheet("联系客服：400-000-0000", View.OnClickListener {
                    // 打电话
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), MyBaseActivity.REQUEST_PERMISSION_CODE_CALLPHONE)
                    // The dialer is not opened here; the call starts in onRequestPermissionsResult
                    // when the permission result arrives.
                    actionSheet!!.dismiss()
                })
                .addSheet("问题反馈", View.OnClickListener {
                    actionSheet!!.dismiss()
                    MyNavigationUtil.intoH5PageWithPath("h5/app/feedback")
                })
                .addCancelListener(View.OnClickListener {
                    actionSheet!!.dismiss()
                })
                .create()
    }

    /**
     * Built on the first showDialog and set back to null by hideDialog, so the first show after a
     * hide builds a new dialog.
     */
    private var dialog: LoadingDialog? = null

    fun showDialog() {
        if (dialog == null) {
            dialog = LoadingDialog(this, R.style.myprogressdialog).apply {
                setContentView(R.layout.loading_dialog_new)
                setCancelable(true)
                // Sizes the dialog window to the screen size from Utils and centers it, so the
                // loading overlay covers the whole screen.
                var lp = window!!.attributes.apply {
                    gravity = Gravity.CENTER
                    width = Utils.screenWidth
                    height = Utils.screenHeight
                }
                window!!.attributes = lp
            }
        }
        // Keeps show from being called on a dialog already on screen; the black background is set
        // again on every call either way.
        if (!dialog!!.isShowing) dialog!!.show()
        dialog!!.setBlackBackground(true)
    }

    fun hideDialog() {
        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }
    }

    fun loginSuccess() {
        PushUtil.addUserIDAlias()
    }

    open override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {   // 权限回调
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            REQUEST_PERMISSION_CODE_CALLPHONE -> {
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, goes to the toast branch like a denial.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent("android.intent.action.CALL", Uri.parse("tel:4000000000"))
                    startActivity(intent)
                } else {
                    MyAppUtils.showToast("请打开打电话的权限！")
                }
            }
        }
    }

    /**
     * Only gets touches that no child view consumed, so an ACTION_DOWN here is a tap on
     * non-interactive space.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        //点击空白处处理事件 隐藏键盘
        if (event!!.action == MotionEvent.ACTION_DOWN && touchHideKeyboard) {
            MyAppUtil.hideKeyboard()
        }
        return super.onTouchEvent(event)
    }


}
