/*
 * Lets the user switch four kinds of message notifications on or off. The switches map to message
 * types 1 to 4 (selected, follow, like, comment); on start the current settings are fetched with a
 * GET on message/user/settings and the listed types are checked. canSet stays false until that
 * fetch returns, so the switches set from the result do not send requests; afterwards each toggle
 * sends a PUT with msgType and state and is reverted if the server reports an error. The activity
 * is registered on EventBus for its lifetime; user-info events and every resume rerun Init, which
 * reads the app setting config JSON.
 */
package com.belrador.dorvezo.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnomex.basesdk.base.util.MyAppUtils;
import com.selnomex.basesdk.base.util.MyJsonUtil;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.AppConfigEntity;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.my.utils.MyRequestUtil;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class NotificationSetting extends BaseActivity {

    Switch selected;
    Switch comment;
    Switch like;
    Switch follow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_setting);
        setTitleViewType(false);

        InitView();
        Init();

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

    }

    private void InitView() {
        selected = findViewById(R.id.selected);
        comment = findViewById(R.id.comment);
        like = findViewById(R.id.like);
        follow = findViewById(R.id.follow);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The type numbers here must match those checked in getStates.
                setStates(buttonView,1, isChecked);
            }
        });

        follow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setStates(buttonView,2, isChecked);
            }
        });

        like.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setStates(buttonView,3, isChecked);
            }
        });

        comment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setStates(buttonView,4, isChecked);
            }
        });

        // Fetched after the listeners are attached; since canSet is still false, the setChecked
        // calls made from the result do not send PUTs.
        getStates();
    }

    /**
     * False until the first fetch completes, and briefly false while a failed change is reverted.
     */
    boolean canSet;

    public void getStates() {
        HashMap<String, Object> params = new HashMap<>();

        MyRequestUtil.Companion.get("message/user/settings", params, (code, res) -> {
            // Switches and toasts are changed through runOnUiThread so they run on the main thread
            // whichever thread calls back.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        Map<String, Object> data = MyJsonUtil.toMap(res.toString());
                        if (data.containsKey("msgTypes")) {
                            // Only the listed types are turned on; switches for unlisted types
                            // keep their state, and unknown numbers are ignored.
                            List<Integer> arrays = (List<Integer>) (data.get("msgTypes"));
                            for (Integer itemType : arrays) {
                                if (itemType== 1) {
                                    selected.setChecked(true);
                                } else if (itemType== 2) {
                                    follow.setChecked(true);
                                } else if (itemType== 3) {
                                    like.setChecked(true);
                                } else if (itemType== 4) {
                                    comment.setChecked(true);
                                }
                            }
                        }
                        // Enabled in both branches, so toggles still work when the fetch fails.
                        canSet = true;
                    } else {
                        MyAppUtils.showToast(res.toString());
                        canSet = true;
                    }
                }
            });
            return Unit.INSTANCE;
        });
    }

    public void setStates(CompoundButton buttonView, int type, boolean isChecked) {
        // Drops toggles made before the fetch finishes and the revert below.
        if (!canSet) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("msgType", type);
        params.put("state", isChecked);
        MyRequestUtil.Companion.put("message/user/settings", params, (code, res) -> {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        MyAppUtils.showToast("设置成功");

                    } else {
                        MyAppUtils.showToast(res.toString());
                        canSet = false;
                        // With canSet false the listener's setStates returns at once, so reverting
                        // the switch sends no second PUT; setChecked calls the listener
                        // synchronously before canSet is restored.
                        buttonView.setChecked(!isChecked);
                        canSet = true;
                    }
                }
            });
            return Unit.INSTANCE;
        });

    }

    public void setTitleViewType(boolean isBig) {
        // Example: a 24 dp status bar gives 24 dp for the normal bar (44 + 24 − 44) and 40 dp for
        // the big one (60 + 24 − 44). The cast requires barParent to sit in a LinearLayout.
        int dp = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this));
        dp = isBig ? 60 + dp : 44 + dp;
        dp -= 44;
        View titleBarView = findViewById(R.id.barParent);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBarView.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(this, dp);
        titleBarView.setLayoutParams(layoutParams);
    }

    /**
     * Looks the method up by reflection and returns false when the class or method is absent or
     * the call fails; the return in finally ensures that value is returned.
     */
    public boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Invoked as a static method; for a static method the receiver argument is ignored.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtHuawei Exception");
        } finally {
            return ret;
        }
    }

    private void Init() {
        if (Utils.common.getAppConfigEntity() == null) {
            return;
        }

        if (Utils.common.getAppConfigEntity().getAppSettingViewConfig() == null) {
            return;
        }

        String appSettingViewConfig = Utils.common.getAppConfigEntity().getAppSettingViewConfig();

        // An empty config string is treated like a missing one.
        if (appSettingViewConfig == null || appSettingViewConfig.length() <= 0) {
            return;
        }

        Gson gson = new Gson();
        // Gson throws if the stored config is not valid JSON for this type.
        AppConfigEntity.AppSettingViewConfigItem appSettingViewConfigItem = gson.fromJson(appSettingViewConfig, new TypeToken<AppConfigEntity.AppSettingViewConfigItem>() {
        }.getType());

        if (appSettingViewConfigItem.ShowAddress == 0) {

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onEventMainThread(Object object) {
        // Any event hides the dialog; only a user-info change reruns Init.
        if (object instanceof BusCenter.UserInfoChangeEvent) {
            Init();
        }
        hideDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume.
        Utils.showNoPushAlertView(this);

        Init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showCallDialog() {
        Uri telnumber = Uri.parse("tel:4000123456");
        // The call prompt is shown only when CALL_PHONE is already granted; otherwise the user is
        // told to enable it in settings, and no permission request is made here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Utils.go.showCall(this, "拨打示例公司客服电话：4000-123-456", telnumber);
        } else {
            MyUtils.showToast(this, "请进入设置打开拨打电话的权限");
        }
    }
}
