/*
 * Carries the values read back from an initialization step: order details such as amount, date and
 * id, the merchant and goods names, card and bank details, the newest Ump and Upop sequence and
 * version strings, and a list of BankBean entries. It extends ReceiveResult, so it can be used
 * wherever that type is expected, and adds only plain field storage. Nothing here parses or
 * validates; whoever fills the object sets each field, and any field not set stays null.
 */
package com.dallanex.creditcard.android.data;

import com.dallanex.creditcard.android.data.core.ReceiveResult;

import java.util.ArrayList;

public class InitializeReceive extends ReceiveResult
{
    private String amount;  //订单金额
    private String bankName;  //银行名称
    private String binBankId;
    private String cardId;   //卡号
    private String cardType;  //银行卡类型
    private String goodsName;   //商品名称
    private String merId;   //商户号
    private String merName; //商户名称
    private String mobileId;
    private String newestUmpSeq;
    private String newestUmpVer;
    private String newestUpopSeq;
    private String newestUpopVer;
    private String orderDate;   //交易日期
    private String orderId;  //订单号
    /**
     * Stored by reference: setPreauthcreditBankList keeps the caller's list and
     * getPreauthcreditBankList hands back that same list, so adding or removing entries through
     * either side changes what this object holds.
     */
    private ArrayList<BankBean> preauthcreditBankList;  //支持的银行列表
    private String terminalId;
    /**
     * Serialization identifier for this type, distinct from the ones in the other data classes;
     * keep it unchanged if serialized instances must stay readable.
     */
    private static final long serialVersionUID = -4677642600750020752L;

   
    /**
     * Leaves every field null, including the bank list, so callers must check for null before
     * iterating it.
     */
    public InitializeReceive()
    {
    }

    public String getAmount()
    {
        return amount;
    }

    public String getBankName()
    {
        return bankName;
    }

    public String getBinBankId()
    {
        return binBankId;
    }

    public String getCardId()
    {
        return cardId;
    }

    public String getCardType()
    {
        return cardType;
    }

    public String getGoodsName()
    {
        return goodsName;
    }

    public String getMerId()
    {
        return merId;
    }

    public String getMerName()
    {
        return merName;
    }

    public String getMobileId()
    {
        return mobileId;
    }

    /**
     * The Ump and Upop values are held as separate Seq and Ver strings with no link between them
     * here; setting one leaves the other unchanged.
     */
    public String getNewestUmpSeq()
    {
        return newestUmpSeq;
    }

    public String getNewestUmpVer()
    {
        return newestUmpVer;
    }

    public String getNewestUpopSeq()
    {
        return newestUpopSeq;
    }

    public String getNewestUpopVer()
    {
        return newestUpopVer;
    }

    public String getOrderDate()
    {
        return orderDate;
    }

    public String getOrderId()
    {
        return orderId;
    }

    /**
     * Returns null until a list has been set, not an empty list.
     */
    public ArrayList<BankBean> getPreauthcreditBankList()
    {
        return preauthcreditBankList;
    }

    public String getTerminalId()
    {
        return terminalId;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public void setBankName(String bankName)
    {
        this.bankName = bankName;
    }

    public void setBinBankId(String binBankId)
    {
        this.binBankId = binBankId;
    }

    public void setCardId(String cardId)
    {
        this.cardId = cardId;
    }

    public void setCardType(String cardType)
    {
        this.cardType = cardType;
    }

    public void setGoodsName(String goodsName)
    {
        this.goodsName = goodsName;
    }

    public void setMerId(String merId)
    {
        this.merId = merId;
    }

    public void setMerName(String merName)
    {
        this.merName = merName;
    }

    public void setMobileId(String mobileId)
    {
        this.mobileId = mobileId;
    }

    public void setNewestUmpSeq(String newestUmpSeq)
    {
        this.newestUmpSeq = newestUmpSeq;
    }

    public void setNewestUmpVer(String newestUmpVer)
    {
        this.newestUmpVer = newestUmpVer;
    }

    public void setNewestUpopSeq(String newestUpopSeq)
    {
        this.newestUpopSeq = newestUpopSeq;
    }

    public void setNewestUpopVer(String newestUpopVer)
    {
        this.newestUpopVer = newestUpopVer;
    }

    public void setOrderDate(String orderDate)
    {
        this.orderDate = orderDate;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public void setPreauthcreditBankList(ArrayList<BankBean> preauthcreditBankList)
    {
        this.preauthcreditBankList = preauthcreditBankList;
    }

    public void setTerminalId(String terminalId)
    {
        this.terminalId = terminalId;
    }
}
