/*
 * Extends HotelActivity to fill its fields from the launching intent and the activity_hotel
 * layout, and to bind click handlers. onCreate installs its own notifier, reads the "id" and
 * "hotelInterestID" extras, runs super.onCreate, restores the previous notifier and sets the
 * layout. Each setContentView overload then triggers onViewChanged, which looks up the screen's
 * views, attaches listeners that forward taps to HotelActivity methods, and finally calls
 * initViews. setIntent re-reads the extras, so a new intent overwrites them. IntentBuilder_ writes
 * the same extra keys for callers that start this screen.
 */
package com.belrador.dorvezo.view.shang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.ScrollViewExtend;
import com.belrador.dorvezo.view.customview.HotelImageViewPager;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.apmem.tools.layouts.FlowLayout;

import dorvezo.belrador.com.lib.view.ColorImageView;

public final class HotelActivity_ extends HotelActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Key names used both by IntentBuilder_ when writing the extras and by injectExtras_ when
     * reading them.
     */
    public static final String HOTEL_INTEREST_ID_EXTRA = "hotelInterestID";

    public static final String ID_EXTRA = "id";

    /**
     * This activity's own notifier; it receives the listener registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier for the duration of init_ and super.onCreate makes
        // registerOnViewChangedListener attach to it; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate, so HotelActivity.onCreate already sees id and
        // hotelInterestID while every view field is still null.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; the setContentView override below still notifies
        // this activity's own notifier, which drives onViewChanged.
        setContentView(R.layout.activity_hotel);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type check happens at each caller's assignment, and a missing id
        // yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registration comes first, then the extras, and both happen before any layout exists.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        // getExtras is null when the intent carries none; in that case both fields keep their
        // current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked before it is read, so a missing key leaves its field untouched.
            // For example, an intent carrying only id = "42" sets id and keeps the previous
            // hotelInterestID.
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getString(ID_EXTRA);
            }
            if (extras_.containsKey(HOTEL_INTEREST_ID_EXTRA)) {
                // If the key holds a non-int value, Bundle.getInt returns 0.
                hotelInterestID = extras_.getInt(HOTEL_INTEREST_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Activity.setIntent replaces what getIntent returns, so the extras are read again and the
        // fields follow the new intent; only the fields change here, and no view is refreshed.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super so the freshly inflated views can be looked up; every overload does
        // the same.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for callers: chain id and hotelInterestID on the builder, then start.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * In the Fragment variant, the fragment rather than its activity receives the result in
     * startForResult.
     */
    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootScrollView = ((ScrollViewExtend) hasViews.internalFindViewById(R.id.rootScrollView));
        viewPagerImages = ((HotelImageViewPager) hasViews.internalFindViewById(R.id.imageViewPager));
        hotelBookBack = ((RelativeLayout) hasViews.internalFindViewById(R.id.hotel_book_back));
        // Without an explicit cast, T is inferred from the field's declared type, and the type
        // check happens on assignment.
        hotelActionLayout = hasViews.internalFindViewById(R.id.hotelActionLayout);
        viewTitleBackground = hasViews.internalFindViewById(R.id.viewTitleBackground);
        mImageViewBack = hasViews.internalFindViewById(R.id.mImageViewBack);
        viewShare = hasViews.internalFindViewById(R.id.hotel_detail_share);
        viewFav = hasViews.internalFindViewById(R.id.hotel_detail_fav);
        viewWriteComment = hasViews.internalFindViewById(R.id.imageViewComment);
        imageViewFav = ((ColorImageView) hasViews.internalFindViewById(R.id.imageViewFav));
        textViewHotelName = ((TextView) hasViews.internalFindViewById(R.id.textViewHotelName));
        relativeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.relativeLayout));
        textViewStar = ((TextView) hasViews.internalFindViewById(R.id.textViewStar));
        textViewSource = ((TextView) hasViews.internalFindViewById(R.id.textViewSource));
        textView1 = ((TextView) hasViews.internalFindViewById(R.id.textView1));
        textViewReviewCount = ((TextView) hasViews.internalFindViewById(R.id.textViewReviewCount));
        textViewReviewCountLable = ((TextView) hasViews.internalFindViewById(R.id.textViewReviewCountLable));
        layoutPackage = hasViews.internalFindViewById(R.id.layoutPackage);
        textViewPackageName = ((TextView) hasViews.internalFindViewById(R.id.textViewPackageName));
        lineViewByItemSelectLayout = hasViews.internalFindViewById(R.id.lineViewByItemSelectLayout);
        vippriceicon = ((ImageView) hasViews.internalFindViewById(R.id.vippriceicon));
        textViewIconVipSmall = ((TextView) hasViews.internalFindViewById(R.id.textViewIconVipSmall));
        textViewCurrency = ((TextView) hasViews.internalFindViewById(R.id.textViewCurrency));
        layoutVipDescription = hasViews.internalFindViewById(R.id.layoutVipDescription);
        textViewVipPriceDescription = ((TextView) hasViews.internalFindViewById(R.id.textViewVipPriceDescription));
        beVipLayout = hasViews.internalFindViewById(R.id.beVipLayout);
        textViewSuggest = ((TextView) hasViews.internalFindViewById(R.id.textViewSuggest));
        textViewVipPrice = ((TextView) hasViews.internalFindViewById(R.id.textViewVipPrice));
        textViewPrice = ((TextView) hasViews.internalFindViewById(R.id.textViewPrice));
        imageView1 = ((ImageView) hasViews.internalFindViewById(R.id.imageView1));
        layoutPackage2 = hasViews.internalFindViewById(R.id.layoutPackage2);
        textViewFriendsCount = ((TextView) hasViews.internalFindViewById(R.id.textViewFriendsCount));
        layoutFriendsRecommend = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutFriendsRecommend));
        layoutRecommendFriendsAvatar = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutRecommendFriendsAvatar));
        imageView2 = ((ImageView) hasViews.internalFindViewById(R.id.imageView2));
        layoutTagsFeature = ((FlowLayout) hasViews.internalFindViewById(R.id.layoutTagsFeature));
        layoutViewArrival = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutViewArrival));
        textViewAddressInfo = ((TextView) hasViews.internalFindViewById(R.id.textViewAddressInfo));
        layoutPhone = hasViews.internalFindViewById(R.id.layoutPhone);
        textViewOpenYear = ((TextView) hasViews.internalFindViewById(R.id.textViewOpenYear));
        textViewPhone = ((TextView) hasViews.internalFindViewById(R.id.textViewPhone));
        textViewTel2 = ((TextView) hasViews.internalFindViewById(R.id.textViewTel2));
        hotelInfoTel = ((TextView) hasViews.internalFindViewById(R.id.hotel_info_tel));
        layoutRecommendHotel = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutRecommendHotel));
        gridViewrecommendHotels = ((GridView) hasViews.internalFindViewById(R.id.gridViewrecommendHotels));
        layoutCommentForId = ((ViewGroup) hasViews.internalFindViewById(R.id.layoutCommentForId));
        textViewSpecialCommentUserName = ((TextView) hasViews.internalFindViewById(R.id.textViewSpecialCommentUserName));
        imageViewSpecialCommentUserAvatar = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.imageViewSpecialCommentUserAvatar));
        textViewSpecialCommentTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewSpecialCommentTitle));
        textViewSpecialCommentContent = ((TextView) hasViews.internalFindViewById(R.id.textViewSpecialCommentContent));
        layoutMorePackage = hasViews.internalFindViewById(R.id.layoutMorePackage);
        layoutPurchase = hasViews.internalFindViewById(R.id.layoutPurchase);
        textVieMorePackage = ((TextView) hasViews.internalFindViewById(R.id.textVieMorePackage));
        commissionTextView = ((TextView) hasViews.internalFindViewById(R.id.commissionTextView));
        manualTeamCommissionDesc = ((TextView) hasViews.internalFindViewById(R.id.manualTeamCommissionDesc));
        textViewNightCount = ((TextView) hasViews.internalFindViewById(R.id.textViewNightCount));
        hotel_package_contents = ((LinearLayout) hasViews.internalFindViewById(R.id.hotel_package_contents));
        hotel_purchase_notes = ((LinearLayout) hasViews.internalFindViewById(R.id.hotel_purchase_notes));
        hotel_layout_article = ((LinearLayout) hasViews.internalFindViewById(R.id.hotel_layout_article));
        hotelArticleWebview = ((WebView) hasViews.internalFindViewById(R.id.hotelArticleWebview));
        hotel_recommend_reasons = ((LinearLayout) hasViews.internalFindViewById(R.id.hotel_recommend_reasons));
        layoutSource = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutSource));
        hotel_address_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.hotel_address_layout));
        hotelPartnerEntranceLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.hotelPartnerEntranceLayout));
        hotelPartnerEntranceTip = ((TextView) hasViews.internalFindViewById(R.id.hotelPartnerEntranceTip));
        commissionBtnImage = ((ImageView) hasViews.internalFindViewById(R.id.commissionBtnImage));
        // These four views are needed only for their click listeners, so they stay local instead
        // of becoming fields.
        View view_layoutFood = hasViews.internalFindViewById(R.id.layoutFood);
        View view_layoutRoom = hasViews.internalFindViewById(R.id.layoutRoom);
        View view_layoutFacilities = hasViews.internalFindViewById(R.id.layoutFacilities);
        View view_layoutArtivleMore = hasViews.internalFindViewById(R.id.layoutArtivleMore);
        // Every binding is null-checked, so a view absent from the layout simply gets no listener
        // instead of throwing.
        if (hotel_address_layout!= null) {
            hotel_address_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // HotelActivity_.this is required because, inside the anonymous listener,
                    // plain this is the listener itself.
                    HotelActivity_.this.gotoNavigation();
                }
            });
        }
        // The food, room and facilities rows each forward a tap to their own review method in
        // HotelActivity.
        if (view_layoutFood!= null) {
            view_layoutFood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotelActivity_.this.gotoFoodReview();
                }
            });
        }
        if (view_layoutRoom!= null) {
            view_layoutRoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotelActivity_.this.gotoRoomReview();
                }
            });
        }
        if (view_layoutFacilities!= null) {
            view_layoutFacilities.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotelActivity_.this.gotoFacilitiesReview();
                }
            });
        }
        // Unlike the four locals, layoutSource and layoutFriendsRecommend stay reachable as fields
        // after they are bound.
        if (layoutSource!= null) {
            layoutSource.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotelActivity_.this.gotoMoreReview();
                }
            });
        }
        if (layoutFriendsRecommend!= null) {
            layoutFriendsRecommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotelActivity_.this.gotoFriendsComment();
                }
            });
        }
        if (layoutPhone!= null) {
            layoutPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotelActivity_.this.showCallDialog();
                }
            });
        }
        // Share, favourite and comment each forward a tap to the matching handler in
        // HotelActivity.
        if (viewShare!= null) {
            viewShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotelActivity_.this.onShareClick();
                }
            });
        }
        if (viewFav!= null) {
            viewFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotelActivity_.this.onFavClick();
                }
            });
        }
        if (viewWriteComment!= null) {
            viewWriteComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotelActivity_.this.onCommentClick();
                }
            });
        }
        // The back arrow calls back() in HotelActivity rather than finish(), leaving the exit
        // steps to that method.
        if (mImageViewBack!= null) {
            mImageViewBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotelActivity_.this.back();
                }
            });
        }
        // The more-articles row has no field of its own, so this listener is its only link to the
        // activity.
        if (view_layoutArtivleMore!= null) {
            view_layoutArtivleMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotelActivity_.this.onCheckMoreArticle();
                }
            });
        }
        // initViews runs last, after every field is assigned and every listener is attached, so it
        // may use any of them; a view missing from the layout is null there.
        initViews();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;

        /**
         * Targets HotelActivity_ rather than HotelActivity, so the launched instance gets the
         * extras injection and view binding above.
         */
        public IntentBuilder_(Context context) {
            super(context, HotelActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is taken as the context when the builder is made.
            super(fragment.getActivity(), HotelActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Stored as a String under id, which matches the getString read in injectExtras_.
         */
        public IntentBuilder_ id(String id) {
            return super.extra(ID_EXTRA, id);
        }

        /**
         * Stored as an int, which matches getInt; if this call is left out, the activity keeps the
         * field's initial value.
         */
        public IntentBuilder_ hotelInterestID(int hotelInterestID) {
            return super.extra(HOTEL_INTEREST_ID_EXTRA, hotelInterestID);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the result comes back to the fragment; otherwise an Activity
            // context receives it through ActivityCompat, together with lastOptions.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // Any other context cannot receive a result, so requestCode is dropped and the
                    // activity is simply started.
                    context.startActivity(intent);
                }
            }
            // Returned so the caller can chain further calls on the same context.
            return new PostActivityStarter(context);
        }

    }

}
