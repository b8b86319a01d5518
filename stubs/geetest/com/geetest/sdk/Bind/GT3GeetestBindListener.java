// Stand-in for the Geetest GT3 captcha SDK (not served): the captcha's callbacks, each doing
// nothing unless the app overrides it.
package com.geetest.sdk.Bind;

import org.json.JSONObject;

import java.util.Map;

public class GT3GeetestBindListener {
    public void gt3CloseDialog(int num) {
    }

    public void gt3FirstResult(JSONObject jsonObject) {
    }

    public void gt3DialogReady() {
    }

    public void gt3GeetestStatisticsJson(JSONObject jsonObject) {
    }

    public boolean gt3SetIsCustom() {
        return false;
    }

    public void gt3GetDialogResult(String result) {
    }

    public void gt3GetDialogResult(boolean success, String result) {
    }

    public void gt3DialogSuccessResult(String result) {
    }

    public void gt3DialogOnError(String error) {
    }

    public Map<String, String> gt3CaptchaApi1() {
        return null;
    }

    public Map<String, String> gt3SecondResult() {
        return null;
    }
}
