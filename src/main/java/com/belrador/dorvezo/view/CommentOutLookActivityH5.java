/*
 * Adds a share action to an inherited web page screen. The comment id comes from the launching
 * intent in onCreate and is kept in a field. A tap on the web view's share layout sends that id in
 * an HTTP GET. The JSON reply is parsed into a CommentShareInfo and handed to a shared
 * share-window helper.
 */
package com.belrador.dorvezo.view;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belrador.dorvezo.entity.CommentShareInfo;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.DorvezoFactory;

public class CommentOutLookActivityH5  extends HotelOTAPageActivity {

    /**
     * Set once in onCreate from the "commentID" extra and read later by the share click.
     */
    String commentID;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        commentID = getIntent().getStringExtra("commentID");

        View.OnClickListener onShareClick = new  View.OnClickListener() {
            @Override
            public void onClick( View v) {
                showShareWindow();
            }
        };

        // The share layout belongs to the inherited web view and is made visible here. Without
        // this, the click listener below could never fire.
        mWebView.getLayoutShare().setVisibility( View.VISIBLE);
        mWebView.getLayoutShare().setOnClickListener( onShareClick);
    }

    private void showShareWindow() {
        // The progress dialog is closed in both the success and the failure callbacks, so it does
        // not stay on screen after a reply.
        UIHelper.showDialog( this);
        AsyncHttpClient httpClient = DorvezoFactory.getHttpClient( this);
        RequestParams params = new RequestParams();
        params.put("commentID", commentID);
        httpClient.get(this, "http://203.0.113.10:8000/api/Comment/GetCommentShareInfo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess( int i, String content) {
                super.onSuccess(i, content);
                D.largeLog("content" + content);
                UIHelper.CloseDialog();
                Gson gson = new Gson();
                // The raw response body is parsed into a CommentShareInfo before it is passed to
                // the shared share-window helper.
                CommentShareInfo commentShareInfo = gson.fromJson(content, new TypeToken<CommentShareInfo>() {
                }.getType());
                Utils.go.showShareWindow(CommentOutLookActivityH5.this, commentShareInfo);
            }

            @Override
            public void onFailure( Throwable error, String content) {
                super.onFailure(error, content);
                D.largeLog("content" + content);
                // On failure no share window opens; the user only gets a toast and can tap again.
                UIHelper.CloseDialog();
                MyUtils.showToast(CommentOutLookActivityH5.this, "查询失败");
            }
        });
    }
}
