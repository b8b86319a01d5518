/*
 * Drives a five-tab bottom bar in which each tab's icon and label sit at the same position in
 * imageViews and textViews, and the static arrays are indexed by that position. A click is mapped
 * from a view id to a tab index and passed to setSelected, which checks login for tabs 2 and 4,
 * stores the index app-wide, redraws icons and labels, notifies the listener and logs the switch.
 * init needs the icon, label and badge views already assigned, because it and its notification
 * callbacks use them.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatix.rangepickerlibrary.Util;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.common.MyApplication;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.my.base.views.MyRedView;
import com.belrador.dorvezo.my.common.MyCommonRequestUtil;
import com.belrador.dorvezo.my.modules.message.MyMessageUtil;
import com.belrador.dorvezo.my.utils.MyNavigationUtil;
import com.belrador.dorvezo.my.utils.MyNotificationUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ShangHomeTabView extends LinearLayout {
    /**
     * Icons shown for tabs that aren't selected, by tab index 0 to 4.
     */
    public static int[] mNormalIcons = new int[]{R.drawable.t_1, R.drawable.t_2, R.drawable.t_31, R.drawable.t_3, R.drawable.t_4};
    /**
     * Selected icons played once as a GIF on later selections; setIconAndTextColor casts them to
     * GifDrawable, so they must decode as GIFs.
     */
    public static int[] mSelectedIcons = new int[]{R.drawable.t_g_1, R.drawable.t_g_2, R.drawable.t_g_31, R.drawable.t_g_3, R.drawable.t_g_4};
    /**
     * Selected icons shown the first time each tab is drawn as selected.
     */
    public static int[] mSelectedIcons2 = new int[]{R.drawable.t_1_s, R.drawable.t_2_s, R.drawable.t_21_s, R.drawable.t_3_s, R.drawable.t_4_s};
    /**
     * Tab labels by index, also sent as the logged ActionValue when the tab changes.
     */
    public static String[] mTexts = new String[]{"首页", "圈圈", "消息", "我的", "伙伴"};
    List<GifImageView> imageViews;
    List<TextView> textViews;
    View itemView0;
    View itemView1;
    View itemView2;
    View itemView21;
    View itemView3;
    Context mContext;
    int textColorSelect;
    int textColorNoSelect;
    MyRedView redIcon3;
    MyRedView redIcon2;
    MyRedView numTV;
    /**
     * When true and tab 0 is selected, tab 0 shows the back-to-top icon and label in place of its
     * usual ones.
     */
    public boolean backTop = false;

    /**
     * Keyed by tab index plus one; stays false until that tab is first drawn as selected.
     */
    Map<Integer, Boolean> tabClickMap = new HashMap<>();

    public ShangHomeTabView(Context context) {
        this(context, null);
    }

    public ShangHomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // In the layout editor the unselected color is a fixed gray instead of the resource color.
        if (isInEditMode()) {
            textColorSelect = getResources().getColor(R.color.themeColor);
            textColorNoSelect = Color.parseColor("#888888");
        } else {
            textColorSelect = getResources().getColor(R.color.themeColor);
            textColorNoSelect = getResources().getColor(R.color.shang_bg_c0);
        }
    }

    void init() {
        // Every key must be present before setIconAndTextColor runs, because it unboxes
        // tabClickMap.get and a missing key would throw.
        tabClickMap.put(1, false);
        tabClickMap.put(2, false);
        tabClickMap.put(3, false);
        tabClickMap.put(4, false);
        tabClickMap.put(5, false);
        setText();
        // Tab 0 starts selected. The back-to-top check at this point reads whatever view the
        // application held before the assignment at the end of init.
        setIconAndTextColor(0);
        setHidePartner();
        // Each subscription passes this view as its owner; this one hides redIcon2 whenever the
        // follow list is refreshed.
        MyNotificationUtil.Companion.getInstance().register("my_notification_ugc_follow_list_refresh", this, (data) -> {
            redIcon2.setVisibility(View.INVISIBLE);
            return Unit.INSTANCE;
        });
        MyNotificationUtil.Companion.getInstance().register("my_notification_ugc_follow_new_message", this, (params) -> {
            // params must print as an integer, or parseInt throws; only a positive count shows
            // redIcon2.
            int count = Integer.parseInt(params.toString());
            if (count > 0) {
                redIcon2.setVisibility(View.VISIBLE);
            } else {
                redIcon2.setVisibility(View.INVISIBLE);
            }
            return Unit.INSTANCE;
        });

        MyNotificationUtil.Companion.getInstance().register("my_notification_system_new_message", this, (params) -> {
            updateNumTV3();
            return Unit.INSTANCE;
        });

        MyNotificationUtil.Companion.getInstance().register("notification_update_udeskmessage", this, (params) -> {
            updateNumTV3();
            return Unit.INSTANCE;
        });

        MyNotificationUtil.Companion.getInstance().register("my_notification_login_success", this, (params) -> {
            setHidePartner();
            return Unit.INSTANCE;
        });

        // Logging out re-checks the partner tab and hides all three badges.
        MyNotificationUtil.Companion.getInstance().register("my_notification_login_out", this, (params) -> {
            setHidePartner();
            redIcon3.setVisibility(View.INVISIBLE);
            redIcon2.setVisibility(View.INVISIBLE);
            numTV.setVisibility(View.INVISIBLE);
            return Unit.INSTANCE;
        });

        MyApplication.handleSysMessage();
        MyApplication.sharedInstance().tabView = this;

    }

    /**
     * A positive system-message count shows the number and hides the dot. With no count, the
     * number is hidden and the dot shows only when hasUdeskMessage reports one.
     */
    public void updateNumTV3() {
        int count = MyApplication.sharedInstance().sysMessageCount;

        if (count > 0) {
            numTV.setCount(count);
            redIcon3.setVisibility(View.INVISIBLE);
        } else {
            numTV.setVisibility(View.INVISIBLE);
            if (MyMessageUtil.Companion.hasUdeskMessage()) {
                redIcon3.setVisibility(View.VISIBLE);
            } else {
                redIcon3.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * View ids don't map to tab indices in name order: itemView2 is tab 3 and itemView21 is tab 2.
     * An unknown id leaves index at -1 and does nothing.
     */
    void onItemClick(View itemView) {
        int index = -1;
        switch (itemView.getId()) {
            case R.id.itemView0:
                index = 0;
                break;
            case R.id.itemView1:
                index = 1;
                break;
            case R.id.itemView2:
                index = 3;
                break;
            case R.id.itemView21:
                index = 2;
                break;
            case R.id.itemView3:
                index = 4;
                break;
        }
        if (index > -1) {
            setSelected(index);
        }

    }


    public void setSelected(int tabIndex) {
        // Picking the current tab again only fires onTabItemAgainClick; onTabItemClickListener
        // must be set before any selection, or either branch throws.
        if (tabIndex != MyApplication.sharedInstance().currentTabSelectedIndex) {
            // Tabs 2 and 4 need a signed-in user; the login callback retries this same selection,
            // and the tab stays unchanged until then.
            if ((tabIndex == 2 || tabIndex == 4) && !MyUserManager.Companion.isLogin()) {
                MyNavigationUtil.Companion.gotoLogin(DorvezoApp.getCurrentActivity(), result -> {
                    setSelected(tabIndex);
                    return Unit.INSTANCE;
                });
                return;
            }
            // The selected index lives on the application object, so every reader of
            // currentTabSelectedIndex sees the same value.
            MyApplication.sharedInstance().currentTabSelectedIndex = tabIndex;
            setIconAndTextColor(tabIndex);
            onTabItemClickListener.onTabItemClick(tabIndex);
            HashMap<String, Object> param = new HashMap<>();
            param.put("Page", "Tabbar");
            param.put("Action", "切换");
            param.put("ActionValue", mTexts[tabIndex]);
            MyCommonRequestUtil.Companion.log(param);
        } else {
            onTabItemClickListener.onTabItemAgainClick(tabIndex);
        }
    }

    /**
     * The partner tab is itemView3, tab 4; GONE also removes its space from the bar.
     */
    public void setHidePartner() {
        if (MyUserManager.Companion.showPartner()) {
            this.findViewById(R.id.itemView3).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.itemView3).setVisibility(View.GONE);
        }
    }

    public void setText() {
        View itemBg = this.findViewById(R.id.itemBg);
        ViewGroup.LayoutParams params = itemBg.getLayoutParams();
        // The background height is set to 49 dp only inside the loop, so with no labels it keeps
        // its layout height.
        for (int i = 0; i < textViews.size(); i++) {
            TextView tv = textViews.get(i);
            tv.setText(mTexts[i]);
            tv.setVisibility(VISIBLE);
            params.height = Util.dip2px(getContext(), 49);
        }
        itemBg.setLayoutParams(params);
    }

    public void setIconAndTextColor(int tabIndex) {
        // Loops over the labels but reads imageViews and the icon arrays at the same index, so
        // both lists must be the same size and hold at most five entries.
        for (int i = 0; i < textViews.size(); i++) {
            GifImageView iv = imageViews.get(i);
            if (tabIndex != i) {
                iv.setImageResource(mNormalIcons[i]);
                textViews.get(i).setTextColor(textColorNoSelect);
                textViews.get(i).setText(mTexts[i]);
            } else {
                textViews.get(i).setTextColor(textColorSelect);
                // Tab 0 keeps its back-to-top look while backTop is set on the registered tab
                // view.
                if (i == 0 && (MyApplication.sharedInstance().tabView != null && MyApplication.sharedInstance().tabView.backTop)) {
                    iv.setImageResource(R.drawable.tabbar_icon11_s);
                    textViews.get(i).setText("回顶部");
                } else {
                    // A tab's first selection shows the static icon and marks the tab; each later
                    // selection plays the GIF a single time.
                    if (!tabClickMap.get(i + 1)) {
                        tabClickMap.put(i + 1, true);
                        iv.setImageResource(mSelectedIcons2[i]);
                    } else {
                        iv.setImageResource(mSelectedIcons[i]);
                        GifDrawable drawable = (GifDrawable) iv.getDrawable();
                        drawable.setLoopCount(1);
                        drawable.start();
                    }
                    textViews.get(i).setText(mTexts[i]);
                }
            }
        }
    }

    OnTabItemClickListener onTabItemClickListener;

    public void setOnTabItemClickListener(OnTabItemClickListener onTabItemClickListener) {
        this.onTabItemClickListener = onTabItemClickListener;
    }

    public interface OnTabItemClickListener {
        void onTabItemClick(int index);

        void onTabItemAgainClick(int index);
    }

    /**
     * Acts only while tab 0 is selected; setting backTop also makes later redraws of tab 0 keep
     * the back-to-top look.
     */
    public void setHomeBackTop() {
        if (MyApplication.sharedInstance().currentTabSelectedIndex == 0) {
            backTop = true;
            ImageView iv = imageViews.get(0);
            textViews.get(0).setText("回顶部");
            iv.setImageResource(R.drawable.tabbar_icon11_s);
        }
    }

    /**
     * Restores tab 0's label and shows t_s_1, not the mSelectedIcons2 icon used on its first
     * selection.
     */
    public void setNormalHome() {
        if (MyApplication.sharedInstance().currentTabSelectedIndex == 0) {
            backTop = false;
            ImageView iv = imageViews.get(0);
            textViews.get(0).setText("首页");
            iv.setImageResource(R.drawable.t_s_1);
        }
    }
}
