// Stand-in for the Geetest GT3 captcha SDK (not served): the captcha cannot be shown here, so
// getGeetest reports an error and a closed dialog to the listener, and the app's error path runs.
package com.geetest.sdk.Bind;

import android.content.Context;

import com.geetest.sdk.GTCallBack;

import org.json.JSONObject;

public class GT3GeetestUtilsBind {
    private boolean finished;

    public GT3GeetestUtilsBind(Context context) {
    }

    public void setDebug(boolean debug) {
    }

    public void setTimeout(int timeoutMs) {
    }

    public void setWebviewTimeout(int timeoutMs) {
    }

    public void showLoadingDialog(Context context, String text) {
    }

    public void setDialogTouch(boolean touchCloses) {
    }

    public void gtSetApi1Json(JSONObject api1Json) {
    }

    public void getGeetest(Context context, String captchaUrl, String validateUrl, String language,
                           GT3GeetestBindListener listener) {
        listener.gt3DialogOnError("captcha not available");
        listener.gt3CloseDialog(1);
    }

    // A passed captcha closes; the callback handed in next then runs.
    public void gt3TestFinish() {
        finished = true;
    }

    public void gt3TestClose() {
    }

    public void setGtCallBack(GTCallBack callBack) {
        if (finished) {
            finished = false;
            callBack.onCallBack();
        }
    }
}
