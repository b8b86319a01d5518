/*
 * Holds the fields of one card payment confirmation as plain strings, filled in by a caller
 * through its setters and used wherever a BaseData is expected. The constructor presets the pay
 * type; every other field starts null and keeps whatever value was last set, with no checks or
 * conversion. Two accessor pairs, BinBankID and BinBankId, read and write the one binBankId field,
 * so each spelling sees the other's writes.
 */
package com.dallanex.creditcard.android.data;

import com.dallanex.creditcard.android.data.core.BaseData;

public class ConfirmSend extends BaseData
{
    private String amount;      //支付金额
    /**
     * Backing field for both the BinBankID and the BinBankId accessor pairs; there is only one
     * stored value.
     */
    private String binBankId;
    private String cardHolder;  //持卡人姓名
    private String cardId;        //卡号
    private String cardType;
    private String cvv2;
    private String gateId;
    private String identityCode;   //证件号码
    private String identityType;   //证件类型
    private String isHistory;
    private String merId;       //商户号
    private String mobileId;
    private String password;    //密码
    private String payType;     //支付方式
    private String secretCardId;  //加密卡号
    private String tradeNo;       //订单号
    private String validDate;     //有效期
    /**
     * Identifier used by Java serialization for this type; if instances are serialized, changing
     * it stops earlier ones from being read back.
     */
    private static final long serialVersionUID = 5719241575029999917L;

    
    /**
     * Presets payType to "8", so a request whose caller never calls setPayType still carries that
     * value.
     */
    public ConfirmSend()
    {
        payType = "8";
    }

    /**
     * Static accessor for the serialization constant; it returns the same number whatever object,
     * if any, is at hand.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }

    public String getAmount()
    {
        return amount;
    }

    /**
     * Reads the same field as getBinBankId, so both spellings always return one value.
     */
    public String getBinBankID()
    {
        return binBankId;
    }

    public String getBinBankId()
    {
        return binBankId;
    }

    public String getCardHolder()
    {
        return cardHolder;
    }

    public String getCardId()
    {
        return cardId;
    }

    public String getCardType()
    {
        return cardType;
    }

    public String getCvv2()
    {
        return cvv2;
    }

    public String getGateId()
    {
        return gateId;
    }

    public String getIdentityCode()
    {
        return identityCode;
    }

    public String getIdentityType()
    {
        return identityType;
    }

    public String getIsHistory()
    {
        return isHistory;
    }

    public String getMerId()
    {
        return merId;
    }

    public String getMobileId()
    {
        return mobileId;
    }

    public String getPassword()
    {
        return password;
    }

    public String getPayType()
    {
        return payType;
    }

    public String getSecretCardId()
    {
        return secretCardId;
    }

    public String getTradeNo()
    {
        return tradeNo;
    }

    public String getValidDate()
    {
        return validDate;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    /**
     * Writes the same field as setBinBankId; whichever of the two setters runs last decides what
     * both getters return.
     */
    public void setBinBankID(String binBankId)
    {
        this.binBankId = binBankId;
    }

    public void setBinBankId(String binBankId)
    {
        this.binBankId = binBankId;
    }

    public void setCardHolder(String cardHolder)
    {
        this.cardHolder = cardHolder;
    }

    public void setCardId(String cardId)
    {
        this.cardId = cardId;
    }

    public void setCardType(String cardType)
    {
        this.cardType = cardType;
    }

    public void setCvv2(String cvv2)
    {
        this.cvv2 = cvv2;
    }

    public void setGateId(String gateId)
    {
        this.gateId = gateId;
    }

    public void setIdentityCode(String identityCode)
    {
        this.identityCode = identityCode;
    }

    public void setIdentityType(String identityType)
    {
        this.identityType = identityType;
    }

    public void setIsHistory(String isHistory)
    {
        this.isHistory = isHistory;
    }

    public void setMerId(String merId)
    {
        this.merId = merId;
    }

    public void setMobileId(String mobileId)
    {
        this.mobileId = mobileId;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * Replaces the constructor's default of "8"; passing null clears it rather than restoring that
     * default.
     */
    public void setPayType(String payType)
    {
        this.payType = payType;
    }

    public void setSecretCardId(String secretCardId)
    {
        this.secretCardId = secretCardId;
    }

    public void setTradeNo(String tradeNo)
    {
        this.tradeNo = tradeNo;
    }

    public void setValidDate(String validDate)
    {
        this.validDate = validDate;
    }

}
