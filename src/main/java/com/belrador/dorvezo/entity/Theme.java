/*
 * Plain data holder for one theme entry: name, coordinates, image and logo URLs, hotel fields and
 * a logo background colour string, each with a getter and setter. getLogoBGColorParsed turns the
 * stored colour string into an Android colour int and falls back to a fixed colour when the string
 * cannot be parsed.
 */
package com.belrador.dorvezo.entity;

import android.graphics.Color;

import java.io.Serializable;

public class Theme implements Serializable {
    /**
     * Fixed serialVersionUID keeps earlier serialized Theme objects readable after compatible
     * field changes; changing the value makes them fail to deserialize.
     */
    private static final long serialVersionUID = -4762051638210677911L;
    private String ADDescription;
    private String HotelList;
    /**
     * Several int fields share one declaration, and all of them stay 0 until set.
     */
    private int DistrictID,HotelCount,ID,type,HotelID;
    private float GLat,GLon;
    private String Name,ImageUrl,InterestPlaceIDs,HotelName,LogoBGColor,LogoURL;

    public String getLogoURL() {
        return LogoURL;
    }

    public void setLogoURL(String logoURL) {
        LogoURL = logoURL;
    }

    public String getLogoBGColor() {
        return LogoBGColor;
    }
    /**
     * Converts LogoBGColor with Color.parseColor, which accepts forms such as #RRGGBB and
     * #AARRGGBB; for example "#FF0000" returns 0xFFFF0000.
     */
    public int getLogoBGColorParsed(){
        try {
            return Color.parseColor(LogoBGColor);
        }catch (Exception ex){
            // Any failure, including a null or malformed string such as "red-ish", returns the
            // fixed fallback colour instead of throwing, so callers always get a usable int.
            return Color.parseColor("#2dce9f") ;
        }

    }

    public void setLogoBGColor(String logoBGColor) {
        LogoBGColor = logoBGColor;
    }

    public int getDistrictID() {
        return DistrictID;
    }
    public void setDistrictID(int districtID) {
        this.DistrictID = districtID;
    }
    public int getID() {
        return ID;
    }
    public void setID(int iD) {
        ID = iD;
    }
    public String getName() {
        return Name;
    }
    public void setName(String name) {
        Name = name;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public float getGLat() {
        return GLat;
    }
    public void setGLat(float gLat) {
        GLat = gLat;
    }
    public float getGLon() {
        return GLon;
    }
    public void setGLon(float gLon) {
        GLon = gLon;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public int getHotelCount() {
        return HotelCount;
    }

    public void setHotelCount(int hotelCount) {
        HotelCount = hotelCount;
    }

    public String getHotelList() {
        return HotelList;
    }

    public void setHotelList(String hotelList) {
        HotelList = hotelList;
    }

    public String getInterestPlaceIDs() {
        return InterestPlaceIDs;
    }

    public void setInterestPlaceIDs(String interestPlaceIDs) {
        InterestPlaceIDs = interestPlaceIDs;
    }

    public String getHotelName() {
        return HotelName;
    }

    public void setHotelName(String hotelName) {
        HotelName = hotelName;
    }

    public String getADDescription() {
        return ADDescription;
    }

    public void setADDescription(String ADDescription) {
        this.ADDescription = ADDescription;
    }

    public int getHotelID() {
        return HotelID;
    }

    public void setHotelID(int hotelID) {
        HotelID = hotelID;
    }
}
