/*
 * Shows the second home tab as web content inside the shared HTML home fragment, choosing between
 * a page configured for that tab and the MagiCall hello URL from config. init and getUrl apply the
 * same test to the app config. When the second-tab flag is a non-empty value other than "true",
 * the title bar is shown with a status-bar-based top margin and the configured URL loads;
 * otherwise the bar is hidden and the hello URL loads. Event bus callbacks reload the page on
 * login changes and enable a share button when the loaded page sends share data. onLoadFinish
 * copies the page title into the title bar.
 */
package com.belrador.dorvezo.view.shang;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.AppConfigEntity;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentShareInfo;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class HomeFragmentMagiCallNotice extends BaseHtmlHomeFragment {

    /**
     * The fragment's and the web view's loading indicators are hidden and then shown again before
     * the refresh, so the reload starts with a visible spinner.
     */
    public void onEvent(BusCenter.LoginStateChangeEvent event) {
        hideLoading();
        webView.hideLoading();
        showLoading();
        webView.showLoading();
        refreshPage();
    }

    @Override
    public void init() {
        initHeader();
        super.init();
        AppConfigEntity entity = Utils.common.getAppConfigEntity();
        // Example: a flag of "false" shows the title bar, while null, "" and "true" all hide it.
        // getUrl repeats this test, so the bar and the loaded page match.
        if(entity != null && entity.getSecondTabIsMagiCall()!= null && entity.getSecondTabIsMagiCall().length()>0 && !entity.getSecondTabIsMagiCall().equals("true")){
            title_layout.setVisibility(View.VISIBLE);
            int height = StatusBarUtils.getStatusBarHeight(getContext());
            height = DensityUtil.px2dip(getContext(),height);
            height = height-24;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)title_layout.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dip2px(getContext(), height);
            title_layout.setLayoutParams(layoutParams);
        }else{
            title_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 接受Html5Share信息
     */
    public void onEventMainThread(final BusCenter.Html5ReceiveShareDataEvent event) {
        // Share data is accepted only for the page currently loaded in the web view, so events for
        // other pages are ignored.
        if(event != null && !Utils.isEmpty(event.getPageUrl()) && webView!= null && event.getPageUrl().equals(webView.getUrl())) {
            // Deferred to the web view's message queue. The share button is revealed only if the
            // web view exposes a share layout.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && webView.getLayoutShare() != null) {
                        layout_share.setVisibility(View.VISIBLE);
                        layout_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommentShareInfo info = new CommentShareInfo();
                                info.setTitle(event.getTitle());
                                String contentStr = event.getContent();
                                // The title is used as content when the page sent no content text.
                                if (contentStr != null && contentStr.length() > 0) {
                                    info.setContent(event.getContent());
                                } else {
                                    info.setContent(event.getTitle());
                                }
                                info.setShareLink(event.getShareLink());
                                info.setPhotoUrl(event.getSharePhoto());
                                showSharePopWindow(info);
                            }
                        });
                    }
                }
            });
        }
    }

    private void showSharePopWindow(CommentShareInfo info){
        Utils.go.showShareWindow(getActivity(), info);
    }

    @ViewById
    RelativeLayout title_layout;
    @ViewById
    TextView title_text_view;

    @Override
    protected void load() {
        super.load();
        initHeader();
    }

    @Override
    protected String getTAG() {
        return "HomeFragmentMagiCallNotice";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_friends_html;
    }

    private void initHeader() {

    }

    @Override
    protected String getUrl() {
        AppConfigEntity entity = Utils.common.getAppConfigEntity();
        if(entity != null && entity.getSecondTabIsMagiCall()!= null &&  entity.getSecondTabIsMagiCall().length()>0 && !entity.getSecondTabIsMagiCall().equals("true")){
            return entity.getSecondTabUrl();
        }else {
            return Utils.detailUrl(getContext(), Utils.common.getConfigMagiCallHelloUrl(getContext()));
        }
    }

    @ViewById
    RelativeLayout layout_share;

    @Override
    protected void onLoadError() {
    }

    @Override
    protected void onLoadFinish() {
        // The previous title stays in place when the page reports none.
        if(webView.getTitle() != null && webView.getTitle().length()>0) {
            title_text_view.setText(webView.getTitle());
        }
        hideLoading();
        webView.hideLoading();
    }

    @Override
    protected void onWebViewScrollChanged(int l, int t, int oldl, int oldt) {
        
    }

}
