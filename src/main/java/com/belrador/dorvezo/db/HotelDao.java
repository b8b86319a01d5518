/*
 * Keeps hotel favourites in the hotelfav table. add skips any hotel whose hotelID is already
 * stored, so a hotel is saved at most once. getHotels reads every column by name, while
 * getHotelByID reads a few columns by position.
 */
package com.belrador.dorvezo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrador.dorvezo.entity.HotelEntity;

import java.util.ArrayList;

public class HotelDao extends BaseDao {
	private SQLiteDatabase db;

	public HotelDao(Context context) {
		db = new DBHelper(context, dbName, null, version).getWritableDatabase();
	}

	public void add(HotelEntity entity) {
		// Makes add idempotent per hotel: a repeated add is ignored.
		if (ifHotelExsit(entity.hotelID)) {
			return;
		}
		ContentValues values = new ContentValues();

		values.clear();
		values.put("hotelID", entity.hotelID);
		values.put("hotelName", entity.hotelName);
		values.put("picUrl", entity.picUrl);
		values.put("Currency", entity.Currency);
		values.put("MinPrice", entity.MinPrice);
		values.put("lat", entity.lat);
		values.put("lon", entity.lon);
		values.put("Score", entity.Score);
		values.put("ReviewCount", entity.ReviewCount);
		// A null or non-numeric InterestID makes Integer.valueOf throw NumberFormatException, and
		// "0" is stored instead.
		try {
			values.put("InterestID", Integer.valueOf(entity.InterestID));
		} catch (Exception e) {
			e.printStackTrace();
			values.put("InterestID", "0");
		}
		db.insert(DBHelper.HOTELFAV_TABLE, null, values);
	}

	public int removeAll() {
		return db.delete(DBHelper.HOTELFAV_TABLE, null, null);
	}

	/**
	 * 判断目标是否已关注
	 */
	public boolean ifHotelExsit(int hotelID) {
		// hotelID is an int, so it is concatenated straight into the SQL with no bind argument.
		String selectCount = "SELECT count(*) FROM "
				+ DBHelper.HOTELFAV_TABLE + " where hotelID = " + hotelID;
		Cursor cursor = db.rawQuery(selectCount, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count == 0 ? false : true;
	}

	public ArrayList<HotelEntity> getHotels() {
		ArrayList<HotelEntity> hotelList = new ArrayList<HotelEntity>();
		Cursor cursor = db.query(DBHelper.HOTELFAV_TABLE, null, null, null,
				null, null, null);
		while (cursor.moveToNext()) {
			HotelEntity entity = new HotelEntity();
			entity.hotelID = cursor.getInt(cursor.getColumnIndex("hotelID"));
			entity.hotelName = cursor.getString(cursor
					.getColumnIndex("hotelName"));
			entity.picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
			entity.Currency = cursor
					.getString(cursor.getColumnIndex("Currency"));
			entity.MinPrice = cursor.getInt(cursor.getColumnIndex("MinPrice"));
			entity.lat = cursor.getString(cursor.getColumnIndex("lat"));
			entity.lon = cursor.getString(cursor.getColumnIndex("lon"));
			// Read as an int and converted back to text, so a stored 0 comes back as "0".
			entity.InterestID = String.valueOf(cursor.getInt(cursor.getColumnIndex("InterestID")));
			entity.Score = cursor.getFloat(cursor.getColumnIndex("Score"));
			entity.ReviewCount = cursor.getInt(cursor.getColumnIndex("ReviewCount"));
			hotelList.add(entity);
		}
		cursor.close();
		return hotelList;
	}

	public HotelEntity getHotelByID(int hotelID) {
		HotelEntity hotel = null;
		Cursor cursor = db.query(DBHelper.HOTELFAV_TABLE, null,
				"hotelID = ?", new String[] { hotelID + "" }, null, null, null);
		// When several rows match, the last one wins. When none match, the result is null.
		while (cursor.moveToNext()) {
			hotel = new HotelEntity();
			// Indexes are positional, so the column order in the table decides which value lands
			// in each field.
			hotel.hotelID = cursor.getInt(1);
			hotel.hotelName = cursor.getString(2);
			hotel.picUrl = cursor.getString(3);
			hotel.lat = cursor.getString(4);
			hotel.lon = cursor.getString(5);
		}
		cursor.close();
		return hotel;
	}

	public void deleteHotelFav(int hotelID) {
		// Removes every favourite row with this hotelID. When none match, nothing happens.
		db.delete(DBHelper.HOTELFAV_TABLE,
				"hotelID = ?", new String[] { hotelID + "" });
	}

	public void close() {
		db.close();
	}
}
