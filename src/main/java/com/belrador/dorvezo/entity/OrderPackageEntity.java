/*
 * Carries the choices for booking a package: package id, nights, rooms, check-in, contact, note,
 * an optional room upgrade with its price gap, and coupon and fund amounts.
 */
package com.belrador.dorvezo.entity;

import java.util.HashMap;

public class OrderPackageEntity {
	public Integer PID;
	public Integer NightCount;
	public Integer RoomCount;
	public String CheckIn;

	public String Contact;
	public String ContactPhone;
	public String Note;
	public boolean IsUpgradeRoom;
    public int PriceGap;
    public String UpgradeRoomName;
    public HashMap<String, Long> UseCashCouponInfo;
    /**
     * Both amounts start at 0 explicitly, so an object built without touching them sends 0.
     */
    public int UserUseCashCouponAmount=0;
    public int UserUseHousingFundAmount=0;
}
