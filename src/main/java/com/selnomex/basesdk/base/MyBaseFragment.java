/*
 * Builds a fragment's view by inflating the subclass's layout, then calling initView and initData
 * in that fixed order, so data loading can already use the bound views.
 */
package com.selnomex.basesdk.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class MyBaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself; the container
        // only supplies layout params.
        View rootView = inflater.inflate(getLayoutRes(),container,false);
        initView(rootView);
        initData();

        return rootView;
    }

    protected abstract int getLayoutRes();
    protected abstract void initView(View rootView);
    protected abstract void initData();
}
