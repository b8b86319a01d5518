/*
 * Converts hotel records between this bean, whose private fields sit behind getters and setters,
 * and HotelEntity with its public fields. toHotelEntity writes ten values straight into a new
 * HotelEntity. fromHotelEntity reads the same ten back through this class's setters, so the two
 * methods mirror each other. EName, InChina, PriceType and Brief take no part in either direction
 * and keep their defaults in any copy made.
 */
package com.belrador.dorvezo.entity;

public class HotelEntity4Web {

    private int Id;
    private String Name;
    /**
     * Not touched by either conversion method; it changes only through setEName.
     */
    private String EName;
    private float Score;
    private int ReviewCount;// 点评条数
    private String GLat;
    private String GLon;
    private boolean InChina;
    private String InterestID;

    private int PriceType;
    private int MinPrice;
    private String Currency;
    private String Picture;
    private String Brief;

    /**
     * Builds a fresh HotelEntity on each call, so later changes to the result leave this bean as
     * it was. Reference values such as Name, Currency and Picture are shared with the result
     * rather than copied.
     */
    public HotelEntity toHotelEntity() {
        HotelEntity entity = new HotelEntity();

        entity.hotelID = Id;
        entity.hotelName = Name;
        entity.lat = GLat;
        entity.lon = GLon;
        entity.picUrl = Picture;

        entity.Currency = Currency;
        entity.MinPrice = MinPrice;
        entity.InterestID = InterestID;
        entity.ReviewCount= ReviewCount;
        entity.Score = Score;

        return entity;
    }

    /**
     * Passing null throws a NullPointerException at the first field read. The result starts as a
     * new bean, so EName and Brief stay null, InChina stays false and PriceType stays 0.
     */
    public static HotelEntity4Web fromHotelEntity(HotelEntity entity) {
        HotelEntity4Web entity4Web = new HotelEntity4Web();

        entity4Web.setId(entity.hotelID);
        entity4Web.setName(entity.hotelName);
        entity4Web.setGLat(entity.lat);
        entity4Web.setGLon(entity.lon);
        entity4Web.setPicture(entity.picUrl);

        entity4Web.setCurrency(entity.Currency);
        entity4Web.setMinPrice(entity.MinPrice);
        entity4Web.setInterestID(entity.InterestID);
        entity4Web.setReviewCount(entity.ReviewCount);
        entity4Web.setScore(entity.Score);

        return entity4Web;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEName() {
        return EName;
    }

    public void setEName(String eName) {
        EName = eName;
    }

    public float getScore() {
        return Score;
    }

    public void setScore(float score) {
        Score = score;
    }

    public int getReviewCount() {
        return ReviewCount;
    }

    public void setReviewCount(int reviewCount) {
        ReviewCount = reviewCount;
    }

    public String getGLat() {
        return GLat;
    }

    public void setGLat(String gLat) {
        GLat = gLat;
    }

    public String getGLon() {
        return GLon;
    }

    public void setGLon(String gLon) {
        GLon = gLon;
    }

    public boolean isInChina() {
        return InChina;
    }

    public void setInChina(boolean inChina) {
        InChina = inChina;
    }

    public String getInterestID() {
        return InterestID;
    }

    public void setInterestID(String interestID) {
        InterestID = interestID;
    }

    public int getPriceType() {
        return PriceType;
    }

    public void setPriceType(int priceType) {
        PriceType = priceType;
    }

    public int getMinPrice() {
        return MinPrice;
    }

    public void setMinPrice(int minPrice) {
        MinPrice = minPrice;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getBrief() {
        return Brief;
    }

    public void setBrief(String brief) {
        Brief = brief;
    }

    @Override
    public String toString() {
        // Brief is not part of the text; every other field is, and a null string appears as null.
        return "HotelEntity4Web [Id=" + Id + ", Name=" + Name + ", EName="
                + EName + ", Score=" + Score + ", ReviewCount=" + ReviewCount
                + ", GLat=" + GLat + ", GLon=" + GLon + ", InChina=" + InChina
                + ", InterestID=" + InterestID + ", PriceType=" + PriceType
                + ", MinPrice=" + MinPrice + ", Currency=" + Currency
                + ", Picture=" + Picture + "]";
    }

}
