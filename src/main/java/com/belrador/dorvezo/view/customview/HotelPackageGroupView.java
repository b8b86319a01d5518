/*
 * Shows one hotel package group as a horizontal strip of room-type tabs above the details of the
 * selected room's package: name, brief, prices, pay-label icons, commission, items, notices and a
 * buy button. Callers must call setVo before init. init builds one tab per room code, selects the
 * default room or else the first one, and collapses the details after layout. Every selection,
 * whether from a tab tap or a horizontal fling caught in dispatchTouchEvent, goes through
 * onRoomSelected to setUI, which stores currentPackageInfo and rebuilds the detail views.
 * setRoomImage sets topDistance, which the scroll listener uses to keep the tab strip pinned, and
 * buy taps reach the OnBuyClickListener with a canBuy flag.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.HotelPriceEntity2;
import com.belrador.dorvezo.entity.PItemEntity;
import com.belrador.dorvezo.entity.PackageInfoEntity;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class HotelPackageGroupView extends LinearLayout {
    private TextView textViewPackageName;
    private LinearLayout package_detail_content;
    private LinearLayout package_detail_notice;
    private TextView package_detail_buybutton;
    private TextView package_detail_cannotbuybutton;
    /**
     * Set by setVo and read by init and onRoomSelected; it maps each room code to the package
     * shown when that room is selected.
     */
    private HotelPriceEntity2.PackageGroup _packageGroup;
    private TextView textViewBrief;

    private LinearLayout layoutRoomTypes;
    private HorizontalScrollView layoutScrollRoomTypes;
    private View layoutAllDetails;
    private View layoutArrowDown;
    private View layoutArrowUp;
    private View layoutBuy;
    private ViewGroup layoutVipDescription;
    private TextView textViewVipPriceDescription;
    private TextView textViewVipSuggestion;

    private SimpleDraweeView imageViewRoomType;

    private View layoutRoomUpgradeTip;
    private TextView textViewUpgradeTip;

    private TextView textViewVipPrice;
    private TextView textViewNightCount;
    private TextView textViewIconVipSmall;
    private TextView textViewPrice;

    private ScrollView rootScrollView;

    /**
     * Pay-label icons added to the flow layout by setPayLablesUI, kept so the next call can remove
     * them before it adds new ones.
     */
    private ArrayList<SimpleDraweeView> viewsList;

    private int nightCount;

    /**
     * One tab per entry of RoomCodes, in the same order; fling navigation relies on this order to
     * find the previous and next room.
     */
    private ArrayList<HotelPackgroupRoomTypeView> roomTypeTextViewList = new ArrayList<HotelPackgroupRoomTypeView>();
    /**
     * Starts true, so the collapse that init posts actually runs; setExpanded ignores calls that
     * do not change the state.
     */
    private boolean isExpanded = true;

    String defaultRoom;
    /**
     * Null until a room lookup succeeds, and init relies on that null to fall back to the first
     * room.
     */
    PackageInfoEntity currentPackageInfo;

    public HotelPackageGroupView(Context context) {
        this(context, null);
    }

    public HotelPackageGroupView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getRes is called here, before any subclass constructor body runs, so an override must
        // return a constant that needs no subclass field.
        inflater.inflate(getRes(), this, true);
        rootScrollView = (ScrollView) findViewById(R.id.rootScrollView);
        rootScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The strip starts below the room image, so once the page scrolls past topDistance
                // the strip is pushed down by the excess and stays visible at the top. For
                // example, with scrollY 500 and topDistance 392 (196dp at density 2), translationY
                // becomes 108.
                float y = rootScrollView.getScrollY() - topDistance;
                if (y > 0) {
                    layoutScrollRoomTypes.setTranslationY(y);
                } else {
                    layoutScrollRoomTypes.setTranslationY(0);
                }
            }
        });
        textViewPackageName = (TextView) findViewById(R.id.hotel_detail_book_name);
        package_detail_content = (LinearLayout) findViewById(R.id.package_detail_content);
        package_detail_notice = (LinearLayout) findViewById(R.id.package_detail_notice);
        package_detail_buybutton = (TextView) findViewById(R.id.package_detail_buybutton);
        package_detail_cannotbuybutton = (TextView) findViewById(R.id.package_detail_cannotbuybutton);
        textViewBrief = (TextView) findViewById(R.id.textViewBrief);
        layoutRoomTypes = (LinearLayout) findViewById(R.id.layoutRoomTypes);
        layoutScrollRoomTypes = (HorizontalScrollView) findViewById(R.id.layoutScrollRoomTypes);
        // Raising the strip above its siblings keeps it drawn over the content it slides across
        // when it is translated.
        layoutScrollRoomTypes.bringToFront();
        rootScrollView.bringChildToFront(layoutScrollRoomTypes);
        layoutAllDetails = findViewById(R.id.layoutAllDetails);
        layoutArrowDown = findViewById(R.id.layoutArrowDown);
        layoutArrowUp = findViewById(R.id.layoutArrowUp);

        if (layoutArrowDown != null) {
            layoutArrowDown.setOnClickListener(onArrowClickListener);
            layoutArrowDown.setVisibility(GONE);
        }
        if (layoutArrowUp != null) {
            layoutArrowUp.setOnClickListener(onArrowClickListener);
        }
        layoutBuy = findViewById(R.id.layoutBuy);
        layoutVipDescription = (ViewGroup) findViewById(R.id.layoutVipDescription);
        textViewVipPriceDescription = (TextView) findViewById(R.id.textViewVipPriceDescription);
        textViewVipSuggestion = (TextView) findViewById(R.id.textViewSuggest);

        imageViewRoomType = (SimpleDraweeView) findViewById(R.id.imageViewRoomType);

        layoutRoomUpgradeTip = findViewById(R.id.layoutRoomUpgradeTip);
        textViewUpgradeTip = (TextView) findViewById(R.id.textViewUpgradeTip);

        textViewVipPrice = (TextView) findViewById(R.id.textViewVipPrice);
        textViewNightCount = (TextView) findViewById(R.id.textViewNightCount);
        textViewIconVipSmall = (TextView) findViewById(R.id.textViewIconVipSmall);
        textViewPrice = (TextView) findViewById(R.id.textViewPrice);

        if (viewsList == null) {
            viewsList = new ArrayList<>();
        }
        setOrientation(HORIZONTAL);
        // In the layout editor no package group has been set yet, so init returns at its first
        // check.
        if (isInEditMode()) {
            init();
        }
        gestureDetector = new GestureDetector(getContext(),new GestureDetector.OnGestureListener(){
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }
            @Override
            public void onShowPress(MotionEvent motionEvent) { }
            @Override
            public void onLongPress(MotionEvent motionEvent) { }
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Ignores diagonal swipes: the horizontal distance must be at least twice the
                // vertical one. With no vertical movement the float division gives Infinity, or
                // NaN when neither coordinate moved, and both of those pass this test.
                if(Math.abs(e1.getX()-e2.getX())/Math.abs(e1.getY()-e2.getY())<2){//斜着划不算
                    return true;
                }
                // The finger must travel more than 120 px. For example, moving from x=400 to x=250
                // gives 150, which is a fling left and selects the next room; the reverse selects
                // the previous room.
                if((e1.getX()-e2.getX())>120)
                {
                    onFlingLeft();
                }
                else if((e1.getX()-e2.getX())<-120)
                {
                    onFlingRight();
                }
                return true;
            }
        });
    }

    /**
     * Stores the group, the preferred room code and the night count used in price suffixes, then
     * copies the response's CustomerType into every package of the group. It builds no views; init
     * must be called afterwards.
     */
    public void setVo(HotelPriceEntity2 vo, HotelPriceEntity2.PackageGroup packageGroup, String defaultRoom, int nightCount) {
        this._packageGroup = packageGroup;
        this.defaultRoom = defaultRoom;
        this.nightCount = nightCount;

        if (vo != null) {
            for (String roomCode : _packageGroup.dicRoomTypePackage.keySet()) {
                _packageGroup.dicRoomTypePackage.get(roomCode).CustomerType = vo.CustomerType;
            }
        }
    }

    GestureDetector gestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only watches the events, and super still dispatches every event, so
        // children keep receiving taps and scrolls.
        if (gestureDetector!=null){
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private View.OnClickListener onRoomTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tabs get their room code as a tag in init; a view without a tag is ignored.
            if (v.getTag() == null) {
                return;
            }
            String roomTypeCode = (String) v.getTag();
            onRoomSelected(v, roomTypeCode, false);
        }
    };

    /**
     * Looks up the room's package and returns silently if the group has none for that code. The
     * flag reaches setRoomImage as isRoomChanged, where true hides the room image, so selections
     * made by init show no image while taps and flings do.
     */
    protected void onRoomSelected(View v, String roomCode, boolean isThisRoomDefault) {
        PackageInfoEntity vo = _packageGroup.dicRoomTypePackage.get(roomCode);
        if (vo == null) {
            return;
        }
        setUI(vo, isThisRoomDefault);
        if (Utils.isEmpty(roomTypeTextViewList)) {
            return;
        }
        //选中后滑动到该房型
        for (HotelPackgroupRoomTypeView textView : roomTypeTextViewList) {
            // Exactly one tab, the one passed in, ends up selected, and the fling handlers use
            // that flag to find the current position.
            textView.setSelected(v == textView);
            if (v == textView) {
                // Posting defers the scroll until after layout, so getLeft is valid even for tabs
                // that init has just added.
                layoutScrollRoomTypes.post(new Runnable() {
                    @Override

                    public void run() {
                        // Leaves the chosen tab 50dp from the strip's left edge. For example, a
                        // tab at left 400 px at density 2 scrolls to 300.
                        layoutScrollRoomTypes.smoothScrollTo(
                                textView.getLeft() - DensityUtil.dip2px(getContext(), 50),
                                0);
                    }
                });
            }
        }
    }

    private void onFlingRight() {
        if (roomTypeTextViewList == null) {
            return;
        }
        // Moves to the previous tab; nothing happens when the first tab or no tab is selected.
        for (int i = 0; i < roomTypeTextViewList.size(); ++i) {
            if (roomTypeTextViewList.get(i).isSelected() && i > 0) {
                onRoomSelected(roomTypeTextViewList.get(i - 1), (String) roomTypeTextViewList.get(i - 1).getTag(), false);
                return;
            }
        }
    }


    private void onFlingLeft() {
        if (roomTypeTextViewList == null) {
            return;
        }
        // Moves to the next tab; nothing happens when the last tab is selected.
        for (int i = 0; i < roomTypeTextViewList.size(); ++i) {
            if (roomTypeTextViewList.get(i).isSelected()) {
                if (i + 1 < roomTypeTextViewList.size()) {
                    onRoomSelected(roomTypeTextViewList.get(i + 1), (String) roomTypeTextViewList.get(i + 1).getTag(), false);
                    return;
                }
            }
        }
    }

    public void setPayLablesUI(PackageInfoEntity packageInfo){
        ArrayList<String> payLabelUrls = packageInfo.PayLabelUrls;
        LinearLayout commissionLayout = (LinearLayout)findViewById(R.id.commissionLayout);
        // A commission of zero or less hides the commission row.
        if(packageInfo.Commission <= 0){ //没有返现
            commissionLayout.setVisibility(View.GONE);
        }
        else{
            commissionLayout.setVisibility(View.VISIBLE);
            TextView commissionTextView = (TextView)findViewById(R.id.commissionTextView);
            SpannableString spannableString = new SpannableString("￥"+ Utils.formatNumber(packageInfo.Commission+""));
            // Renders only the leading currency sign at 10dp, smaller than the amount that follows
            // it.
            spannableString.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            commissionTextView.setText(spannableString);
        }

        final LinearLayout layoutPayType = (LinearLayout) findViewById(R.id.layoutPayType);
        if (layoutPayType == null) {
            return;
        }
        // No pay-label URLs means the whole pay-type row is hidden and the flow layout is left as
        // it is.
        if (Utils.isEmpty(payLabelUrls)) {
            layoutPayType.setVisibility(GONE);
            return;
        }
        layoutPayType.setVisibility(View.VISIBLE);
        layoutPayType.removeAllViews();

        final ArrayList<String> iconList = new ArrayList<>();
        iconList.addAll(payLabelUrls);

        FlowLayout flowLayout  = (FlowLayout)findViewById(R.id.flowLayout);

        // Removes only the icons this view added earlier, so any other children of the flow layout
        // stay in place.
        for(SimpleDraweeView oldIconView : viewsList){
            flowLayout.removeView(oldIconView);
        }
        //向容器中添加新的控件
        for(String url : iconList){
            final SimpleDraweeView imageView = new SimpleDraweeView(getContext(),null,R.style.style_package_lable);
            flowLayout.addView(imageView);
            FrescoImageUtils.commissionAddViews(imageView,url, DensityUtil.dip2px(getContext(),16),getContext());
            viewsList.add(imageView);
        }
    }


    /**
     * Rebuilds every detail view for one package, so it must run in full on each room switch.
     * Later steps read only the given package and nightCount, apart from setRoomImage, which also
     * reads isExpanded.
     */
    private void setUI(final PackageInfoEntity packageInfo, boolean isRoomChanged) {
        currentPackageInfo = packageInfo;
        textViewPackageName.setText(packageInfo.packageBase.SerialNO);
        textViewBrief.setText(packageInfo.packageBase.Brief);
        setPayLablesUI(packageInfo);
        setRoomImage(packageInfo,isRoomChanged);

        if (!Utils.isEmpty(packageInfo.BenefitPolicy)) {
            findViewById(R.id.layoutTag).setVisibility(VISIBLE);
            TextView packageCanUseCashCoupon = (TextView) findViewById(R.id.packageCanUseCashCoupon);
            packageCanUseCashCoupon.setText(packageInfo.BenefitPolicy);
        } else {
            findViewById(R.id.layoutTag).setVisibility(GONE);
        }

        // The buy text is built with append below, so it is cleared first to stop text from a
        // previous room piling up.
        package_detail_buybutton.setText("");
        // For example, a nightCount of 2 gives the suffix "/2晚".
        final String suffix = "/" + nightCount + "晚";
        // With a VIP price, the big number shows that price and the small line shows the regular
        // price, or the small line is hidden when there is none. Without one, the big number shows
        // the regular price and the small VIP icon is shown.
        if (packageInfo.VIPPrice > 0) {
            //显示vip价,隐藏vip小图标
            textViewIconVipSmall.setVisibility(View.GONE);
            textViewNightCount.setText(suffix);
            textViewVipPrice.setText(String.valueOf(packageInfo.VIPPrice));
            if (packageInfo.NotVIPPrice > 0) {
                findViewById(R.id.layoutPriceSmall).setVisibility(VISIBLE);
                textViewPrice.setVisibility(VISIBLE);
                textViewPrice.setText("普通价￥".concat(String.valueOf(packageInfo.NotVIPPrice + suffix)));
            } else {
                findViewById(R.id.layoutPriceSmall).setVisibility(GONE);
            }
        } else {
            //显示普通价格,显示vip小图标
            textViewIconVipSmall.setVisibility(View.VISIBLE);
            textViewNightCount.setText(suffix);
            textViewVipPrice.setText(String.valueOf(packageInfo.NotVIPPrice));
            if (packageInfo.VIPPrice > 0) {
                textViewPrice.setText("￥".concat(String.valueOf(packageInfo.VIPPrice + suffix)));
            } else {
                findViewById(R.id.layoutPriceSmall).setVisibility(GONE);
            }
        }

        // The suggestion block needs both a text and an action URL, and tapping the text opens
        // that URL through gotoAction.
        if (packageInfo.Suggest != null
                && !Utils.isEmpty(packageInfo.Suggest.Text)
                && !Utils.isEmpty(packageInfo.Suggest.ActionUrl)) {
            layoutVipDescription.setVisibility(View.VISIBLE);
            textViewVipPriceDescription.setText(packageInfo.Suggest.Description);
            textViewVipSuggestion.setVisibility(View.VISIBLE);
            textViewVipSuggestion.setText(packageInfo.Suggest.Text);
            textViewVipSuggestion.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.go.gotoAction(getContext(), packageInfo.Suggest.ActionUrl);
                }
            });
        } else {
            layoutVipDescription.setVisibility(View.GONE);
        }

        if (packageInfo.VIPPrice > 0) {
            package_detail_buybutton.append(" VIP价");
        }
        package_detail_buybutton.append(" \uFFE5");
        // For example, a VIPPrice of 588 over 2 nights gives " VIP价 ￥588/2晚 · 点击购买".
        package_detail_buybutton.append((String.valueOf(packageInfo.VIPPrice > 0 ? packageInfo.VIPPrice : packageInfo.NotVIPPrice) + suffix));
        package_detail_buybutton.append(" · 点击购买");

        if (packageInfo.UpGradePackageInfo != null){
            layoutRoomUpgradeTip.setVisibility(VISIBLE);
            textViewUpgradeTip.setText(packageInfo.UpGradePackageInfo.ListDescription);
        } else {
            layoutRoomUpgradeTip.setVisibility(GONE);
        }

        // Both containers are emptied so that switching rooms replaces the previous package's rows
        // instead of adding to them.
        package_detail_content.removeAllViews();
        package_detail_notice.removeAllViews();

        // A single day block carries the room description. PackageItem entries become rows inside
        // it, while Description and Important entries go to the notice list, with Important shown
        // in red; other types are skipped.
        final View dayItemView = LayoutInflater.from(getContext()).inflate(R.layout.package_detail_day_item, null);
        final LinearLayout dayItemContentBlock = (LinearLayout) dayItemView.findViewById(R.id.package_detail_day_item_contentblock);
        final TextView package_detail_day_item_room = (TextView) dayItemView.findViewById(R.id.package_detail_day_item_room);
        package_detail_day_item_room.setText(packageInfo.Room.Description);
        package_detail_content.addView(dayItemView);

        for (PItemEntity item : packageInfo.Items) {
            if (item.Type.intValue() == Utils.PackageItemType.Description.ordinal()) {
                package_detail_notice.addView(GenNoticeItem(item.Description, false));
            } else if (item.Type.intValue() == Utils.PackageItemType.Important.ordinal()) {
                package_detail_notice.addView(GenNoticeItem(item.Description, true));
            } else if (item.Type.intValue() == Utils.PackageItemType.PackageItem.ordinal()) {
                final View contentItemView = LayoutInflater.from(getContext()).inflate(R.layout.package_detail_day_item_content, null);
                TextView package_detail_day_item_content_des = (TextView) contentItemView.findViewById(R.id.package_detail_day_item_content_des);

                String priceNote = "";
                // The value note appears only for a non-zero price; for example, a Price of 200
                // appends "(值￥200)" in gray.
                if (item.Price != null && item.Price.intValue() != 0) {
                    priceNote = "<font color=\"#999999\">(值￥" + item.Price + ")</font>";
                }
                package_detail_day_item_content_des.setText(Html.fromHtml(UIHelper.transToHTML(item.Description.trim()) + priceNote));
                dayItemContentBlock.addView(contentItemView);
            }
        }

        // The notice area is hidden when no Description or Important item was added.
        if (package_detail_notice.getChildCount() == 0) {
            package_detail_notice.setVisibility(View.GONE);
        } else {
            package_detail_notice.setVisibility(View.VISIBLE);
        }

        // The checks run in priority order: sold out, then ask for price, then SellState. Sold out
        // leaves the buy area without a click handler, ask-price reports canBuy false, and only
        // SellState 1 or 3 reports canBuy true.
        if (packageInfo.packageBase.soldOut()) {
            package_detail_buybutton.setVisibility(View.GONE);
            package_detail_cannotbuybutton.setVisibility(View.VISIBLE);
            package_detail_cannotbuybutton.setBackgroundColor(getResources().getColor(R.color.gray));
            package_detail_cannotbuybutton.setTextColor(getResources().getColor(R.color.white));
            package_detail_cannotbuybutton.setText("售完");
            layoutBuy.setOnClickListener(null);
        } else if (packageInfo.packageBase.shouldAskPrice()) {
            package_detail_buybutton.setVisibility(View.GONE);
            package_detail_cannotbuybutton.setVisibility(View.VISIBLE);
            package_detail_cannotbuybutton.setBackgroundColor(getResources().getColor(R.color.orange));
            package_detail_cannotbuybutton.setTextColor(getResources().getColor(R.color.white));
            package_detail_cannotbuybutton.setText("询价");
            layoutBuy.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (onBuyClickListener != null)
                        onBuyClickListener.onBuyClick(false, packageInfo);
                }
            });
        } else {
            if (packageInfo.SellState.intValue() == 1 || packageInfo.SellState.intValue() == 3) {
                package_detail_buybutton.setVisibility(View.VISIBLE);
                package_detail_cannotbuybutton.setVisibility(View.GONE);
                layoutBuy.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (onBuyClickListener != null)
                            onBuyClickListener.onBuyClick(true, packageInfo);
                    }
                });
            } else {
                package_detail_buybutton.setVisibility(View.GONE);
                package_detail_cannotbuybutton.setVisibility(View.VISIBLE);
                // For other sell states the tap is still forwarded, with canBuy false.
                layoutBuy.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onBuyClickListener != null)
                            onBuyClickListener.onBuyClick(false, packageInfo);
                    }
                });
            }
        }
    }

    /**
     * Scroll offset past which the tab strip starts to follow the page; set by setRoomImage.
     */
    int topDistance = 0;
    /**
     * The room image appears only for a non-null package whose room was not flagged as changed,
     * while the view is expanded and the room has picture names; in every other case the image is
     * hidden.
     */
    private void setRoomImage(PackageInfoEntity packageInfo, boolean isRoomChanged) {
        if (packageInfo != null
                && !isRoomChanged
                && isExpanded
                && packageInfo.Room != null
                && packageInfo.Room.PicShortNames != null
                && packageInfo.Room.PicShortNames.length() > 0) {
            //有图片时显示
            imageViewRoomType.setVisibility(View.VISIBLE);
            FrescoImageUtils.loadBigMainImage(imageViewRoomType, packageInfo.Room.PicShortNames);
        } else {
            //没图片的,还隐藏着吧
            imageViewRoomType.setVisibility(View.GONE);
        }
        // isShown also needs every ancestor to be visible and the view to be attached, so
        // topDistance is 196dp only when the image is really on screen and 0 otherwise.
        topDistance = imageViewRoomType.isShown() ? DensityUtil.dip2px(getContext(), 196) : 0;
    }

    /**
     * Precondition: setVo has supplied a group with a non-empty map. Tabs come from RoomCodes, not
     * from the map's keys, so a code with no package gives a tab that does nothing when selected.
     */
    public void init() {
        if (_packageGroup == null ||
                _packageGroup.dicRoomTypePackage == null ||
                Utils.isEmpty(_packageGroup.dicRoomTypePackage.keySet())) {
            return;
        }

        for (String roomCode : _packageGroup.RoomCodes) {
            final HotelPackgroupRoomTypeView roomTypeView = HotelPackgroupRoomTypeView.newInstance(getContext(), roomCode);
            roomTypeView.setTag(roomCode);
            roomTypeTextViewList.add(roomTypeView);
            roomTypeView.setOnClickListener(onRoomTypeClickListener);
            layoutRoomTypes.addView(roomTypeView);
        }

        if (roomTypeTextViewList.size() > 0) {
            //默认选中第一个
            //如果产品指定了房型, 选中该房型.
            if (!TextUtils.isEmpty(defaultRoom)) {
                for (HotelPackgroupRoomTypeView roomTypeView : roomTypeTextViewList) {
                    if (defaultRoom.equals(roomTypeView.getTag())) {
                        onRoomSelected(roomTypeView, (String) roomTypeView.getTag(), true);
                        break;
                    }
                }
            }
            // Covers an empty defaultRoom, a code matching no tab, and a matched code that has no
            // package; in each case the first tab is selected.
            if (currentPackageInfo == null) {
                onRoomSelected(roomTypeTextViewList.get(0), (String) roomTypeTextViewList.get(0).getTag(), true);
            }
        }

        //布局完成后再折叠
        post(new Runnable() {
            @Override
            public void run() {
                setExpanded(false);
            }
        });
    }

    public void selectRoom(int roomIndex) {
        if (roomIndex < roomTypeTextViewList.size()) {
            if (Utils.isEmpty(roomTypeTextViewList)) {
            }
        }
    }

    /**
     * Builds one notice row with its bullet view made visible; Important notices use red text, and
     * the description is parsed as HTML.
     */
    private View GenNoticeItem(String des, Boolean showRed) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.package_detail_item, null);
        final TextView noticeTextView = (TextView) view.findViewById(R.id.package_detail_item_content);

        View dot = view.findViewById(R.id.textView);
        dot.setVisibility(View.VISIBLE);

        if (showRed) {
            noticeTextView.setTextColor(Color.RED);
        }
        noticeTextView.setText(Html.fromHtml(des));

        return view;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Expanding calls setRoomImage again with the stored package so the image and topDistance are
     * restored. Collapsing hides the details and shows the down arrow, which expands them again
     * when tapped.
     */
    public void setExpanded(boolean expanded) {
        if (isExpanded == expanded) {
            return;
        }
        isExpanded = expanded;
        if (isExpanded) {
            layoutAllDetails.setVisibility(VISIBLE);
            if (layoutArrowDown != null) {
                layoutArrowDown.setVisibility(GONE);
            }
            setRoomImage(currentPackageInfo, false);
        } else {
            layoutAllDetails.setVisibility(GONE);
            if (layoutArrowDown != null) {
                layoutArrowDown.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The down arrow expands and the up arrow collapses; any other view is ignored.
     */
    private View.OnClickListener onArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == layoutArrowDown) {
                setExpanded(true);
            } else if (v == layoutArrowUp) {
                setExpanded(false);
            }
        }
    };

    private OnBuyClickListener onBuyClickListener = null;

    public void setOnBuyClickListener(OnBuyClickListener listener) {
        onBuyClickListener = listener;
    }

    /**
     * canBuy is true only for packages that are neither sold out nor ask-for-price and whose
     * SellState is 1 or 3.
     */
    public static interface OnBuyClickListener {
        public void onBuyClick(boolean canBuy, PackageInfoEntity currentPackageInfo);
    }

    /**
     * Layout inflated by the constructor; subclasses override this to use another layout, which
     * must supply every view id this class looks up.
     */
    protected int getRes() {
        return R.layout.hotel_package_group_view;
    }


}
