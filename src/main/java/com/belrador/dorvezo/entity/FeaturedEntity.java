/*
 * Lets a featured item travel in an Android Parcel. It writes its five string fields in a fixed
 * order and reads them back in the same order.
 */
package com.belrador.dorvezo.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FeaturedEntity implements Parcelable {
	public String Type;
	public String Key;
	public String ID;
	public String Name;
	public String Num;

	public static final Creator<FeaturedEntity> CREATOR = new Creator<FeaturedEntity>() {

		@Override
		public FeaturedEntity[] newArray(int size) {
			return null;
		}

		@Override
		public FeaturedEntity createFromParcel(Parcel source) {
			FeaturedEntity entiy = new FeaturedEntity();
			// Reads ID, Name, Num, Key and Type in exactly the order writeToParcel writes them.
			// Changing one side alone would shift every value into the wrong field.
			entiy.ID = source.readString();
			entiy.Name = source.readString();
			entiy.Num = source.readString();
			entiy.Key = source.readString();
			entiy.Type = source.readString();
			return entiy;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ID);
		dest.writeString(Name);
		dest.writeString(Num);
		dest.writeString(Key);
		dest.writeString(Type);
	}

}
