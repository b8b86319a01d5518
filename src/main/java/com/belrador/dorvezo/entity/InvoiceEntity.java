/*
 * Invoice details exchanged with the server, extending BaseHttpResponse: types, titles, contact
 * and shipping data, paper invoice points and price, and display hints.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 发票详细信息
 */
public class InvoiceEntity extends BaseHttpResponse implements Serializable {

    public ArrayList<InvoiceTypeEntity> InvoiceType;

    public ArrayList<String> Title;

    public String Type;

    public Boolean IsCompanyTitleType;

    public String ReceivePeopleInformationId;

    public String TaxNumber;//税号

    public String Contact;// 联系人
    public String TelPhone;// 手机号码（联系人）
    public String Email;// 电子邮箱
    public ArrayList<String> ShippingType;// 送票方式
    public ArrayList<InvoicePrintTypeEntity> InvoicePrintType;// 发票打印方式集合
    public String Address;// 快递地址
    public String Description;
    public String DescriptionURL;
    public String PaperInvoicePointsDesc;
    public String PaperInvoicePoints;
    public String PaperInvoicePrice;
    public String SelTitle;

    public Boolean IsIntegral;// 是否可用积分代替
    public Boolean IsCanPoint = false;//可抵扣积分

    public Boolean IsPaper = false;
    public String Tips;//文字提示
    public int InvoiceTypeIndex;//默认选中索引

    /**
     * Sets four Boolean flags so that none starts null: IsPaper, IsCanPoint and IsIntegral become
     * false and IsCompanyTitleType becomes true. The other boxed and list fields stay null, and
     * InvoiceTypeIndex starts at 0.
     */
    public InvoiceEntity() {
        IsPaper = false;
        IsCanPoint = false;
        IsCompanyTitleType = true;
        IsIntegral = false;
    }
}
