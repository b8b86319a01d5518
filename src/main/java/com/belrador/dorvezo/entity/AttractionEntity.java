/*
 * Holds one attraction or business-district record as public fields so Android can pass it between
 * components as a Parcelable. writeToParcel writes every field to a Parcel in a fixed sequence.
 * CREATOR builds a new instance by reading the fields back in that same sequence, so the two
 * methods must be changed together.
 */
package com.belrador.dorvezo.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 景点、商圈
 */
public class AttractionEntity implements Parcelable {

    public String ID;
    public String Name;
    public String Lev;
    public String Cat;
    public double Glat;
    public double Glon;
    public String Description;

    /**
     * 品牌名称
     */
    public String ShortName;

    /**
     * 城市ID
     */
    public String DistrictID;
    /**
     * 主题名称
     */
    public String Themes;

    /**
     * 推荐酒店数量
     */
    public String HotelCount;

    public String ImageUrl;
    /**
     * 酒店位置信息
     */
    public String Location;

    public String Featured;

    public String HighLight;

    /**
     * Defaults to 0 when never set. The parcel carries it as an int after HotelTypeCount, not in
     * declaration order.
     */
    public int distence = 0;

    /**
     * 商圈酒店数量
     */
    public String HotelTypeCount;

    /**
     * 城市名称
     */
    public String DistrictName;

    /**
     * 与城市中心的距离
     */
    public int centerDistence = 0;

    @Override
    public int describeContents() {
        // Returns 0 because every field is a String, double or int, so no file descriptor needs
        // flagging.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Parcel values carry no names, so each write's position acts as its key. If distence were
        // moved ahead of HotelTypeCount here only, the reader would read mismatched types and
        // shift every later field.
        dest.writeString(ID);
        dest.writeString(Name);
        dest.writeString(Lev);
        dest.writeString(Cat);
        dest.writeDouble(Glat);
        dest.writeDouble(Glon);
        dest.writeString(Description);
        dest.writeString(ShortName);
        dest.writeString(DistrictID);
        dest.writeString(Themes);
        dest.writeString(HotelCount);
        dest.writeString(ImageUrl);
        dest.writeString(Location);
        dest.writeString(Featured);
        dest.writeString(HighLight);
        dest.writeString(HotelTypeCount);
        dest.writeInt(distence);
        dest.writeString(DistrictName);
        dest.writeInt(centerDistence);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<AttractionEntity> CREATOR = new Creator<AttractionEntity>() {

        @Override
        public AttractionEntity createFromParcel(Parcel source) {
            AttractionEntity entity = new AttractionEntity();
            entity.ID = source.readString();
            entity.Name = source.readString();
            entity.Lev = source.readString();
            entity.Cat = source.readString();
            entity.Glat = source.readDouble();
            entity.Glon = source.readDouble();
            entity.Description = source.readString();
            entity.ShortName = source.readString();
            entity.DistrictID = source.readString();
            entity.Themes = source.readString();
            entity.HotelCount = source.readString();
            entity.ImageUrl = source.readString();
            entity.Location = source.readString();
            entity.Featured = source.readString();
            entity.HighLight = source.readString();
            entity.HotelTypeCount = source.readString();
            // Read between HotelTypeCount and DistrictName because writeToParcel writes it there.
            entity.distence = source.readInt();
            entity.DistrictName = source.readString();
            entity.centerDistence = source.readInt();

            return entity;
        }

        @Override
        public AttractionEntity[] newArray(int size) {
            // Returns an array of nulls of the requested length.
            return new AttractionEntity[size];
        }
    };

}
