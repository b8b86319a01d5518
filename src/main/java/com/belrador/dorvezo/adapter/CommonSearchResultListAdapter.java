/*
 * Renders search results where SearchItemModel is mapped to a single view type and one row layout.
 * That row takes one of three looks chosen by cellType: a section header showing the group name,
 * an ordinary result whose name is rendered from HTML, or a "查看更多" row for the group. The keyword
 * is stored with a getter and setter and starts as an empty string.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mzule.easyadapter.TypePerEntityAdapter;
import com.github.mzule.easyadapter.ViewType;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.SearchItemModel;

public class CommonSearchResultListAdapter extends TypePerEntityAdapter<Object> {
    private String keyword = "";

    public CommonSearchResultListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void mapEntityViewTypes() {
        // Only SearchItemModel is mapped to a view type.
        mapEntityViewType(SearchItemModel.class, NewCommonViewType.class);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public static class NewCommonViewType extends ViewType<SearchItemModel> {
        TextView textViewHotelName;
        View footerSpace;
        LinearLayout searchMoreBtn;
        TextView sectionTitle;
        View lineView;
        TextView search_more_title;

        /**
         * Inflates the shared row layout and keeps references to every part that onRender toggles.
         */
        @Override
        public void onCreate() {
            setContentView(R.layout.theme_list_hotel_search_result_item);
            this.textViewHotelName = (TextView) findViewById(R.id.textViewHotelName);
            this.sectionTitle = (TextView) findViewById(R.id.section_title_textView);
            this.footerSpace = findViewById(R.id.footerSpace);
            this.searchMoreBtn = (LinearLayout) findViewById(R.id.search_more_btn);
            this.lineView = findViewById(R.id.search_result_line);
            this.search_more_title = (TextView) findViewById(R.id.search_more_title);
        }

        @Override
        public void onRender(int position, SearchItemModel data) {
            // Each branch sets the visibility of all five toggled views, so a recycled row keeps
            // nothing from its previous cellType. A cellType other than 0, 1 or 2 leaves the row
            // as it was.
            if (data.cellType == 0) {
                //section title

                this.textViewHotelName.setVisibility(View.GONE);
                this.sectionTitle.setVisibility(View.VISIBLE);
                this.footerSpace.setVisibility(View.GONE);
                this.searchMoreBtn.setVisibility(View.GONE);
                this.lineView.setVisibility(View.GONE);
                this.sectionTitle.setText(data.groupName);
            } else if (data.cellType == 1) {
                //common cell
                this.textViewHotelName.setVisibility(View.VISIBLE);
                this.sectionTitle.setVisibility(View.GONE);
                this.searchMoreBtn.setVisibility(View.GONE);
                this.footerSpace.setVisibility(View.GONE);
                // Html.fromHtml makes markup in showName render as styled text rather than as
                // literal tags.
                this.textViewHotelName.setText(Html.fromHtml(data.showName));
                // footerSpace was hidden just above and is shown again only for the last result.
                if (data.isLastOne) {
                    // if is lastOne, show the footerLayout
                    this.footerSpace.setVisibility(View.VISIBLE);
                }
                // The divider is shown unless the item asks to hide it.
                if (data.isNotShowLine) {
                    this.lineView.setVisibility(View.GONE);
                } else {
                    this.lineView.setVisibility(View.VISIBLE);
                }
            } else if (data.cellType == 2) {
                //show more cell
                this.textViewHotelName.setVisibility(View.GONE);
                this.sectionTitle.setVisibility(View.GONE);
                this.searchMoreBtn.setVisibility(View.VISIBLE);
                this.footerSpace.setVisibility(View.VISIBLE);
                this.lineView.setVisibility(View.GONE);
                // The group name is appended to the label, so group "酒店" reads "查看更多酒店".
                this.search_more_title.setText("查看更多" + data.groupName);
            }
        }
    }
}
