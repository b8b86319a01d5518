/*
 * Core settings of a package: ids, validity, counts, day and room-night limits, step sizes, date
 * range, pay unit and three sale flags. The flags are private and readable only through
 * shouldAskPrice, soldOut and canNotSell. The class never assigns them, so they read false unless
 * filled in another way, for example by Java deserialization.
 */
package com.belrador.dorvezo.entity;

import java.io.Serializable;

public class PackageBaseEntity implements Serializable { //套餐基本信息

    public String Code;
    public Integer HotelID;
    public Integer ID;
    public Boolean IsValid;
    public Integer PackageCount;
    public Integer RoomID;
    public Integer SoldCountSum;
    public Integer StartNum;
    public Integer DayLimitMin;
    public Integer DayLimitMax;
    public Integer RoomStep;
    public Integer RoomNightLimitMin;
    public Integer RoomNightLimitMax;
    public String Brief;
    public boolean CanInvoice;

    private boolean IsAskPrice;
    private boolean IsNotSale;
    private boolean IsSellOut;

    public String SerialNO;
    public Integer TimeAdvance;
    public String StartDate;
    public String EndDate;
    public Integer DateSelectType;
    public Integer PayUnit;
    public Integer DateStep;
    public Integer RoomDateStep;
    public boolean CanUseCoupon;

    public boolean shouldAskPrice() {
    	return IsAskPrice;
    }
    public boolean soldOut() {
    	return IsSellOut;
    }
    public boolean canNotSell() {
    	return IsNotSale;
    }

    /**
     * Prints only some fields: RoomStep, the room-night limits, SerialNO, StartDate, EndDate,
     * DateSelectType, PayUnit, DateStep, RoomDateStep and CanUseCoupon are left out; null Integers
     * print as "null".
     */
    @Override
    public String toString() {
        return "PackageBaseEntity [Code=" + Code + ", HotelID=" + HotelID + ", ID=" + ID + ", IsValid=" + IsValid + ", PackageCount=" + PackageCount + ", RoomID=" + RoomID + ", SoldCountSum=" + SoldCountSum + ", StartNum=" + StartNum + ", DayLimitMin=" + DayLimitMin + ", DayLimitMax=" + DayLimitMax + ", Brief=" + Brief + ", CanInvoice=" + CanInvoice + ", TimeAdvance=" + TimeAdvance + ", IsAskPrice=" + IsAskPrice + ",IsNotSale=" + IsNotSale + ",IsSellOut=" + IsSellOut + "]";
    }

}
