/*
 * Plain holder for request signing fields, reached through getters and setters that do no
 * validation or derivation. Sign is stored as given and is not computed here.
 */
package com.belrador.dorvezo.entity;

public class BaseSignModel {

    /**
     * 生成时间戳，当前时间精确到毫秒
     */
    String TimeStamp;

    /**
     * 渠道id
     */
    String SourceID;

    /**
     * 请求类型
     */
    String RequestType;

    /**
     * 验证码
     */
    String Sign;


    /**
     * Returns the string as stored; nothing in this class fills it with the current time.
     */
    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public String getSourceID() {
        return SourceID;
    }

    public void setSourceID(String sourceID) {
        SourceID = sourceID;
    }

    public String getRequestType() {
        return RequestType;
    }

    public void setRequestType(String requestType) {
        RequestType = requestType;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }


}
