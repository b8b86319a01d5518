/*
 * Feeds a ListView with review rows, optionally preceded by one header row that shows room images
 * and a description. getCount and getItemViewType reserve position 0 for that header only when
 * both the images and the description are non-empty, and getView then shifts every later position
 * down by one before it reads the review list. Each review row is a ReviewItem that binds one
 * ReviewResultEntity. The openStatus array is owned by the adapter and shared by every row; it
 * remembers, per review index, whether a row is expanded, so the state survives view recycling.
 * Rows come from ReviewScoreAdapter_, which wires their child views before bind runs. setListview
 * must be called before the list asks isEmpty.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.CommentAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.entity.ReviewResultEntity;
import com.belrador.dorvezo.entity.SuccessMessageResponse;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.ImagePickerUtil;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.customview.ImageViewPager;

import java.util.ArrayList;
import java.util.List;

public class ReviewScoreAdapter extends BaseAdapter {
    /**
     * Assigned by ReviewScoreAdapter_ rather than here; used to build new rows in getView.
     */
    Context context;
    private ArrayList<ReviewResultEntity> entitys;
    private List<String> roomImages;
    private String roomDescription;
    private ListView listview;
    /**
     * Keyed by review index, not list position, so the header offset never shifts it. A value of
     * true means expanded; a missing key is read as collapsed by bind.
     */
    SparseArray<Boolean> openStatus = new SparseArray<Boolean>(0);

    @Override
    public int getCount() {
        // The header adds one row, e.g. 3 reviews plus a header give 4 rows, with position 0 as
        // the header and position 1 as review 0.
        if (hasImageHead()) {
            return entitys.size() + 1;
        } else {
            return entitys.size();
        }
    }

    @Override
    public ReviewResultEntity getItem(int position) {
        // Indexes the review list directly, so callers must pass a review index; getView subtracts
        // the header offset before calling this.
        return entitys.get(position);
    }

    public void setDataList(ArrayList<ReviewResultEntity> list) {
        // Only stores the reference and does not call notifyDataSetChanged.
        this.entitys = list;
    }

    public void setListview(ListView listview) {
        this.listview = listview;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 0 is a review row; type 1 can only be position 0 when a header exists.
        if (getItemViewType(position) == 0) {
            ReviewItem item;
            if (convertView == null) {
                item = ReviewScoreAdapter_.ReviewItem_.build(context, openStatus);
            } else {
                // ListView hands back only convertViews of the same view type, so this cast and
                // the header cast below match the requested type.
                item = (ReviewItem) convertView;
            }
            if (hasImageHead()) {
                // Shifts by one so that list position 1 binds review 0, and the same index keys
                // openStatus.
                item.bind(getItem(position - 1), position - 1);
            } else {
                item.bind(getItem(position), position);
            }
            return item;
        } else {
            ReviewItemHeader item;
            if (convertView == null) {
                item = ReviewScoreAdapter_.ReviewItemHeader_.build(context);
                // The header is bound only when it is first built; a recycled header view is
                // returned as is.
                item.bind(roomImages, roomDescription);
            } else {
                item = (ReviewItemHeader) convertView;
            }
            return item;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasImageHead()) {
            return 1;
        } else {
            return 0;
        }
    }

    protected boolean hasImageHead() {
        // Both parts are needed for a header row, even though ReviewItemHeader.bind can hide each
        // part on its own.
        return !Utils.isEmpty(roomImages) && !Utils.isEmpty(roomDescription);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView keep separate recycle pools for review rows and the header.
        return 2;
    }


    /**
     * One review row whose layout holds two alternative blocks: layout1 for channel "0" reviews,
     * with rating, avatar, expand switch and useful counter, and layout2 for reviews from other
     * channels. Its view fields are filled by ReviewScoreAdapter_.ReviewItem_ before bind is
     * called.
     */
    public static class ReviewItem extends LinearLayout {

        TextView from;
        TextView author;
        TextView date;
        TextView content;
        TextView title;
        ImageView imageScore;
        TextView textViewRoomInfo;
        ImageView imageViewUserAvatar;
        View layoutSwitchContent;
        GridView gridViewImages;
        TextView textViewSwitch;
        TextView textViewUsefulCount;
        ImageView imageViewSwitchArrow;
        View layoutAdditionalContent;
        TextView textViewAdditionalContent;
        TextView author2;
        TextView more2;
        TextView date2;
        TextView title2;
        TextView content2;
        View layout1;
        View layout2;
        View lineInSwitch;
        AsyncImageLoader asyncImageLoader;
        ReviewResultEntity model;
        SparseArray<Boolean> openStatus;
        int position;
        private boolean hasInitPhotos = false;

        public ReviewItem(Context context, SparseArray<Boolean> openStatus) {
            super(context);
            this.openStatus = openStatus;
            this.asyncImageLoader = new AsyncImageLoader();
        }

        /**
         * Rebinds a possibly recycled row, so every visibility and listener is set explicitly for
         * both channel branches and no state from the previous review leaks through.
         */
        public void bind(final ReviewResultEntity entity, final int position) {
            this.model = entity;
            this.position = position;
            // Only ChannelID "0" gets the full layout, the row click and the expand switch; every
            // other channel uses the compact layout2.
            if ("0".equals(entity.ChannelID)) {
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                author.setText(entity.Author);
                content.setText(Html.fromHtml(entity.Text));
                date.setText(UIHelper.formatDate(entity.Time));
                if (Utils.isEmpty(entity.CommentTitle)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(entity.CommentTitle);
                }
                textViewRoomInfo.setText(entity.RoomInfo);
                if (!Utils.isEmpty(entity.TripInfo)) {
                    // Trip info is appended after the room info with a separator only when
                    // present, e.g. "RoomInfo | TripInfo".
                    textViewRoomInfo.append(" | ");
                    textViewRoomInfo.append(entity.TripInfo);
                }
                ImagePickerUtil.loadUserAvatar(entity.AvatarUrl, imageViewUserAvatar);
                setStar(entity.Score);
                setUserfulUI();
                // Resets to the collapsed height before measuring, so a recycled row that was
                // expanded does not report a full-length layout.
                content.setMaxLines(4);
                // Deferred until the TextView has been laid out, because getLayout and the line
                // count are not valid right after setText.
                content.post(new Runnable() {
                    @Override
                    public void run() {
                        // The switch is shown when the last visible line is ellipsized, meaning
                        // the text was cut at 4 lines, or when the review has pictures to reveal.
                        if ((content.getLineCount() > 0 && content.getLayout() != null && content.getLayout().getEllipsisCount(content.getLineCount() - 1) > 0)
                                || entity.CommentPics != null && entity.CommentPics.length > 0) {
                            textViewSwitch.setVisibility(View.VISIBLE);
                            imageViewSwitchArrow.setVisibility(View.VISIBLE);
                            // Restores the saved state for this review index; a missing entry
                            // counts as collapsed.
                            switchMore(entity, openStatus.get(position) == null ? false : openStatus.get(position));
                        } else {
                            textViewSwitch.setVisibility(View.GONE);
                            imageViewSwitchArrow.setVisibility(View.GONE);
                            gridViewImages.setVisibility(View.GONE);
                            // Nothing to expand, so the row is forced collapsed, and that
                            // collapsed state is recorded in openStatus.
                            switchMore(entity, false);
                        }
                    }
                });
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.go.gotoCommentDetailActivity(getContext(), entity.Id);
                    }
                });
            } else {
                // Clears any listener left from when this recycled row showed a channel "0"
                // review.
                setOnClickListener(null);
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                author2.setText(entity.Author);
                if (Utils.isEmpty(entity.CommentTitle)) {
                    title2.setVisibility(View.GONE);
                } else {
                    title2.setVisibility(View.VISIBLE);
                    title2.setText(entity.CommentTitle);
                }
                content2.setText(Html.fromHtml(entity.Text));
                date2.setText(UIHelper.formatDate(entity.Time));
                // The fixed label is followed by the channel name.
                more2.setText("源自" + entity.ChannelName);
            }
            // Runs synchronously before the posted runnable, so additional text starts hidden; for
            // channel "0" the runnable's switchMore may show it again.
            setAddContentUI(false);
        }

        private void setAddContentUI(boolean isExpand) {
            // Additional text appears only when the row is expanded, the text is non-empty and the
            // review belongs to channel "0".
            if (isExpand && !Utils.isEmpty(model.AdditionalText) && "0".equals(model.ChannelID)) {
                layoutAdditionalContent.setVisibility(View.VISIBLE);
                textViewAdditionalContent.setText(model.AdditionalText);
            } else {
                layoutAdditionalContent.setVisibility(View.GONE);
            }
        }

        private void setUserfulUI() {
            // A fixed label followed by the current count; the colour then reflects whether this
            // user already marked it.
            textViewUsefulCount.setText(String.valueOf("有用 " + model.UsefulCount));
            if (model.HasClickUseful) {
                textViewUsefulCount.setTextColor(getResources().getColor(R.color.grey_text));
            } else {
                textViewUsefulCount.setTextColor(getResources().getColor(R.color.shang_blue));
            }
        }

        void onSwitchClick() {
            // Flips the state stored for this review index and redraws the row to match.
            switchMore(model, !openStatus.get(position));
        }

        void gotoUserInfoPage() {
            if (!Utils.isEmpty(model.AuthorUserID)) {
                Utils.go.gotoUserInfoActivity(getContext(), model.AuthorUserID);
            }
        }

        void makeUserful() {
            // Without a login this records an analytics event and stops, leaving the count and
            // flag unchanged.
            if (!Utils.checkLogin(getContext(), true)) {
                //未登录
                com.belrador.dorvezo.utils.analytics.AnalyticsUtil.onEvent("EVTapHelpful_notLogin_CommentDetail");
                return;
            }
            // The count and flag are toggled locally and redrawn before the request is sent, so
            // the tap shows at once.
            if (model.HasClickUseful) {
                model.UsefulCount--;
                model.HasClickUseful = false;
            } else {
                model.UsefulCount++;
                model.HasClickUseful = true;
            }
            setUserfulUI();
            // Sends the comment id and current user id, with the channel fixed to "0", which is
            // the only channel whose rows show this counter; the params are signed before sending.
            DorvezoRequestParams params = new DorvezoRequestParams();
            params.put("commentID", model.Id);
            params.put("UserID", MyUserManager.Companion.getUserID());
            params.put("ChannelID", "0");
            SecurityUtil.addSign(params, "GetOneComment50");
            // Success only shows a debug toast, exceptions are ignored, and no progress bar is
            // shown.
            ProgressSubscriber subscriber = new ProgressSubscriber<SuccessMessageResponse>() {
                @Override
                public void onNext(SuccessMessageResponse response) {
                    D.toastWhileDebug("点击成功:" + response.getMessage());
                }

                @Override
                public void onException(Throwable e) {

                }

                @Override
                protected boolean showProgressbar() {
                    return false;
                }
            };
            CommentAPI.getInstance().makeCommentUseful(params.toMap(), subscriber);
        }

        void onGridViewItemClick(int index) {
            // Opens the large picture list, not the thumbnails shown in the grid.
            if (null != model.BigCommentPics && model.BigCommentPics.length > 0) {
                ArrayList<String> array = new ArrayList<>();
                for (String url : model.BigCommentPics) {
                    array.add(url);
                }
                // An index past the end falls back to the first picture, e.g. 3 large pictures and
                // index 5 open at 0.
                Utils.go.gotoPhotoViewPagerActivity(getContext(), array, model.BigCommentPics.length <= index ? 0 : index);
            }
        }

        private void switchMore(final ReviewResultEntity entity, boolean isOpen) {
            // Records the state before changing the views, so the saved state and the row stay in
            // step even when called from the posted runnable.
            openStatus.put(position, isOpen);
            setAddContentUI(isOpen);
            if (isOpen) {
                gridViewImages.setVisibility(entity.CommentPics != null && entity.CommentPics.length > 0 ? View.VISIBLE : View.GONE);
                lineInSwitch.setVisibility(View.VISIBLE);
                textViewSwitch.setText("收起");
                // Expanded text shows all of its lines; collapsing restores the 4-line limit used
                // by the ellipsis check in bind.
                content.setMaxLines(Integer.MAX_VALUE);
                imageViewSwitchArrow.setImageResource(R.drawable.arrow_hotel_detail_up);
                if (entity.CommentPics != null && entity.CommentPics.length > 0) {
                    // A new grid adapter is built on every expand, with the thumbnail array from
                    // the entity.
                    CommentOutlookGridViewAdapter outlookAdapter = CommentOutlookGridViewAdapter_.getInstance_(getContext());
                    outlookAdapter.setDataList(entity.CommentPics);
                    gridViewImages.setAdapter(outlookAdapter);
                    // Sizes the grid from its children so it shows fully inside the list row
                    // instead of scrolling.
                    Utils.setListViewHeightBasedOnChildren(gridViewImages, 0, 3);
                }
            } else {
                gridViewImages.setVisibility(View.GONE);
                lineInSwitch.setVisibility(View.GONE);
                textViewSwitch.setText("展开");
                content.setMaxLines(4);
                imageViewSwitchArrow.setImageResource(R.drawable.arrow_hotel_detail_dowm);
            }
        }

        private void setStar(String stringValue) {
            try {
                // The score is parsed as a decimal and truncated, e.g. "4.5" becomes 4 and shows
                // star_4.
                int score = (int) Double.valueOf(stringValue).doubleValue();
                switch (score) {
                    case 0:
                        imageScore.setImageResource(R.drawable.star_0);
                        break;
                    case 1:
                        imageScore.setImageResource(R.drawable.star_1);
                        break;
                    case 2:
                        imageScore.setImageResource(R.drawable.star_2);
                        break;
                    case 3:
                        imageScore.setImageResource(R.drawable.star_3);
                        break;
                    case 4:
                        imageScore.setImageResource(R.drawable.star_4);
                        break;
                    case 5:
                        imageScore.setImageResource(R.drawable.star_5);
                        break;
                    // Any value outside 0 to 5, such as "7" or "-1", shows the five-star image.
                    default:
                        imageScore.setImageResource(R.drawable.star_5);
                        break;
                }
                imageScore.setVisibility(View.VISIBLE);
            } catch (NumberFormatException e) {
                // A score that cannot be parsed as a number hides the rating image.
                imageScore.setVisibility(View.GONE);
            }
        }
    }

    public List<String> getRoomImages() {
        return roomImages;
    }

    public void setRoomImages(List<String> roomImages) {
        this.roomImages = roomImages;

    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
    }

    @Override
    public boolean isEmpty() {
        // With a footer attached, the adapter never reports itself empty, so the list shows the
        // footer instead of its empty view; listview must already be set here.
        if (listview.getFooterViewsCount() > 0) {
            return false;
        } else {
            return super.isEmpty();
        }
    }

    /**
     * Header row with an image pager and a description, each hidden when its input is empty.
     */
    public static class ReviewItemHeader extends LinearLayout {

        ImageViewPager imageViewPager;
        TextView textViewDescription;

        List<String> images;

        String text;

        public ReviewItemHeader(Context context) {
            super(context);
        }

        public void bind(List<String> images, String text) {
            this.images = images;
            this.text = text;
            if (Utils.isEmpty(this.images)) {
                imageViewPager.setVisibility(View.GONE);
            } else {
                imageViewPager.setVisibility(View.VISIBLE);
                // The pager is set to multi-image mode before it receives the list.
                imageViewPager.setImageShowType(ImageViewPager.ImageShowType.MultiImages);
                imageViewPager.setImageViewPager(images);
            }
            if (Utils.isEmpty(text)) {
                textViewDescription.setVisibility(View.GONE);
            } else {
                textViewDescription.setVisibility(View.VISIBLE);
                textViewDescription.setText(text);
            }
        }
    }
}
