/*
 * Gathers the client and device details sent for initialization, such as app and channel ids,
 * client and system versions, IMEI and IMSI, terminal and mobile ids, the order number, the
 * payment elements and the key versions for Ump and Upop. Each field is a String set through its
 * own setter and read back unchanged; the empty constructor leaves all of them null. It extends
 * BaseData and adds no behavior beyond storing these values.
 */
package com.dallanex.creditcard.android.data;

import com.dallanex.creditcard.android.data.core.BaseData;

public class InitializeSend extends BaseData
{
    private String appId;
    private String channelId; //渠道ID
    private String clientType; //客户端类型
    private String clientVersion;  //客户端版本
    private String imei;           //设备序列号 IMEI
    private String imsi;            //设备序列号 IMSI
    private String mobileId;
    private String mobileType;
    /**
     * Held as one String; nothing here splits or checks its contents.
     */
    private String payElements;
    private String systemVersion;    //系统版本
    private String terminalId;      //客户端ID
    private String tradeNo;         //订单号
    private String umpKeyVersion;   //UMP加密key版本号
    private String upopKeyVersion;  //UPOP加密key版本号
    /**
     * Serialization identifier for this type; if instances are serialized, changing it makes
     * earlier ones unreadable.
     */
    private static final long serialVersionUID = 8167549925690403642L;

   
    /**
     * Sets no defaults, unlike the payType preset in ConfirmSend, so every value a request needs
     * must be supplied by a setter.
     */
    public InitializeSend()
    {
    }

    public String getAppId()
    {
        return appId;
    }

    public String getChannelId()
    {
        return channelId;
    }

    public String getClientType()
    {
        return clientType;
    }

    public String getClientVersion()
    {
        return clientVersion;
    }

    public String getImei()
    {
        return imei;
    }

    public String getImsi()
    {
        return imsi;
    }

    public String getMobileId()
    {
        return mobileId;
    }

    public String getMobileType()
    {
        return mobileType;
    }

    public String getPayElements()
    {
        return payElements;
    }

    public String getSystemVersion()
    {
        return systemVersion;
    }

    public String getTerminalId()
    {
        return terminalId;
    }

    public String getTradeNo()
    {
        return tradeNo;
    }

    public String getUmpKeyVersion()
    {
        return umpKeyVersion;
    }

    public String getUpopKeyVersion()
    {
        return upopKeyVersion;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public void setChannelId(String channelId)
    {
        this.channelId = channelId;
    }

    public void setClientType(String clientType)
    {
        this.clientType = clientType;
    }

    public void setClientVersion(String clientVersion)
    {
        this.clientVersion = clientVersion;
    }

    public void setImei(String imei)
    {
        this.imei = imei;
    }

    public void setImsi(String imsi)
    {
        this.imsi = imsi;
    }

    public void setMobileId(String mobileId)
    {
        this.mobileId = mobileId;
    }

    public void setMobileType(String mobileType)
    {
        this.mobileType = mobileType;
    }

    public void setPayElements(String payElements)
    {
        this.payElements = payElements;
    }

    public void setSystemVersion(String systemVersion)
    {
        this.systemVersion = systemVersion;
    }

    public void setTerminalId(String terminalId)
    {
        this.terminalId = terminalId;
    }

    public void setTradeNo(String tradeNo)
    {
        this.tradeNo = tradeNo;
    }

    /**
     * Stored as text with no numeric parsing, so a version such as "01" keeps its leading zero.
     */
    public void setUmpKeyVersion(String umpKeyVersion)
    {
        this.umpKeyVersion = umpKeyVersion;
    }

    public void setUpopKeyVersion(String upopKeyVersion)
    {
        this.upopKeyVersion = upopKeyVersion;
    }
}
