/*
 * Renders one hotel card per HotelListResultEntity and opens the hotel detail screen when a card
 * is tapped. The adapter supplies a single cell type whose child views are looked up once in
 * onCreate and rebound for each item in onRender. A card shows either the score and review count
 * or a package brief, plus VIP and regular starting prices. A one-second countdown loop redraws
 * the sale end time and uses the view's tag so a recycled row stops ticking for another hotel. The
 * owner sets interestID and extraData on the adapter, and each click copies them into the launch
 * Intent.
 */
package com.belrador.dorvezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mzule.easyadapter.SingleTypeAdapter;
import com.github.mzule.easyadapter.ViewType;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.HotelListResultEntity;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DateUtil;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.ViewUtil;

public class HotelListAdapter extends SingleTypeAdapter<HotelListResultEntity> {

    @Override
    protected Class<? extends ViewType> singleViewType() {
        return HotelListItemViewType.class;
    }

    public HotelListAdapter(Context context) {
        super(context);
    }

    /**
     * Cell type the adapter uses for every row; the view fields are filled in onCreate and must
     * exist before onRender runs.
     */
    public static class HotelListItemViewType extends ViewType<HotelListResultEntity> {
        private LinearLayout rootView;

        private SimpleDraweeView imageViewMain;

        private TextView textViewLastTime;

        private TextView textViewHotelCity;

        private ViewGroup layoutHotelNameLine;
        private ViewGroup layoutBottom;
        private ViewGroup linearLayoutTagLine;
        private TextView textViewHotelName;


        private ViewGroup layoutPriceVip;
        private TextView textViewPriceVip;
        private ViewGroup layoutPriceNotVip;
        private TextView textViewPriceNotVip;


        private TextView textViewSource, textViewTags;
        private ImageView iconTag;
        private TextView textViewHotelBrief;
        private TextView textViewStar;


        @Override
        public void onCreate() {
            setContentView(R.layout.hotel_list_item);


            rootView = (LinearLayout) findViewById(R.id.rootView);
            imageViewMain = (SimpleDraweeView) findViewById(R.id.imageViewMain);

            textViewLastTime = (TextView) findViewById(R.id.textViewLastTime);

            textViewHotelCity = (TextView) findViewById(R.id.textViewHotelCity);

            layoutHotelNameLine = (ViewGroup) findViewById(R.id.layoutHotelNameLine);
            layoutBottom = (ViewGroup) findViewById(R.id.layoutBottom);
            linearLayoutTagLine = (ViewGroup) findViewById(R.id.linearLayoutTagLine);

            textViewHotelName = (TextView) findViewById(R.id.textViewHotelName);
            layoutPriceVip = (ViewGroup) findViewById(R.id.layoutPriceVip);
            layoutPriceNotVip = (ViewGroup) findViewById(R.id.layoutPriceNotVip);

            textViewPriceVip = (TextView) findViewById(R.id.textViewPriceVip);
            textViewPriceNotVip = (TextView) findViewById(R.id.textViewPriceNotVip);
            textViewSource = (TextView) findViewById(R.id.textViewSource);
            textViewTags = (TextView) findViewById(R.id.textViewTags);
            textViewHotelBrief = (TextView) findViewById(R.id.textViewHotelBrief);
            textViewStar = (TextView) findViewById(R.id.textViewStar);
        }

        @Override
        public void onRender(int position, final HotelListResultEntity entity) {
            // Shows only the first picture; when Utils.isEmpty reports the list empty, the image
            // is hidden so the card collapses.
            if (Utils.isEmpty(entity.PictureList)) {
                imageViewMain.setVisibility(View.GONE);
            } else {
                imageViewMain.setVisibility(View.VISIBLE);
                FrescoImageUtils.loadBigMainImage(imageViewMain, entity.PictureList.get(0));
            }

            // Tags the countdown view with this row's hotel Id and cancels the pending tick before
            // starting a new loop, so a recycled row does not keep the timer of the hotel it
            // showed before.
            textViewLastTime.setTag(entity.Id);
            textViewLastTime.removeCallbacks(action);
            setCountDownTimerShow(textViewLastTime, entity.SaleEndTime, entity.Id);

            textViewHotelName.setText(entity.getName());
            textViewHotelCity.setText(entity.DistrictName);

            setPriceUI(entity);
            // A score counts as empty when it is blank or its numeric value is zero or below, e.g.
            // "0.0"; in that case stars, score and review count are replaced by the package brief.
            boolean isScoreEmpty = TextUtils.isEmpty(entity.HotelScore) || Double.valueOf(entity.HotelScore.trim()) <= 0;
            if (entity.IsInterest && !isScoreEmpty) {
                textViewStar.setVisibility(View.VISIBLE);
                textViewStar.setText(ViewUtil.getStarString(Double.valueOf(entity.HotelScore).floatValue()));

                textViewSource.setVisibility(View.VISIBLE);
                // Appends the unit suffix, so a score of "4.6" is shown as "4.6分".
                textViewSource.setText(entity.HotelScore.concat("分"));


                // Review count follows the same rule as the score: blank or at most 0 hides it,
                // otherwise "128" renders as " / 128评".
                boolean hide = Utils.isEmpty(entity.ReviewCount) || Double.valueOf(entity.ReviewCount.trim()) <= 0;
                if (hide) {
                    textViewTags.setVisibility(View.GONE);
                } else {
                    textViewTags.setVisibility(View.VISIBLE);
                    textViewTags.setText(" / " + entity.ReviewCount + "评");
                }

                linearLayoutTagLine.setVisibility(View.VISIBLE);
                layoutBottom.setVisibility(View.GONE);
            } else {
                // Without interest or a score, the bottom brief is shown only when PackageBrief is
                // non-empty; otherwise both the tag line and the brief are hidden.
                linearLayoutTagLine.setVisibility(View.GONE);

                if (TextUtils.isEmpty(entity.PackageBrief)) {
                    layoutBottom.setVisibility(View.GONE);
                } else {
                    layoutBottom.setVisibility(View.VISIBLE);
                    textViewHotelBrief.setVisibility(View.VISIBLE);
                    textViewHotelBrief.setText(entity.PackageBrief);
                }
            }


            // 跳到酒店详情
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Intent only carries extras: packageID plus whatever the adapter's
                    // extraData holds; interestID stays 0 when the owning adapter is not a
                    // HotelListAdapter.
                    Intent extraData = new Intent();
                    extraData.putExtra("packageID", entity.PackageId);


                    int interestID = 0;
                    if (getAdapter() instanceof HotelListAdapter) {
                        extraData.putExtras(((HotelListAdapter) getAdapter()).getExtraData());
                        interestID = ((HotelListAdapter) getAdapter()).getInterestID();
                    }

                    Utils.go.gotoHotelDetailActivity(getContext(), entity.Id, interestID, extraData);
                }
            };
            rootView.setOnClickListener(onClickListener);
        }

        /**
         * Most recent tick posted by startTimer; removeCallbacks(action) can cancel only this last
         * pending tick.
         */
        Runnable action;

        /**
         * Schedules the next redraw one second later. It first cancels any tick still pending and
         * does nothing once the hosting Activity is finishing, which ends the loop when the screen
         * closes.
         */
        private void startTimer(final TextView textView, final String endTime, final String hotelID) {
            textView.removeCallbacks(action);
            if (textView.getContext() instanceof Activity && ((Activity) textView.getContext()).isFinishing()) {
                return;
            }
            action = new Runnable() {
                @Override
                public void run() {
                    setCountDownTimerShow(textView, endTime, hotelID);
                }
            };
            textView.postDelayed(action, 1000);
        }

        /**
         * One countdown step. It hides the view and stops when endTime is blank or starts with
         * "00", when the formatted text is empty, or when the view's tag no longer equals hotelID;
         * otherwise it writes the remaining time and schedules the next step through startTimer.
         */
        protected synchronized void setCountDownTimerShow(final TextView textViewLastTime, final String endTime, String hotelID) {
            textViewLastTime.removeCallbacks(action);
            if (TextUtils.isEmpty(endTime) || endTime.startsWith("00")) {
                this.textViewLastTime.setVisibility(View.GONE);
                return;
            }
            this.textViewLastTime.setVisibility(View.VISIBLE);
            String countDownString = DateUtil.formatCountDownTime(endTime);
            if (TextUtils.isEmpty(countDownString) || !(hotelID.equals(textViewLastTime.getTag())) || TextUtils.isEmpty(hotelID)) {
                this.textViewLastTime.setVisibility(View.GONE);
                return;
            } else {
                this.textViewLastTime.setText(countDownString);
            }
            textViewLastTime.onFinishTemporaryDetach();
            startTimer(textViewLastTime, endTime, hotelID); // 继续倒计时
        }


        /**
         * Shows the VIP and regular "from" prices as whole numbers; each row is hidden when its
         * price truncates to 0 or below, e.g. a VIP price of 0.6 hides the VIP row.
         */
        private void setPriceUI(HotelListResultEntity entity) {
            int priceNotVip = Double.valueOf(entity.MinPrice.intValue()).intValue();// 去掉小数1-8.5变成1-8
            int priceVip = Double.valueOf(entity.VIPPrice).intValue();

            if (priceVip > 0) {
                layoutPriceVip.setVisibility(View.VISIBLE);
                // Builds e.g. "¥388起" from Currency "¥" and 388, then shrinks the first character
                // to 80% and the trailing "起" to 70%, leaving the digits at full size.
                SpannableString priceSSVip = new SpannableString(entity.Currency + priceVip + "起");
                priceSSVip.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceSSVip.setSpan(new RelativeSizeSpan(0.7f), priceSSVip.length() - 1, priceSSVip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewPriceVip.setText(priceSSVip);
            } else {
                layoutPriceVip.setVisibility(View.GONE);
            }
            if (priceNotVip > 0) {
                layoutPriceNotVip.setVisibility(View.VISIBLE);
                // Same styling as the VIP price, applied to the truncated MinPrice.
                SpannableString priceSS = new SpannableString(entity.Currency + priceNotVip + "起");
                priceSS.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceSS.setSpan(new RelativeSizeSpan(0.7f), priceSS.length() - 1, priceSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewPriceNotVip.setText(priceSS);
            } else {
                layoutPriceNotVip.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Read by each row's click handler and passed to the detail screen; 0 until setInterestID is
     * called.
     */
    private int interestID;

    public int getInterestID() {
        return interestID;
    }

    public void setInterestID(int interestID) {
        this.interestID = interestID;
        D.d("setInterestID:" + interestID);
    }


    /**
     * Extras merged into every detail-screen Intent by the row click handler; null until
     * setExtraData is called.
     */
    private Intent extraData;

    public Intent getExtraData() {
        return extraData;
    }

    public void setExtraData(Intent extraData) {
        this.extraData = extraData;
    }
}
