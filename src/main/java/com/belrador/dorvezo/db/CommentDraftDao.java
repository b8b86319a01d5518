/*
 * Stores comment drafts in the commentDraft table. Each draft is saved as JSON in commentContent,
 * and its hotel ID, hotel name and user ID are copied into their own columns so queries can filter
 * on them. Reads and deletes are limited to the user that MyUserManager reports. The static
 * helpers open a DAO, do one operation and close it. Deleting through deleteDraftByHotelIdOrName
 * posts a sticky change event when at least one row was removed.
 */
package com.belrador.dorvezo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentToSubmit;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 点评草稿数据库操作
 */
public class CommentDraftDao extends BaseDao {
	private SQLiteDatabase db;

	public CommentDraftDao(Context context) {
		db = new DBHelper(context, dbName, null, version).getWritableDatabase();
	}

	/**
	 * Returns the first of the current user's drafts in query order, or null when there are none.
	 */
	public static CommentToSubmit getTopDraft(Context context) {
		CommentDraftDao dao = new CommentDraftDao(context);
		List<CommentToSubmit> draftList = dao.getAll(context);
		dao.close();
		if (draftList == null || draftList.isEmpty()) {
			return null;
		} else {
			return draftList.get(0);
		}
	}

	/**
	 * 保存草稿，相同hashCode的记录会被替换
	 */
	public void add(Context aContext, CommentToSubmit aCommentToSubmit) {
		if (aCommentToSubmit == null) {
			return;
		}

		ContentValues values = new ContentValues();

		values.clear();
		// Using the hashCode as the primary key makes CONFLICT_REPLACE overwrite an existing row.
		// Saving an equal draft twice therefore leaves one row.
		values.put("id", aCommentToSubmit.hashCode());
		values.put("hashCode", aCommentToSubmit.hashCode());
		values.put("hotelID", aCommentToSubmit.getHotelID());
		values.put("hotelName", aCommentToSubmit.getHotelName());
		values.put("userID", aCommentToSubmit.getUserID());
		values.put("commentID", aCommentToSubmit.getCommentID());

		values.put("commentContent", aCommentToSubmit.toJson());
		db.insertWithOnConflict("commentDraft", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 根据酒店ID删除评论草稿记录，返回删除的记录数，0表示不存在。
	 */
	public int deleteByHotelID(Context aContext, String aHotelID) {
		// String concatenation turns a null aHotelID into the text "null", and that text is what
		// gets matched.
		return db.delete(
				"commentDraft",
				"hotelID = ? AND userID = ?",
				new String[] { aHotelID + "",
						MyUserManager.Companion.getUserID() });
	}

	public int deleteByHotelName(Context aContext, String aHotelName) {
		return db.delete(
				"commentDraft",
				"hotelName = ? AND userID = ?",
				new String[] { aHotelName + "",
						MyUserManager.Companion.getUserID() });
	}

	public int deleteByHotelIdOrName(Context aContext, String aHotelID,
			String aHotelName) {
		// The hotel ID takes precedence. The name is used only when the ID is empty. When both are
		// empty, nothing is deleted and the result is 0.
		if (!Utils.isEmpty(aHotelID)) {
			return deleteByHotelID(aContext, aHotelID);
		} else if (!Utils.isEmpty(aHotelName)) {
			return deleteByHotelName(aContext, aHotelName);
		} else {
			return 0;
		}
	}

	public static void deleteDraftByHotelIdOrName(Context aContext,
			String aHotelID, String aHotelName) {
		CommentDraftDao dao = new CommentDraftDao(aContext);
		int result;
		try {
			result = dao.deleteByHotelIdOrName(aContext, aHotelID, aHotelName);
			if (result > 0) {
				// Sticky, so subscribers that register later still receive the change. It is
				// posted only when rows were actually deleted.
				EventBus.getDefault().postSticky(
						BusCenter.CommentDraftChangeEvent.newInstance(true));
			}
		} finally {
			// The database is closed even if the delete throws.
			dao.close();
		}
	}

	public List<CommentToSubmit> queryByHotelID(Context aContext, String aHotelID) {
		Cursor cursor = db.query(
				"commentDraft",
				null,
				"hotelID = ? AND userID = ?",
				new String[] { aHotelID + "",
						MyUserManager.Companion.getUserID() }, null, null, null);
		return getListFromCursor(cursor);
	}

	/**
	 * A row whose JSON fails to parse, or any other per-row exception, is skipped silently. The
	 * hotelID and hotelName columns overwrite the values read from JSON. The cursor is closed
	 * after the loop.
	 */
	private ArrayList<CommentToSubmit> getListFromCursor(Cursor cursor) {
		ArrayList<CommentToSubmit> list = new ArrayList<CommentToSubmit>();

		if (cursor != null) {
			while (cursor.moveToNext()) {
				try {
					String content = cursor.getString(cursor
							.getColumnIndex("commentContent"));
					CommentToSubmit commentVo = CommentToSubmit
							.fromJson(content);
					commentVo.setHotelID(cursor.getString(cursor
							.getColumnIndex("hotelID")));
					commentVo.setHotelName(cursor.getString(cursor
							.getColumnIndex("hotelName")));
					list.add(commentVo);
				} catch (Exception e) {
					continue;
				}
			}
			cursor.close();
		}
		return list;
	}

	public ArrayList<CommentToSubmit> getAll(Context aContext) {
		// All drafts belonging to the current user, in table order.
		Cursor cursor = db.query("commentDraft", null,
				" userID = ?",
				new String[] { MyUserManager.Companion.getUserID() }, null,
				null, null);
		return getListFromCursor(cursor);
	}

	public void close() {
		db.close();
	}

}
