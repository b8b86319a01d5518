/*
 * Builds the review list request for the host activity's hotel and the signed-in user, and picks
 * the list type from a boolean intent flag.
 */
package com.belrador.dorvezo.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;

public class FragmentFriendsComments extends ReviewFragment {

    /**
     * Sets parent and intent directly on the new instance instead of through arguments;
     * getRequestParams and getType both read parent, so it must be set before they run.
     */
    public static FragmentFriendsComments getInstance( Activity context, Intent intent) {

        FragmentFriendsComments fragment = new FragmentFriendsComments();
        fragment.parent = context;
        fragment.intent = intent;
        fragment.setArguments( new Bundle());

        return fragment;
    }

    @Override
    protected DorvezoRequestParams getRequestParams() {

        DorvezoRequestParams params = new DorvezoRequestParams();
        String hotelID = this.parent.getIntent().getStringExtra("hotelID");
        String userID = MyUserManager.Companion.getUserID();
        params.put("hotelId", hotelID);
        params.put("userId", userID);
        // startPage and pageNum are inherited paging fields; both are sent as strings.
        params.put("start", ""+startPage);
        params.put("count", ""+pageNum);

        return params;
    }

    @Override
    protected int getType() {
        // Returns 1 when "isFriendsComments" is true, and 2 when it is false or missing.
        boolean loadFriendsCommet = this.parent.getIntent().getBooleanExtra("isFriendsComments", false);
        return loadFriendsCommet ? 1:2;
    }
}
