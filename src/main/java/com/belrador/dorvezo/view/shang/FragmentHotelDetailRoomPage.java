/*
 * Shows one room type of a hotel: its tags in a flow layout, an optional description and a picture
 * pager, and reports the page's content height over EventBus. newInstance creates the generated
 * subclass and sets the model and extra intent data directly on the fields. init fills the views
 * from the model. getFragmentHeight adds up the section heights, and when the views are not yet
 * bound it sets needPostHeight so that onResume measures again and posts
 * OnHotelDetailRoomPageHeightMeasuredEvent.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.HotelDetailEntiy;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.ViewUtil;
import com.belrador.dorvezo.view.BaseActivity;
import com.belrador.dorvezo.view.ReviewParentViewPagerActivity_;
import com.belrador.dorvezo.view.customview.ImageViewPager;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

@EFragment(resName = "fragment_hotel_detail_room_page")
public class FragmentHotelDetailRoomPage extends BaseFragment<BaseActivity> {


    Intent extraData;
    @ViewById FlowLayout layoutTags;
    @ViewById TextView textViewDescription;
    @ViewById ImageViewPager imageViewPager;
    @ViewById
    View rootView;
    HotelDetailEntiy.RoomTypeItem model;

    public static FragmentHotelDetailRoomPage newInstance(HotelDetailEntiy.RoomTypeItem model, Intent extraData){
        // The generated FragmentHotelDetailRoomPage_ subclass is instantiated so that the
        // @ViewById fields get bound. model and extraData live only in fields and are not placed
        // in the fragment's arguments.
        FragmentHotelDetailRoomPage fragment = new FragmentHotelDetailRoomPage_();
        fragment.model = model;
        fragment.extraData = extraData;
        return fragment;
    }
    void init(){
        if(model == null){
            return;
        }

        // The intent given to the tag helper targets the review pager screen and carries all
        // extras of extraData.
        Intent intent = new Intent(mParent, ReviewParentViewPagerActivity_.class);
        intent.putExtras(extraData);

        ViewUtil.setHotelTagsToFlowLayout(getActivity(), this.layoutTags, model.Tags, intent);

        String description = model.getDescription();
        // An empty description hides the text view, and getFragmentHeight then gives it zero
        // height.
        if (Utils.isEmpty(description)){
            textViewDescription.setVisibility(View.GONE);
        } else {
            textViewDescription.setVisibility(View.VISIBLE);
            textViewDescription.setText(description);
        }

        // Pics must be non-null; when it is empty the pager is hidden and contributes no height.
        if (model.Pics.isEmpty()){
            imageViewPager.setVisibility(View.GONE);
        } else {
            imageViewPager.setImageShowType(ImageViewPager.ImageShowType.MultiImages);
            imageViewPager.setImageViewPager(model.Pics);
        }
    }

    /**
     * Set only by getFragmentHeight when the views are unbound, and read once in onResume.
     */
    private boolean needPostHeight = false;

    @Override
    public void onResume() {
        super.onResume();
        // The deferred height is posted, keyed by the room name, only when it measures positive;
        // the flag is cleared either way, so each deferral gets one attempt.
        if (needPostHeight) {
            int fragmentHeight = getFragmentHeight();
            if (fragmentHeight > 0) {
                BusCenter.OnHotelDetailRoomPageHeightMeasuredEvent postEvent = BusCenter.OnHotelDetailRoomPageHeightMeasuredEvent.newInstance(model.Name, fragmentHeight);
                EventBus.getDefault().post(postEvent);
            }
            needPostHeight = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Returns -1, and marks the height for posting on resume, until the views are bound. The total
     * is the tag layout's height + 10dp + description (at least 30dp) + pager height. Example at
     * density 2: tags 208px high, plus 20px, plus max(measured, 60px), plus the pager height.
     */
    public int getFragmentHeight() {

        if (model == null) {
            return -1;
        }

        if (layoutTags == null || imageViewPager == null) {
            needPostHeight = true;
            return -1;
        }

        // With no tags the tag layout counts as zero even if it has a measured height.
        int tagHeight = model.Tags.isEmpty() ? 0 : layoutTags.getMeasuredHeight();

        int descriptionLayoutHeight = 0;
        if (!Utils.isEmpty(model.getDescription())) {
            descriptionLayoutHeight = textViewDescription.getMeasuredHeight();
            int temp = DensityUtil.dip2px(getContext(),30);
            if (descriptionLayoutHeight < temp) {
                descriptionLayoutHeight = temp;
            }
        }

        int imageViewPagerHeight = 0;
        if (!model.Pics.isEmpty()) {
            // The pager contributes its layout-params height rather than a measured height.
            imageViewPagerHeight = imageViewPager.getLayoutParams().height;
        }

        return tagHeight + DensityUtil.dip2px(getContext(),10) + descriptionLayoutHeight + imageViewPagerHeight;
    }
}
