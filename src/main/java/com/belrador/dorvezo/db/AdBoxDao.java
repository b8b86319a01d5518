/*
 * Counts how many times each ad box has been shown, one row per boxId in the adBoxs table.
 * addCount looks up the row through getByBoxID, then inserts a row built from the ad with one
 * display added, or writes the incremented counter back to the existing row. If opening the
 * database fails, the constructor only shows a debug toast.
 */
package com.belrador.dorvezo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrador.dorvezo.entity.CommonAD;
import com.belrador.dorvezo.entity.po.AdBoxPo;
import com.belrador.dorvezo.utils.D;

public class AdBoxDao extends BaseDao {
	/**
	 * Stays null when the constructor's open fails.
	 */
	private SQLiteDatabase db;

	public AdBoxDao(Context context) {
		try {
			db = new DBHelper(context, dbName, null, version)
					.getWritableDatabase();
		} catch (Exception e) {
			D.toastWhileDebug("数据库错误："
					+ e.getLocalizedMessage());
		}
	}

	/**
	 * An unknown box, or a failed lookup, counts as 0 displays.
	 */
	public int getDisplayedTimesByBoxID(String aBoxID) {
		AdBoxPo aPo = getByBoxID(aBoxID);
		if (aPo == null) {
			return 0;
		}
		return aPo.getDisplayedTimes();
	}

	/**
	 * 给广告盒子的展示次数加1；如果第一次展示，就插入
	 */
	public void addCount(CommonAD aAdVo) {
		ContentValues values = new ContentValues();
		AdBoxPo aPo = getByBoxID(aAdVo.getBoxId());
		if (aPo == null) {
			// 新增
			aPo = AdBoxPo.fromVo(aAdVo);
			aPo.addOneDisplayedTime();

			values.put("boxId", aPo.getBoxId());
			values.put("showUrl", aPo.getShowUrl());
			values.put("maxDisplayTimes", aPo.getMaxDisplayTimes());
			values.put("displayedTimes", aPo.getDisplayedTimes());

			db.insert("adBoxs", null, values);

		} else {
			// 更新
			aPo.addOneDisplayedTime();
			values.put("id", aPo.getId());
			values.put("boxId", aPo.getBoxId());
			values.put("showUrl", aPo.getShowUrl());
			values.put("maxDisplayTimes", aPo.getMaxDisplayTimes());
			values.put("displayedTimes", aPo.getDisplayedTimes());

			// Rows are matched by boxId rather than by id, so every row with that boxId receives
			// these values.
			db.update("adBoxs", values, "boxId = ?",
					new String[] { aAdVo.getBoxId() });

		}
	}

	/**
	 * Maps only the first matching row. Returns null when no row matches or when the query throws,
	 * which shows a debug toast. The finally block closes the cursor on both paths.
	 */
	public AdBoxPo getByBoxID(String aBoxID) {
		Cursor cursor = null;
		try {
			cursor = db.query("adBoxs", null, "boxId = ?",
					new String[] { aBoxID }, null, null, null);
			AdBoxPo retVal = null;
			if (cursor.moveToFirst()) {
				retVal = new AdBoxPo();
				retVal.setBoxId(cursor.getString(cursor
						.getColumnIndex("boxId")));
				retVal.setShowUrl(cursor.getString(cursor
						.getColumnIndex("showUrl")));
				retVal.setId(cursor.getInt(cursor.getColumnIndex("id")));
				retVal.setMaxDisplayTimes(cursor.getInt(cursor
						.getColumnIndex("maxDisplayTimes")));
				retVal.setDisplayedTimes(cursor.getInt(cursor
						.getColumnIndex("displayedTimes")));
			}
			return retVal;
		} catch (Exception e) {
			D.toastWhileDebug("数据库错误："
					+ e.getLocalizedMessage());
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 判断广告信息是否已存在
	 */
	public boolean ifExist(String id) {
		// "boxId = null" never matches, so a null id means no record
		if (id == null) {
			return false;
		}
		String selectCount = "SELECT count(*) FROM adBoxs where boxId = ?";
		// count(*) always returns exactly one row, so moveToFirst always has a row to read.
		Cursor cursor = db.rawQuery(selectCount, new String[] { id });
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count == 0 ? false : true;
	}

	/**
	 * Returns the number of rows deleted.
	 */
	public int clear() {
		return db.delete("adBoxs", null, null);
	}

	public void close() {

		db.close();
	}
}
