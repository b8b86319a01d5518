/*
 * Invoice details a user entered before, kept as lists of earlier values for each entry, plus the
 * invoice types and shipping types to pick from and a Describe text. Each list starts empty, so an
 * untouched instance returns empty lists rather than null. The getters hand out the lists
 * themselves, so changes a caller makes show up in the template.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

/**
 * 用户常用发票信息：各项的历史记录、可选的发票类型和配送方式
 */
public class InvoiceTemplate extends BaseHttpResponse {
    private String Describe;
    private ArrayList<String> Title = new ArrayList<>();
    private ArrayList<String> ContactPeople = new ArrayList<>();
    private ArrayList<String> Address = new ArrayList<>();
    private ArrayList<String> TelPhone = new ArrayList<>();
    private ArrayList<String> TaxNumber = new ArrayList<>();
    private ArrayList<InvoiceTypeBean> InvoiceType = new ArrayList<>();
    private ArrayList<String> ShippingType = new ArrayList<>();

    public String getDescribe() {
        return Describe;
    }

    public ArrayList<String> getTitle() {
        return Title;
    }

    public ArrayList<String> getContactPeople() {
        return ContactPeople;
    }

    public ArrayList<String> getAddress() {
        return Address;
    }

    public ArrayList<String> getTelPhone() {
        return TelPhone;
    }

    public ArrayList<String> getTaxNumber() {
        return TaxNumber;
    }

    public ArrayList<InvoiceTypeBean> getInvoiceType() {
        return InvoiceType;
    }

    public ArrayList<String> getShippingType() {
        return ShippingType;
    }

    /**
     * One selectable invoice type. It has no setters, so entries made in code come only from
     * newInstance.
     */
    public static class InvoiceTypeBean {
        private int TypeId;
        private String TypeName;
        private String TypeDescribe;

        /**
         * Sets only the id and name; TypeDescribe stays null.
         */
        public static InvoiceTypeBean newInstance(int typeId, String typeName) {
            InvoiceTypeBean bean = new InvoiceTypeBean();
            bean.TypeId = typeId;
            bean.TypeName = typeName;
            return bean;
        }

        public int getTypeId() {
            return TypeId;
        }

        public String getTypeName() {
            return TypeName;
        }

        public String getTypeDescribe() {
            return TypeDescribe;
        }
    }
}
