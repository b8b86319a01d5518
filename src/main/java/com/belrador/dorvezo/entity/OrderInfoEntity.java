/*
 * Holds one order's details as a response object: ids, stay dates, room and night counts, contact
 * data, many money amounts, state names, and nested lists of daily items, settlement rows,
 * travellers and notices. The only behaviour is a set of button checks, each looking up one fixed
 * lowercase token in CanShowButtons, so that list decides which actions are offered. Boxed fields
 * such as Amount, State or RoomCount stay null when unset while primitive ones read 0, so callers
 * must null-check the boxed ones before unboxing.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderInfoEntity extends BaseHttpResponse implements Serializable {
	private static final long serialVersionUID = 1680431343030985167L;
	public int HotelID;
	public Long UserID;
	public String OrderID;
	public String SubmitDate;
	public Integer PID;
	public String PackageName;
	public Integer RoomCount;
	public Integer NightCount;
	public String CheckIn;
	public String CheckOut;
	public Integer Type;
	public String Note;
	public String Contact;
	public String ContactPhone;
	public Float Amount;
    public Float CashCouponAmount;
    public Integer CashCouponDiscount;
    public String CashCouponDiscountName;
	public String PayInfo;
    public int PayType;
	public String OrderNotice;

    /**
     * Drives every can* method below; a null list makes all of them return false instead of
     * throwing.
     */
    public ArrayList<String> CanShowButtons;
    public ArrayList<String> PayChannels;
    public ArrayList<OrderDetailItem> Notice;

    public float UserFinalTotalPayCost;
    public int UserFinalTotalPayAmount;
    public int UserFirstPayPrice;
    public int UserFirstCouponPayPrice;
    public float UserFirstPayAmount = 0.0F;

	public Integer PackageType;
	public String StateName;
	public Integer VerID;

    public String ActiveURL;
    public int ActiveRebate;
    public int ActiveRebateState;

    public String PaymentAmount;

    public Integer ID;
    /**
     * Unlike most boxed fields here, PayUnit starts at 0 instead of null, so unboxing it on a
     * freshly built object does not throw.
     */
    public Integer PayUnit = 0;    //支付单位
    public float PayAmount = 0.0F;     //支付金额

    public String RoomDescription;

    public Integer CommentID;

    public ArrayList<OrderDetailDailyEntity> DailyItems;

	public Integer State;

    public ArrayList<SettlementItem> SettlementList;

    public Integer UserUseHousingFundAmount;
    public int UserUseCashCouponAmount;
    public String OrderDetailTip;
    public String RoomCountDesc;

    public String OrderShowStateName;

    public String LookDetailURL;
    public String OrderRefundStateName;

    public List<OutingsInfoModel> OrderContactList; //出行人列表
    public int CanWriteComment;
    public List<String> PayLabelUrls; //待支付订单到支付页面，ICON显示及显示规则
    public String HotelName;
    public InvoiceInfo InvoiceInfo;
    public String HotelIcon;//酒店图标
    public String OrderDateName;//展示日期的名称
    public String OrderDateDescription;//展示日期描述
    public Integer OrderShowState;
    public int InvoiceType;//开票类型
    public Map<String, Boolean> OrderCancelCustomSetting;//订单取消自定义配置
    public List<ContactInOrder> TravelPersonList;//旅客信息

    public String OrderAddPayURL;//补充凭证URL
    public List<Map<String,String>> LoadFile;//补传凭证图片历史记录

    public Integer DateSelectType;
    /**
     * Matching goes through List.contains, so it is exact and case-sensitive: with CanShowButtons
     * = ["pay", "cancel"], canPay and canCancel return true, canDelete returns false, and "Pay"
     * would not match.
     */
    public boolean canPay() {
        return CanShowButtons!=null && CanShowButtons.contains("pay");
    }
    public boolean canCancel() {
        return CanShowButtons!=null && CanShowButtons.contains("cancel");
    }
    public boolean canWriteComment() {
        return CanShowButtons!=null && CanShowButtons.contains("writecomment");
    }
    public boolean canDelete() {
        return CanShowButtons!=null && CanShowButtons.contains("delete");
    }
    public boolean canRefund() {
        return CanShowButtons!=null && CanShowButtons.contains("applyrefund");
    }
    /**
     * "cancelpay" is a whole token of its own: a list holding only "cancelpay" makes this true but
     * leaves canCancel false.
     */
    public boolean canCancelpay() {
        return CanShowButtons!=null && CanShowButtons.contains("cancelpay");
    }
    public boolean canAddPay() {
        return CanShowButtons!=null && CanShowButtons.contains("addpay");
    }


}
