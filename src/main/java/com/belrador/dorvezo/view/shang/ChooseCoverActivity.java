/*
 * Shows the default covers in a grid and lets the user pick one as the theme cover. The generated
 * subclass binds gridView and imageView before init runs. init preselects the cover whose name
 * matches the saved theme code, falling back to the default cover's name when none is saved.
 * subimit saves the chosen name locally, posts a sticky user-info event, sends the update to the
 * server and closes the screen.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.CoverAdapter;
import com.belrador.dorvezo.adapter.CoverAdapter_;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CoverEntity;
import com.belrador.dorvezo.entity.UserAccountInfo;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choose_cover)
public class ChooseCoverActivity extends BaseFragmentSwitchActivity {

    /**
     * Holds the checked index that subimit reads.
     */
    CoverAdapter adapter;
    @ViewById
    GridView gridView;
    @ViewById
    ImageView imageView;

    List<CoverEntity> modelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        modelList = CoverEntity.getDefaultCoverList(this);
        adapter = CoverAdapter_.getInstance_(this);
        adapter.setDataList(modelList);
        // If no cover name matches, even ignoring case, setCheckedCoverIndex is not called here.
        String curCoverName = AccountHelper.GetUserAccout(this).getThemeCodeSN();
        if (Utils.isEmpty(curCoverName)) {
            curCoverName = CoverEntity.getDefaultCover(this).getName();
        }
        for (int i = 0; i < modelList.size(); i++) {
            if (modelList.get(i).getName().equalsIgnoreCase(curCoverName)) {
                adapter.setCheckedCoverIndex(i);
                break;
            }
        }
        gridView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Click(R.id.text_subimit)
    void subimit() {
        // An index above -1 means a cover is checked; otherwise nothing is saved, but the click is
        // still logged at the end.
        if (adapter.getCheckedCoverIndex() > -1) {
            CoverEntity checkedCover = adapter.getItem(adapter.getCheckedCoverIndex());
            final UserAccountInfo userInfo = AccountHelper.GetUserAccout(this);
            String ThemeCoverSN = checkedCover.getName();
            if (!Utils.isEmpty(ThemeCoverSN)) {
                // The old theme is read for analytics before setThemeCodeSN overwrites it, so this
                // step must stay first.
                AnalyticsUtil.AnalyticsEventBuilder.newInstance("PVChangeCover")
                        .putParam("oldTheme", userInfo.getThemeCodeSN())
                        .putParam("newTheme", ThemeCoverSN).submit();
                userInfo.setThemeCodeSN(ThemeCoverSN);
                AccountHelper.SaveUserAccountInfo(this, userInfo);
//                再次eventbus通知一下用户信息
                EventBus.getDefault().postSticky(BusCenter.UserInfoChangeEvent.newInstance(MyUserManager.Companion.getUser()));
                Utils.httpAction.updateUserThemeCover(getApplication(), ThemeCoverSN);
                // Leaves through onBackPressed only after a successful save; an empty cover name
                // shows a toast and keeps the screen open.
                back();
            } else {
                MyUtils.showToast(this, "更新失败");
            }
        }
        AnalyticsUtil.onEvent("EVConfirmClick_ChangeCoverPage");

    }

    @Click(R.id.back)
    void back() {
        onBackPressed();
    }

    @ItemClick(R.id.grid_view)
    void onGridViewItemClick(int position) {
        // notifyDataSetChanged redraws the grid so the check mark moves to the tapped cover.
        adapter.setCheckedCoverIndex(position);
        adapter.notifyDataSetChanged();
    }
}
