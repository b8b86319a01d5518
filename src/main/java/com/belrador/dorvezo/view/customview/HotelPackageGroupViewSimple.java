/*
 * Renders one hotel package as a horizontal row: name, VIP and regular prices, a commission badge,
 * pay-label images, suggestion links, an upgrade tip and a buy or cannot-buy button. The
 * constructor inflates the layout from getRes into this view and caches its children. A caller
 * stores data with setVo and then calls init. init passes the stored entity to setUI, which fills
 * every child and ends with setPayLablesUI. Nothing is drawn until both calls have run, because
 * setVo only records values.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.DateEntity;
import com.belrador.dorvezo.entity.PackageInfoEntity;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.Utils;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class HotelPackageGroupViewSimple extends LinearLayout {
	private TextView textViewPackageName;
	private TextView textViewPrice;
	private TextView textViewCurrency;
	private TextView textViewVipPrice;
	private TextView textViewNightCount;
	private TextView textViewIconVipSmall;
	private TextView textViewVipPriceDescription;
	private TextView textViewVipPriceDescription2;
	private TextView textViewLabelReferencePrice;
	private TextView textViewLabelPriceOftenChange;
	private TextView textViewIconVip;
	private View layoutBuy;
    private FlowLayout flowLayout;
	private ViewGroup layoutVipDescription;
    private ViewGroup layoutVipDescription2;
    private TextView textViewVipSuggestion;
    private TextView textViewVipSuggestion2;
	private View layoutRoomUpgradeTip;
	private TextView textViewUpgradeTip;

	private ArrayList<HotelPackgroupRoomTypeView> roomTypeTextViewList = new ArrayList<>();
	private DateEntity startDateEntity;
	private DateEntity endDateEntity;
	public TextView package_detail_buybutton;
	public TextView package_detail_cannotbuybutton;
	private TextView package_detail_discount;
	int nightCount;
	PackageInfoEntity currentPackageInfo;
	boolean isOTAPackage;
	boolean HasForVIPFirstBuy;
	private boolean isExpanded = true;
	private HotelPackageGroupView.OnBuyClickListener onBuyClickListener = null;
	private String roomCode;

	public HotelPackageGroupViewSimple(Context context) {
		this(context, null);
	}

	/**
	 * Inflating with attachToRoot true puts the layout inside this view, so the findViewById calls
	 * below search it. A subclass that overrides getRes with a layout lacking an ID leaves that
	 * field null.
	 */
	public HotelPackageGroupViewSimple(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(getRes(), this, true);
		textViewPackageName = findViewById(R.id.hotel_detail_book_name);
		textViewPrice = findViewById(R.id.textViewPrice);
		textViewCurrency = findViewById(R.id.textViewCurrency);
		textViewVipPrice = findViewById(R.id.textViewVipPrice);
		textViewNightCount = findViewById(R.id.textViewNightCount);
		textViewIconVipSmall = findViewById(R.id.textViewIconVipSmall);
		textViewVipPriceDescription = findViewById(R.id.textViewVipPriceDescription);
		textViewVipPriceDescription2 = findViewById(R.id.textViewVipPriceDescription2);
		textViewLabelReferencePrice = findViewById(R.id.textViewLabelReferencePrice);
		textViewLabelPriceOftenChange = findViewById(R.id.textViewLabelPriceOftenChange);
		textViewIconVip = findViewById(R.id.textViewIconVip);
		package_detail_buybutton = findViewById(R.id.package_detail_buybutton);
		package_detail_cannotbuybutton = findViewById(R.id.package_detail_cannotbuybutton);
		package_detail_discount = findViewById(R.id.packageCanUseCashCoupon);
		layoutBuy = findViewById(R.id.layoutBuy);
        flowLayout = findViewById(R.id.flowLayout);

		layoutVipDescription = findViewById(R.id.layoutVipDescription);
		layoutVipDescription2 = findViewById(R.id.layoutVipDescription2);
		textViewVipSuggestion = findViewById(R.id.textViewSuggest);
		textViewVipSuggestion2= findViewById(R.id.textViewSuggest2);
		layoutRoomUpgradeTip = findViewById(R.id.layoutRoomUpgradeTip);
		textViewUpgradeTip = findViewById(R.id.textViewUpgradeTip);

		setOrientation(LinearLayout.HORIZONTAL);

		// No entity has been stored yet, so init skips setUI and the editor preview shows the bare
		// inflated layout.
		if (this.isInEditMode()) {
			init();
		}

	}

	/**
	 * Only stores values and draws nothing; call init afterwards. packageInfoEntity must be
	 * non-null because its CustomerType is written at once, which changes the caller's object.
	 */
	public void setVo(int customerType,String roomCode,PackageInfoEntity packageInfoEntity, boolean isOTAPackage, boolean hasForVIPFirstBuy, int nightCount, DateEntity startDateEntity, DateEntity endDateEntity) {
		this._packageInfoEntity = packageInfoEntity;
		this.roomCode = roomCode;
		this._packageInfoEntity.CustomerType = customerType;
		this.isOTAPackage = isOTAPackage;
		this.HasForVIPFirstBuy = hasForVIPFirstBuy;
		this.nightCount = nightCount;
		this.startDateEntity = startDateEntity;
		this.endDateEntity = endDateEntity;
	}

	//设置套餐标签
	public void setPayLablesUI(final PackageInfoEntity entity){
		// The commission badge does not depend on the pay-label list, so it is updated even when
		// the pay-type layout is absent below.
		final LinearLayout commissionLayout = findViewById(R.id.commissionLayout);

		if(entity.Commission > 0){
			commissionLayout.setVisibility(View.VISIBLE);

			TextView commissionTextView = (TextView) findViewById(R.id.commissionTextView);

			SpannableString spanString = new SpannableString("￥"+Utils.formatNumber(entity.Commission+""));
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(10,true);
			// The span covers index 0 to 1, only the leading currency sign, drawing it at 10dp
			// (the true flag means dip) while the digits keep the TextView's size.
			spanString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			commissionTextView.setText(spanString);
		}else{
			commissionLayout.setVisibility(View.GONE);
		}

		final ArrayList<String> imgList = entity.PayLabelUrls;
		final LinearLayout layoutPayType = findViewById(R.id.layoutPayType);
		// The pay-type container may be missing from a getRes layout; the method then stops after
		// the commission badge.
		if (layoutPayType == null) return;
		if (Utils.isEmpty(imgList)) {
			layoutPayType.setVisibility(View.GONE);
		} else {
			layoutPayType.setVisibility(View.VISIBLE);
			layoutPayType.removeAllViews();
            // The loop walks this snapshot, so it iterates a fixed set of URLs.
            final ArrayList<String> copyImgList=new ArrayList<>();
            copyImgList.addAll(imgList);

            final FlowLayout flowLayout = findViewById(R.id.flowLayout);
            flowLayout.removeAllViews();
            for (String str : copyImgList) {
                // Each URL gets a new SimpleDraweeView in the package-label style.
                // FrescoImageUtils.commissionAddViews is passed 16dp converted to pixels for the
                // current screen density.
                SimpleDraweeView sd = new SimpleDraweeView(getContext(),null, R.style.style_package_lable);
                flowLayout.addView(sd);
                FrescoImageUtils. commissionAddViews(sd,str, DensityUtil.dip2px(getContext(),16),getContext());
            }

		}
	}

	/**
	 * Binds every child from the entity and stores it in currentPackageInfo. OTA packages show the
	 * serial number; the others show the room code followed by the brief.
	 */
	private void setUI(final PackageInfoEntity packageInfoEntity){
		currentPackageInfo = packageInfoEntity;
		if (isOTAPackage) {
			findViewById(R.id.layoutPackageRoomInfo).setBackgroundColor(Color.WHITE);
			textViewPackageName.setText(currentPackageInfo.packageBase.SerialNO);
		} else {
			// Each occurrence of roomCode inside the brief is replaced and the code is put in
			// front. For roomCode "A1" and Brief "A1 with breakfast", fullText is "A1: 房间 with
			// breakfast". roomCode must be non-null because String.replace throws on a null
			// target.
			String briefText =  packageInfoEntity.packageBase.Brief.replace(roomCode,"房间");
			String fullText = roomCode + ": " + briefText;
			SpannableString spannableString =new SpannableString(fullText);
			RelativeSizeSpan span1 = new RelativeSizeSpan(0.9f);
			ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#FF555555"));
			// indexOf returns the first match, after the "A1: " prefix in the example. An empty
			// brief gives st = end = 0, so the spans below cover nothing.
			int st = fullText.indexOf(briefText);
			int end = st + briefText.length();
			// The brief part is drawn at 90% size in dark grey while the room code keeps the
			// default style.
			spannableString.setSpan(span1, st, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(span2, st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			textViewPackageName.setText(spannableString);
		}
		setPayLablesUI(packageInfoEntity);

		// The discount badge is shown only when there is a benefit policy; its visibility decides,
		// at the end of setUI, whether the badge is recoloured.
		if(!Utils.isEmpty(packageInfoEntity.BenefitPolicy)){
			package_detail_discount.setVisibility(View.VISIBLE);
			package_detail_discount.setText(packageInfoEntity.BenefitPolicy);
		}else{
			package_detail_discount.setVisibility(View.GONE);
		}

		// With nightCount 3 this gives "/3晚", which is appended to every price shown below.
		String nightSuffix = "/" + nightCount + "晚";
		textViewCurrency.setText("￥");
		// A positive VIP price becomes the large figure. With VIPPrice 880, NotVIPPrice 980 and 2
		// nights, the large text reads 880/2晚 and the small line reads "普通价￥980/2晚".
		if (packageInfoEntity.VIPPrice > 0) {
			textViewIconVip.setVisibility(View.VISIBLE);
			textViewIconVipSmall.setVisibility(View.GONE);
			textViewNightCount.setText(nightSuffix);
			textViewVipPrice.setText(String.valueOf(packageInfoEntity.VIPPrice));

			if (packageInfoEntity.NotVIPPrice > 0) {
				textViewPrice.setVisibility(View.VISIBLE);

				textViewPrice.setText("普通价￥".concat(String.valueOf(packageInfoEntity.NotVIPPrice) + nightSuffix));
			} else {
				// With no regular price to compare, the whole small-price row is hidden, not just
				// its text.
				findViewById(R.id.layoutPriceSmall).setVisibility(View.GONE);
			}
		} else {
			textViewIconVip.setVisibility(View.GONE);
			textViewIconVipSmall.setVisibility(View.VISIBLE);
			textViewNightCount.setText(nightSuffix);
			textViewVipPrice.setText(String.valueOf(packageInfoEntity.NotVIPPrice));
			if (packageInfoEntity.VIPPrice > 0) {
				textViewPrice.setText("￥".concat(String.valueOf(packageInfoEntity.VIPPrice) + nightSuffix));
			} else {
				findViewById(R.id.layoutPriceSmall).setVisibility(View.GONE);
			}
		}

		// Sold-out packages grey out every part of the large price with 0xff919191.
		if (packageInfoEntity.packageBase.soldOut()) {
			textViewCurrency.setTextColor(0xff919191);
			textViewVipPrice.setTextColor(0xff919191);
			textViewIconVipSmall.setTextColor(0xff919191);
			textViewIconVip.setTextColor(0xff919191);
			textViewNightCount.setTextColor(0xff919191);
		}

		// The suggestion link appears only when Text and ActionUrl are both non-empty. Otherwise
		// the link and its whole description row are hidden.
		if (packageInfoEntity.Suggest != null && !Utils.isEmpty(packageInfoEntity.Suggest.Text) && !Utils.isEmpty(packageInfoEntity.Suggest.ActionUrl)) {
			textViewVipPriceDescription.setText(packageInfoEntity.Suggest.Description);
			textViewVipSuggestion.setVisibility(View.VISIBLE);
			textViewVipSuggestion.setText(packageInfoEntity.Suggest.Text);
			textViewVipSuggestion.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener reads ActionUrl from the entity captured when setUI ran, not
					// from currentPackageInfo.
					Utils.go.gotoAction(getContext(), packageInfoEntity.Suggest.ActionUrl);
				}
			});
		} else {
			textViewVipSuggestion.setVisibility(View.GONE);
			layoutVipDescription.setVisibility(View.GONE);
		}

		// The second suggestion row can be missing from a getRes layout, so it is bound only when
		// its view was found.
		if(textViewVipSuggestion2 != null){
			if (packageInfoEntity.CustomerAskPrice != null && !Utils.isEmpty(packageInfoEntity.CustomerAskPrice.Text) && !Utils.isEmpty(packageInfoEntity.CustomerAskPrice.ActionUrl)) {
				textViewVipPriceDescription2.setText(packageInfoEntity.CustomerAskPrice.Description);
				textViewVipSuggestion2.setVisibility(View.VISIBLE);
				textViewVipSuggestion2.setText(packageInfoEntity.CustomerAskPrice.Text);
				textViewVipSuggestion2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.go.gotoAction(getContext(), packageInfoEntity.CustomerAskPrice.ActionUrl);
					}
				});
			} else {
				layoutVipDescription2.setVisibility(View.GONE);
			}
		}


		// Any upgrade info shows the tip row with its list description; null hides the row.
		if (packageInfoEntity.UpGradePackageInfo != null) {
			layoutRoomUpgradeTip.setVisibility(View.VISIBLE);
			textViewUpgradeTip.setText(packageInfoEntity.UpGradePackageInfo.ListDescription);
		} else {
			layoutRoomUpgradeTip.setVisibility(View.GONE);
		}

		//数据绑定结束

		View view = LayoutInflater.from(this.getContext()).inflate(R.layout.package_detail_day_item, null);
		LinearLayout layout = view.findViewById(R.id.package_detail_day_item_contentblock);
		TextView name = view.findViewById(R.id.package_detail_day_item_room);

		name.setText(packageInfoEntity.Room.Description);
		// The checks run in this order, so sold out wins over ask-price, and ask-price wins over
		// SellState. Each branch restyles the discount badge only when the BenefitPolicy check
		// above made it visible.
		if (packageInfoEntity.packageBase.soldOut()) {
			package_detail_buybutton.setVisibility(View.GONE);
			package_detail_cannotbuybutton.setVisibility(View.VISIBLE);
			package_detail_cannotbuybutton.setBackgroundColor(getResources().getColor(R.color.gray));
			package_detail_cannotbuybutton.setTextColor(getResources().getColor(R.color.white));
			textViewLabelPriceOftenChange.setVisibility(View.GONE);
			package_detail_cannotbuybutton.setText("售完");
			if(package_detail_discount.getVisibility() == View.VISIBLE){
				package_detail_discount.setBackgroundResource(R.drawable.shape_radius_rect_line_gray_hotel_book_benefit);
				package_detail_discount.setTextColor(getResources().getColor(R.color.shang_bg_ee));
			}
		} else if (packageInfoEntity.packageBase.shouldAskPrice()) {
			//询价
			package_detail_cannotbuybutton.setVisibility(View.VISIBLE);
			// The cannot-buy button becomes an orange "询价" button at 15sp, and the reference-price
			// label is shown.
			package_detail_cannotbuybutton.setText("询价");
			package_detail_cannotbuybutton.setBackgroundColor(getResources().getColor(R.color.orange));
			package_detail_cannotbuybutton.setTextColor(getResources().getColor(R.color.white));
			package_detail_cannotbuybutton.setTextSize(15);
			textViewLabelReferencePrice.setVisibility(View.VISIBLE);

			if(package_detail_discount.getVisibility() == View.VISIBLE){
				package_detail_discount.setBackgroundResource(R.drawable.shape_radius_rect_line_orange_hotel_book_benefit);
				package_detail_discount.setTextColor(getResources().getColor(R.color.orange));
			}
		} else if (packageInfoEntity.SellState != 1 && packageInfoEntity.SellState != 3) {
			package_detail_buybutton.setVisibility(View.GONE);
			package_detail_cannotbuybutton.setVisibility(View.VISIBLE);
			textViewLabelPriceOftenChange.setVisibility(View.GONE);
			if(package_detail_discount.getVisibility() == View.VISIBLE){
				package_detail_discount.setBackgroundResource(R.drawable.shape_radius_rect_line_light_orange_hotel_book_benefit);
				package_detail_discount.setTextColor(0xfff4a950);
			}
		} else {
			//可购买
			package_detail_buybutton.setVisibility(View.VISIBLE);
			package_detail_cannotbuybutton.setVisibility(View.GONE);
			textViewLabelPriceOftenChange.setVisibility(View.GONE);

			if(package_detail_discount.getVisibility() == View.VISIBLE){
				package_detail_discount.setBackgroundResource(R.drawable.shape_radius_rect_line_orange_hotel_book_benefit);
				package_detail_discount.setTextColor(getResources().getColor(R.color.orange));
			}
		}
	}

	/**
	 * Renders only after setVo has stored an entity; before that it does nothing.
	 */
	public void init() {
		if (_packageInfoEntity != null) {
			setUI(_packageInfoEntity);
		}
	}

	/**
	 * Subclasses override this to inflate a different layout; the constructor calls it before any
	 * subclass field is initialised.
	 */
	protected int getRes() {
		return R.layout.hotel_package_group_view_simple;
	}

    /**
     * Written only by setVo and read by init.
     */
    private PackageInfoEntity _packageInfoEntity;
}
