/*
 * Full package detail as a response object: base settings in packageBase, several prices (normal,
 * market, VIP, non-VIP, after deduction), policy texts, people and quantity limits, step sizes,
 * pay channels and an optional upgrade offer. The only logic is isVipPrice, which reads
 * CustomerType to decide whether the VIP price is shown. Boxed fields such as Price, SellState or
 * PayType are null when unset, while primitives like VIPPrice and CustomBuyMax read 0.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class PackageInfoEntity  extends BaseHttpResponse implements Serializable{
	private static final long serialVersionUID = -665290176041819474L;

	public PackageBaseEntity packageBase;

	public HotelPriceEntity2.Suggest OrderPageShowBuyVIP;//套餐界面，会员特价引导/入口展示信息
    public HotelPriceEntity2.Suggest PurchaseNotes;//购买须知区域信息
    public ArrayList<PItemEntity> Items;
	public String HotelName;//酒店名称
	public ArrayList<String> PayLabelUrls; //待支付订单到支付页面，ICON显示及显示规则
	public String SerialNO;
	/**
	 * Raw Map, so its keys and values are untyped and callers must cast what they read.
	 */
	public Map RoomInfoOptions;//属性
	public Integer Price;
	public Integer MarketPrice;
	public Integer SellState;
	public Integer SoldCount;
	public Integer Rebate;//返现
	public Integer PackageType;
	public RoomEntity Room;
	public int CashCoupon;
    public String RefundPolicy;
    public String BenefitPolicy;
    public int DateSelectType;
    public String CancelPolicy;   //限制时间取消的策略提示
    public String PayCost;
    public String SpecJson;
    public HotelPriceEntity2.Suggest Suggest;
    public boolean InChina;
    public int CustomerType;
    public HotelPriceEntity2.Suggest CustomerAskPrice;    //询价文本信息

    public int NotVIPPrice;
    public int VIPPrice;
    public float Commission;
    public int PriceAfterDeduct;//券后金额
    /**
     * True only when CustomerType equals 2; the default 0 and every other value give false.
     */
    public boolean isVipPrice(){	//显示VIP价
    	return CustomerType == 2;
    }
    public boolean IsNeedDocumentInformation;
    public ArrayList<String> CardTypeList;

    public int MaxHotelPeople;
    public int MinHotelPeople;
    public int CustomBuyMin;
    public int CustomBuyMax;  //预约最大数量
    public UpGradePackageInfo UpGradePackageInfo;
    public int CanUseCashCoupon;
    public Integer DateStep;
    public Integer RoomDateStep;
    public ArrayList<String> PayChannels; //支付方式图标集合
    public int NotShowVIPPrice;
    public Integer PayType;
    public Integer RoomStep;
    public String TravelPersonDescribe;  //出行人信息备注提示文案

    /**
     * Nested upgrade offer: target PID as text, the price gap as an int, and cancel-policy,
     * last-cancel-time and description texts.
     */
    public static class UpGradePackageInfo implements Serializable {
        public String PID;
        public int PriceGap;
        public String CancelPolicy;
        public String LastCancelTime;
        public String OrderDescription;
        public String ListDescription;
    }

}
