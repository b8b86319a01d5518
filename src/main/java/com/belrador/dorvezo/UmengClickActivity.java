/*
 * Handles a tap on a push notification. When the app counts at most one activity, it stores the
 * raw message body under "pushobj" and opens MainActivity. Otherwise it parses the body as JSON
 * and checks that the custom payload exists, has a non-empty message type and has an allowed type.
 * It then clears "pushobj" and routes the custom action to the UDesk helper or to the generic
 * action handler. On most paths it finishes itself at the end.
 */
package com.belrador.dorvezo;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.selnomex.basesdk.base.util.MyJsonUtil;
import com.selnomex.basesdk.base.util.MySharedPreferenceUtils;
import com.umeng.message.UmengNotifyClickActivity;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.entity.UMengPushBackModel;
import com.belrador.dorvezo.entity.UMengPushModel;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.MainActivity;

import java.util.Arrays;
import java.util.List;

public class UmengClickActivity extends UmengNotifyClickActivity {
    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String messagebody = intent.getStringExtra("body");
        Gson gson = new Gson();

        Log.d("messageTagCount", DorvezoApp.getMyApplication().getActivityCount() + "");
        // With a count of 0 or 1 the body is not parsed here; it is only saved for MainActivity's
        // launch.
        if (DorvezoApp.getMyApplication().getActivityCount() <= 1) {
            // 启动到首页
            MySharedPreferenceUtils.setValue("pushobj", messagebody);
            Log.d("messageTagCount", DorvezoApp.getMyApplication().getActivityCount() + "");
            Intent indexintent = new Intent(this, MainActivity.class);
            startActivity(indexintent);
        } else {
            // 直接处理数据
            if (!messagebody.isEmpty()) {
                // These are the allowed custom types: "hotel" passes, while any type not listed
                // makes the method return before finish().
                List<String> actionPath = Arrays.asList(
                        "url", "comments", "comment",
                        "packages", "hotelList",
                        "strategy", "hotel",
                        "orders", "order",
                        "wallet", "home",
                        "user");
                UMengPushBackModel pushBackModel = MyJsonUtil.toModel(messagebody, UMengPushBackModel.class);
                Log.d("messagetag", pushBackModel == null || pushBackModel.body == null || pushBackModel.body.custom == null ? "no custom" : pushBackModel.body.custom.getType() + "");
                // Nothing is routed unless the model, its body, the custom part and a non-empty
                // msgType are all present.
                if (pushBackModel != null && pushBackModel.body != null && pushBackModel.body.custom != null && (!Utils.isEmpty(pushBackModel.body.custom.getMsgType()))) {
                    UMengPushModel custom = pushBackModel.body.custom;
                    if (custom == null || !actionPath.contains(custom.getType())) {
                        return;
                    }
                    String pushurl = custom.getAction();
                    // The stored body is removed only once a push is about to be routed from here.
                    MySharedPreferenceUtils.remove("pushobj");
                    Log.d("messageTag", "onMessage:removeObj ");
                    // This is a substring match, so any action containing this scheme anywhere
                    // goes to UDesk with a null argument.
                    if (pushurl.contains("whotelapp://gotoUdesk")) {
                        MyApplication.gotoUDesk(null);
                    } else {
                        Utils.go.gotoAction(this, custom.getAction());
                        Log.d("messagetag", "go");
                    }

                }

            }

        }
        finish();
    }
}
