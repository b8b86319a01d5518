/*
 * Order model, extending BaseSignModel, bundling the main order, package, invoice, contacts,
 * specification list, travel IDs and room options.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderEntity extends BaseSignModel {
    public InvoiceInfo invoiceInfo;
    public OrderMainEntity Main;
    public OrderPackageEntity Package;
    public List<Map<String, String>> OrderContactList;
    public ArrayList<HotelSpecsEntity> OrderSpecList;
    public List<String> TravelID;
    public HashMap<String, List<Map<String, Object>>> RoomInfoOption;

    @Override
    public String toString() {
        // Builds the text from each member's own toString, so null members print as null and the
        // detail shown depends on those classes.
        return "OrderEntity{" +
                "Main=" + Main +
                ", Package=" + Package +
                ", invoiceInfo=" + invoiceInfo +
                ", TravelID=" + TravelID +
                ", OrderContactList=" + OrderContactList +
                ", OrderSpecList=" + OrderSpecList +
                ", RoomInfoOption=" + RoomInfoOption +
                '}';
    }
}
