/*
 * Hosts the calendar and price fragments for a search case and shows the one named by type. init
 * adds both fragments in that order, so indices 0 and 1 match switchTab's cases. switchTab sets
 * the title and switches the chosen fragment into R.id.container.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.widget.TextView;

import com.belrador.dorvezo.R;

/**
 * 特色搜索的入住日期，金额
 */

public class SearchCaseActivity extends BaseFragmentSwitchActivity {

    String type;
    FragmentSearchCaseCalendar_ fragmentCalendar;
    FragmentSearchCasePrice_ fragmentPrice;

    TextView textViewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    void init(){

        fragments.add(fragmentCalendar);
        fragments.add(fragmentPrice);


        // Matching ignores case; a null type or any other value matches neither branch, so no tab
        // is switched in.
        if("Date".equalsIgnoreCase(type))
            switchTab(0);
        else if("Price".equalsIgnoreCase(type))
            switchTab(1);

    }


    private void switchTab(int posi){
        // Defaults cover any index other than 0 or 1: the calendar fragment with an empty title.
        Class<? extends BaseFragment> tab = FragmentSearchCaseCalendar_.class;
        String title = "";
        switch (posi){
            case 0:
                tab = FragmentSearchCaseCalendar_.class;
                title = "入住日期";
                break;
            case 1:
                tab = FragmentSearchCasePrice_.class;
                title = "价格/星级";
                break;
        }

        textViewTitle.setText(title);
        switchActivity(posi,tab, R.id.container,false);


    }

    void back(){
        onBackPressed();
    }

}
